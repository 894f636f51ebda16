package com.qq.reader.common.web.js.bean;

import com.qq.reader.common.gsonbean.BaseBean;

/**
 * A menu item as a page describes it: its text, icon path and the page function that a tap calls.
 */
public class JSMenuItemInfo extends BaseBean {
    private String text;
    private String icon;
    private String callback;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getCallback() {
        return callback;
    }
}
