package com.qq.reader.module.bookstore.qnative.storage.disk;

/**
 * Result of a load from the local store; both calls come on the loading task's thread and carry
 * the object that was loaded into.
 */
public interface DiskLoadListener {
    void onLoadSucess(Object resData);

    void onLoadFailed(Object resData);
}
