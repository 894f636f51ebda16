package com.qq.reader.module.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.monitor.v1.MonitorEvent;

/**
 * What a data provider asks its server for; subclasses hold the request parameters.
 */
public class BaseProviderRequestBean extends BaseGsonBean {

    /**
     * Page id and stat page of the cards built from the answer; kept out of the request itself.
     */
    public transient String mPageId;

    public transient MonitorEvent.MonitorParam mStatPageInfo;
}
