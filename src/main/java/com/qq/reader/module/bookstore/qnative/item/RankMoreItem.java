/*
 * Represents the "more" entry of a ranking inventory. parseData keeps only the rank id, rank
 * title, column id, intro and title. bindView writes the title into the row, and dispatchEvent
 * opens the two-level store page for that column. None of the inherited book fields are filled, so
 * only the overridden getTitle and getRankTitle and this class's own getters carry data.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import org.json.JSONObject;

public class RankMoreItem extends RankBookItem {
    // 榜单id
    private String rankId;
    // 榜单标题
    private String rankTitle2;
    // 栏目Id
    private String columnId2;
    // 栏目简介
    private String intro;
    // 栏目标题
    private String title6;

    @Override
    public void parseData(JSONObject data) {
        rankId = data.optString("rank_id");
        rankTitle2 = data.optString("rank_title");
        columnId2 = data.optString("columnId");
        intro = data.optString("intro");
        title6 = data.optString("title");
    }

    @Override
    public void bindView(View v,  int position,String jumpData) {
        TextView title = (TextView) v
                .findViewById(R.id.rank_more_inventory_title);
        // getTitle here returns this class's title, not the base book title.
        title.setText(getTitle());
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        // Unlike the book rows, there is no id check: navigation runs on every call, even with
        // empty rank or column ids.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME",
                "rank_more_inventory_detail");
        // The same title goes into both the page-title extra and the columnTitle extra.
        bundle.putString("LOCAL_STORE_IN_TITLE", getTitle());
        bundle.putString("NEW_RANK_ACTION_GROUP_ID", getRankId());
        bundle.putString("NEW_RANK_ACTION_COLUMN_ID",
                getColumnId4());
        bundle.putString("columnTitle", getTitle());
        bundle.putString("columnIntro", getIntro());
        try {
            ARouter.getInstance().build("/bookStore/twoLevel")
                    .with(bundle)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(host.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pn = "inventory";
        if (!TextUtils.isEmpty(pn)) {
            // The click is reported under the fixed page name "inventory" with data type "column"
            // and the column id, whether or not navigation succeeded.
            new ClickEvent.ClickEventBuilder(pn).setDataType("column")
                    .setDataId(getColumnId4())
                    .create().build();
        }

    }

    public String getColumnId4() {
        return columnId2;
    }

    public String getIntro() {
        return intro;
    }

    @Override
    public String getTitle() {
        return title6;
    }

    public String getRankId() {
        return rankId;
    }

    @Override
    public String getRankTitle() {
        return rankTitle2;
    }

}
