package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * One card's data from the server: its id and the elements it shows.
 */
public class DataItemBean extends BaseGsonBean {
    private int id;
    private List<DataItemElement> elements;

    public int getId() {
        return id;
    }

    public List<DataItemElement> getElements() {
        return elements;
    }
}
