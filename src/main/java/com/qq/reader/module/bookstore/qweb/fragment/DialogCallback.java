/*
 * Callback that reports either an error or a result as an untyped object.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

public interface DialogCallback {
    void onError(Object obj);

    void onResult(Object obj);
}
