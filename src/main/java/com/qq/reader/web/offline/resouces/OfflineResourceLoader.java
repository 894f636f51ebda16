package com.qq.reader.web.offline.resouces;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

/**
 * Keeps the offline package that is currently in use; its version is kept in OfflineDbHelper's
 * table, so a later check knows what the app already has.
 */
public class OfflineResourceLoader {
    private static OfflineResourceLoader instance;
    private OfflineResource current;
    private final OfflineDbHelper dbHelper = new OfflineDbHelper(BaseApplication.getInstance(), "offlineresources.db", null, 1, null);

    public static synchronized OfflineResourceLoader getInstance() {
        if (instance == null) {
            instance = new OfflineResourceLoader();
        }
        return instance;
    }

    public synchronized void load(OfflineResource resource) {
        current = resource;
        dbHelper.addResource(resource);
        Log.d("OfflineResourceLoader", "loaded offline version "
                + (resource.fullVersion == null ? -1 : resource.fullVersion.version));
    }

    /** The version of package resourceId that the app has taken, -1 for none. */
    public synchronized long getVersion(int resourceId) {
        return dbHelper.getVersion(resourceId);
    }
}
