package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * One card's data from the server: its id and the elements it shows.
 */
public class DataItemBean extends BaseGsonBean {
    private int id;
    /**
     * category, type and style pick the card class that shows this bean.
     */
    private int category;
    private int type;
    private int style;
    private String title;
    private String[] titleIcon;
    private More more;
    private List<DataItemElement> elements;

    public int getId() {
        return id;
    }

    public List<DataItemElement> getElements() {
        return elements;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String[] getTitleIcon() {
        return titleIcon;
    }

    public More getMore() {
        return more;
    }

    /**
     * The "more" link of the card's title bar: its text and the qurl it opens.
     */
    public static class More extends BaseGsonBean {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
