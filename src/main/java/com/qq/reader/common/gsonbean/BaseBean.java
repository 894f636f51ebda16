package com.qq.reader.common.gsonbean;

/**
 * Base of the small beans that Gson fills from page and server JSON.
 */
public class BaseBean extends BaseGsonBean {
}
