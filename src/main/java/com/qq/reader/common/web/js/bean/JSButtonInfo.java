package com.qq.reader.common.web.js.bean;

import com.qq.reader.common.gsonbean.BaseBean;

/**
 * A title bar button as a page describes it: type "text" or "icon", its content (text or icon
 * path) and the page function that a tap calls.
 */
public class JSButtonInfo extends BaseBean {
    private String type;
    private String content;
    private String callback;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCallback() {
        return callback;
    }
}
