package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * What a data provider asks its server for; subclasses hold the request parameters.
 */
public class BaseProviderRequestBean extends BaseGsonBean {
}
