package com.qq.reader.module.bookstore.dataprovider.util;

import com.qq.reader.common.utils.UrlConstants;

/**
 * Addresses of the bookstore channel configuration.
 */
public class ChannelUrls {
    //书城频道切换条 TabInfo 接口地址
    public static String TAB_INFO_URL = UrlConstants.SERVER_URL + "bookstore/tabinfo?";
}
