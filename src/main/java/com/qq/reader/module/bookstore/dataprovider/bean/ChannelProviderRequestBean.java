package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * Request of a channel page: which channel (actionId, type) and which page (index, num cards).
 */
public class ChannelProviderRequestBean extends BaseProviderRequestBean {
    public int actionId;
    public int type;
    public int index = 0;
    public int num = 20;
}
