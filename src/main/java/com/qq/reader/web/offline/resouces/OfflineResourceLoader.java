package com.qq.reader.web.offline.resouces;

import com.tencent.mars.xlog.Log;

/**
 * Keeps the offline package that is currently in use.
 */
public class OfflineResourceLoader {
    private static OfflineResourceLoader instance;
    private OfflineResource current;

    public static synchronized OfflineResourceLoader getInstance() {
        if (instance == null) {
            instance = new OfflineResourceLoader();
        }
        return instance;
    }

    public synchronized void load(OfflineResource resource) {
        current = resource;
        Log.d("OfflineResourceLoader", "loaded offline version "
                + (resource.fullVersion == null ? -1 : resource.fullVersion.version));
    }
}
