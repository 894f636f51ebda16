/*
 * Callback interface with one method that asks a listener to refresh.
 */
package com.qq.reader.common.web;

public interface WebCallback {
    void onRefresh();
}
