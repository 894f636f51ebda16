package com.qq.reader.core;

import android.app.Application;
import android.content.Context;

import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.utils.DeviceUtils;

import java.io.File;
import java.io.IOException;

/**
 * Application base of the core module: the process-wide instance, the main-process flag, the
 * storage directories and an exception listener fed by uncaught exceptions.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;
    private static boolean handlerInstalled;

    /**
     * True when this process is the app's main process (process name equals the package name).
     */
    protected boolean isMainProcess;

    private volatile ExceptionListener exceptionListener;

    public interface ExceptionListener {
        void onException(Exception exception);
    }

    public BaseApplication() {
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isMainProcess = DeviceUtils.isAppProcessRunning();
        installExceptionHandler();
    }

    /**
     * Once per process: uncaught exceptions go to the current application's listener, then to
     * the handler that was installed before.
     */
    private static synchronized void installExceptionHandler() {
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                BaseApplication app = sInstance;
                ExceptionListener listener = app != null ? app.exceptionListener : null;
                if (listener != null && throwable instanceof Exception) {
                    listener.onException((Exception) throwable);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    /**
     * Creates the root, data and media directories; throws when one cannot be created.
     */
    public static void initStorage() throws IOException {
        String[] dirs = {CoreConfig.rootPath, CoreConfig.dataPath, CoreConfig.mediaPath};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.isDirectory() && !file.mkdirs()) {
                throw new IOException("Can't create directory " + dir);
            }
        }
    }
}
