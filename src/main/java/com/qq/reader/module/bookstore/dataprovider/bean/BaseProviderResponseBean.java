package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * A provider's server answer; expireTime (epoch ms) says how long it stays fresh.
 */
public class BaseProviderResponseBean extends BaseGsonBean {
    public long expireTime;
}
