package com.qq.reader.core.imageloader.core;

import android.content.Context;

import com.qq.reader.core.imageloader.cache.disk.impl.lru.LruDiskCache;
import com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Builds the app's disk caches.
 */
public class DiskCacheFactory {

    /**
     * An LRU cache in dir, at most maxSize bytes and (when above 0) maxFileCount files.
     */
    public static LruDiskCache createDiskCache(Context context, DefaultFileNameGenerator nameGenerator, long maxSize,
                                               int maxFileCount, String dir) throws IOException {
        return new LruDiskCache(new File(dir), nameGenerator, maxSize, maxFileCount);
    }
}
