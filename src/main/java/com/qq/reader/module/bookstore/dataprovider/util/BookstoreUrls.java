package com.qq.reader.module.bookstore.dataprovider.util;

import com.qq.reader.common.utils.UrlConstants;

/**
 * 部分频道页的公用URL
 */
public class BookstoreUrls {
    //书城频道数据接口地址
    public static String bookstoreGetUrl = UrlConstants.SERVER_URL + "bookstore/get?";

    //信息流接口地址
    //第一次请求 index=-1   翻页时 index+1
    public static String infoStreamUrl = UrlConstants.SERVER_URL + "bookstore/infostream?";

    //导航条接口地址
    public static String navBarUrl = UrlConstants.SERVER_URL + "recommend/getnavbar?sex=";

}
