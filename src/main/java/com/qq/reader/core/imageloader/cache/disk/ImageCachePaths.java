package com.qq.reader.core.imageloader.cache.disk;

import com.qq.reader.common.paths.StoragePaths;

/**
 * Download directory shared with the rest of the app (same as StoragePaths.downloadRootDir).
 */
public class ImageCachePaths {

    public static final String downloadDir = StoragePaths.downloadRootDir;
}
