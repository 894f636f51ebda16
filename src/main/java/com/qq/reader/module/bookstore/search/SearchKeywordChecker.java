/*
 * Reports whether a non-null search key contains one fixed numeric substring.
 */
package com.qq.reader.module.bookstore.search;

/**
 * 检查搜索关键字
 */

public class SearchKeywordChecker {

    /**
     * 判断输入的词汇是否是特殊搜索
     */
    public static boolean isSpecialSearch(String key) {
        return key != null && key.contains("502256");
    }
}
