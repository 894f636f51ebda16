/*
 * Carries a channel-page response: an optional footer string, the list of data items that
 * providers turn into cards, and a hasNext flag that stays false until a setter changes it.
 */
package com.qq.reader.module.bookstore.dataprovider.bean;

import java.util.List;

/**
 * 频道页,相关的响应bean
 */
public class ChannelProviderResponseBean extends BaseProviderResponseBean {
    private String footer;
    //数据列表
    private List<DataItemBean> dataItemList = null;
    //是否有下一页, 初始为false
    private boolean hasNext = false;

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Returns null until setDataItemBeanList is called, because the list field starts as null.
     */
    public List<DataItemBean> getDataItemBeanList() {
        return dataItemList;
    }

    public void setDataItemBeanList(List<DataItemBean> dataItemList) {
        this.dataItemList = dataItemList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
