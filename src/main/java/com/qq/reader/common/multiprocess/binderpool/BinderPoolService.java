/*
 * Hands each binding client the same pool binder, created once along with the service instance.
 */
package com.qq.reader.common.multiprocess.binderpool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 主进程中的 Binder 池服务，供 web 进程绑定。
 */
public class BinderPoolService extends Service {

    private final IBinder binderPool = new BinderPool.BinderPoolImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return binderPool;
    }
}
