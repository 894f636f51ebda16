package com.qq.reader.web.offline.resouces;

import com.qq.reader.web.offline.OfflineResourcePaths;

public class OfflineResource {
    public int type = -1;       // 初始化为未设置状态，0表示全量更新，1表示增量更新
    public ResourceVersion fullVersion;
    public ResourceVersion incrementalVersion;
    public int resourceId;
    public long updateTime;

    @Override
    public boolean equals(Object other) {
        // Equality looks only at fullVersion.version; resourceId, type and updateTime are ignored.
        // other must be an OfflineResource with a non-null fullVersion.
        long otherVersion = ((OfflineResource)other).fullVersion.version;
        return this.fullVersion.version == otherVersion;
    }

    // 独立的版本信息类定义
    public static final class ResourceVersion {
        public long version;
        public String downloadUrl;

        public ResourceVersion() {
        }

        // 拼接完整的下载地址
        public String getFilePath() {
            // The result is baseDir, a slash, then downloadUrl, so downloadUrl is treated as
            // relative to baseDir.
            return OfflineResourcePaths.baseDir + "/" + downloadUrl;
        }
    }
}
