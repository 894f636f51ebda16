package com.qq.reader.web.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An empty service in the web process; starting it brings that process up ahead of the first page.
 */
public class EmptyWebService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
