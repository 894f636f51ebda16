/*
 * Holds one action entry card and opens its action when clicked. parseData copies the title,
 * action id, tag, intro and rId out of a JSON object, and the getters return those values.
 * handleClick passes the title, id and tag to JumpUtils along with the host's activity. A key
 * missing from the JSON leaves an empty string, or 0 for the id.
 */
package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONObject;

import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

public class ActionEntryItem extends BaseCardItem {
    private String title;

    private long actionId;

    private String intro;

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    private String rId;

    private String actionTag;

    BaseAction actionHandler = null;

    @Override
    public void parseData(JSONObject data) {
        title = data.optString("title");
        actionId = data.optLong("actionId");
        actionTag = data.optString("actionTag");
        intro = data.optString("intro");
        rId = data.optString("rId");
    }

    public String getTitle() {
        return title;
    }

    public long getActionId() {
        return actionId;
    }

    public String getIntro() {
        return intro;
    }

    public String getRId() {
        return rId;
    }

    public String getActionTag() {
        return actionTag;
    }

    public boolean handleClick(BookstoreCardHost host) {
        // The numeric id is passed as text, so a missing actionId is sent as "0". The click is
        // reported as handled in every case.
        JumpUtils.jumpToAction(host.getActivity(), title, actionId + "",
                actionTag, null);
        return true;
    }
}
