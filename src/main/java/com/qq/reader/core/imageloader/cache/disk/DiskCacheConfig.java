package com.qq.reader.core.imageloader.cache.disk;

import com.qq.reader.common.paths.StoragePaths;

/**
 * Directories of the app's data disk caches (beside the image cache).
 */
public class DiskCacheConfig {

    /** The reading gene tag list from the server (GeneListHandler). */
    public static final String geneListDir = StoragePaths.dataRootDir + "genelist";
}
