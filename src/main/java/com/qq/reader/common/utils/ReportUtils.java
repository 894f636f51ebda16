/*
 * Static reporting entry points whose bodies are empty, so each call returns without doing
 * anything.
 */
package com.qq.reader.common.utils;

public class ReportUtils {
    public static void report(String attrName, int category3, long activity, int value, long eventcode) {

    }

    public static void reportDirect(String call, int hppage, long version, int payitem, long payping) {

    }
}
