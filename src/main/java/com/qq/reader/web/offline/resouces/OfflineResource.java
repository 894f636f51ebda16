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
        // Returns false unless other is an OfflineResource and both fullVersions are set.
        if (this == other) return true;
        if (!(other instanceof OfflineResource)) return false;
        ResourceVersion otherFull = ((OfflineResource)other).fullVersion;
        if (otherFull == null || this.fullVersion == null) return false;
        long otherVersion = otherFull.version;
        return this.fullVersion.version == otherVersion;
    }

    @Override
    public int hashCode() {
        if (fullVersion == null) return 0;
        long v = fullVersion.version;
        return (int) (v ^ (v >>> 32));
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
