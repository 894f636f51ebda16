/*
 * Each start logs, asks the offline resource manager for an update check, then stops; binding
 * returns null.
 */
package com.qq.reader.web.job;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qq.reader.web.offline.resouces.OfflineResourceManager;
import com.tencent.mars.xlog.Log;

/**
 * Alarm-started service (before API 21) that checks the offline web package for updates.
 */
public class OfflineJobScheduleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("OfflineJobScheduleService", "OfflineJobRunning onStartCommand");
        OfflineResourceManager.getInstance().checkResourceUpdate();
        // Stops the service only if no newer start id has arrived meanwhile.
        stopSelf(startId);
        // If the process is killed, the service comes back only on a new start.
        return START_NOT_STICKY;
    }
}
