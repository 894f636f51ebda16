package com.qq.reader.module.bookstore.dataprovider.bean;

/**
 * Request of a paged provider; index is the page asked for, -1 before the first.
 */
public class CommonProviderRequestBean extends BaseProviderRequestBean {
    public int index = -1;
}
