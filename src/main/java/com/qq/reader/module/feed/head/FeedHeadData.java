package com.qq.reader.module.feed.head;

/**
 * 页头数据，非空时页头只显示一页
 */
public class FeedHeadData {
}
