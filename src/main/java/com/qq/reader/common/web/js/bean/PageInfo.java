package com.qq.reader.common.web.js.bean;

import com.qq.reader.common.gsonbean.BaseBean;

/**
 * A page that a page asks to open: loadType 0 loads it in the same view, 1 in a new browser screen.
 */
public class PageInfo extends BaseBean {
    private String url;
    private int loadType;

    public String getUrl() {
        return url;
    }

    public int getLoadType() {
        return loadType;
    }
}
