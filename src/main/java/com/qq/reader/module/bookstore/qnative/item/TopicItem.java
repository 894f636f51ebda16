/*
 * Holds a topic card: parseData reads the id, title, image and intro and prepares a BaseAction
 * that opens a web page for this topic, then registers statistics on the same bundle. bindView
 * hands the item itself to a FeedHotBooklistView, which reads it through the getters.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.view.View;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.feed.card.view.FeedHotBooklistView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicItem extends BaseStoreItemHolder {
    private List<Object> items = new ArrayList<Object>();
    private long id;
    private String title;
    private String image;
    private String intro;

    @Override
    public void parseData(JSONObject item_obj) {
        this.id = item_obj.optLong("id");
        this.title = item_obj.optString("title");
        this.image = item_obj.optString("image");
        this.intro = item_obj.optString("intro");

        listener = new BaseAction(null);
        Bundle localBundle1 = listener.getBundle();
        localBundle1.putInt("function_type", 0);
        localBundle1.putString("KEY_JUMP_PAGENAME", "webpage");
        // The page path embeds the topic id, e.g. id 42 gives "/topicV2.html?tid=42"; a missing id
        // gives tid=0.
        localBundle1.putString("com.qq.reader.WebContent", "/topicV2.html?tid=" + this.id);


        setStatisic(item_obj, localBundle1);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void bindView(View view, int dataPosition, String methodId) {
        // The row view must be a FeedHotBooklistView, otherwise this cast throws
        // ClassCastException.
        FeedHotBooklistView hotBookListView = (FeedHotBooklistView) view;
        hotBookListView.setBookCollectListItemData(this);
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }
}
