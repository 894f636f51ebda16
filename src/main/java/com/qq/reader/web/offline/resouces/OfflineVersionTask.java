package com.qq.reader.web.offline.resouces;

import android.os.Handler;
import android.os.Message;

import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.tasks.ReaderTask;
import com.qq.reader.web.offline.OfflineResourcePaths;
import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the offline package's version file (OfflineResourcePaths.versionFilePath) and, when the
 * server has a package the app should take, posts message 2 with it to the manager's handler.
 * The file names the full package and may name a patch:
 * {"resourceId":1,"full":{"version":3,"url":"full_3.zip"},"incremental":{"from":2,"version":3,"url":"patch_2_3.zip"}}.
 */
public class OfflineVersionTask extends ReaderTask {
    private static final String TAG = "OfflineVersionTask";

    private final Handler handler;

    public OfflineVersionTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject json;
        try (Response response = HttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(OfflineResourcePaths.versionFilePath).get().build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            json = new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.e(TAG, "version check failed: " + e.getMessage());
            return;
        }
        OfflineResource resource = new OfflineResource();
        resource.resourceId = json.optInt("resourceId", 1);
        resource.fullVersion = version(json.optJSONObject("full"));
        resource.incrementalVersion = version(json.optJSONObject("incremental"));
        long patchFrom = json.has("incremental") ? json.optJSONObject("incremental").optLong("from", -1) : -1;
        boolean hasContent = new File(OfflinePathConfig.webContentDir).exists();
        long localVersion = OfflineResourceLoader.getInstance().getVersion(resource.resourceId);
        resource.type = updateType(resource, patchFrom, localVersion, hasContent);
        Log.d(TAG, "local " + localVersion + " server " + (resource.fullVersion == null ? -1 : resource.fullVersion.version)
                + " -> type " + resource.type);
        if (resource.type >= 0) {
            resource.updateTime = System.currentTimeMillis();
            Message message = Message.obtain();
            message.what = 2;
            message.obj = resource;
            handler.sendMessage(message);
        }
    }

    private static OfflineResource.ResourceVersion version(JSONObject json) {
        if (json == null) {
            return null;
        }
        OfflineResource.ResourceVersion version = new OfflineResource.ResourceVersion();
        version.version = json.optLong("version", -1);
        version.downloadUrl = json.optString("url");
        return version;
    }

    /**
     * -1 when nothing is to be taken (no server package, or the local content is at least as new),
     * 1 when the local content is exactly the patch's base version, else 0 (the full package).
     * localVersion is -1 when no package was taken yet.
     */
    static int updateType(OfflineResource server, long patchFrom, long localVersion, boolean hasContent) {
        if (server.fullVersion == null) {
            return -1;
        }
        if (hasContent && localVersion >= server.fullVersion.version) {
            return -1;
        }
        if (hasContent && server.incrementalVersion != null && patchFrom >= 0 && patchFrom == localVersion
                && server.incrementalVersion.version == server.fullVersion.version) {
            return 1;
        }
        return 0;
    }
}
