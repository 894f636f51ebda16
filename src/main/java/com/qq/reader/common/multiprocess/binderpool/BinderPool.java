/*
 * Binds this process to BinderPoolService and fetches named binders through it. getInstance and
 * initOfActivity create the singleton under a class lock whenever the instance or the remote
 * interface is missing, unbinding any earlier instance first. The constructor binds and waits up
 * to two seconds on a latch that onServiceConnected releases. The static fields binderService,
 * isConnected, handler and listener are shared by the instance and the callbacks. A disconnect or
 * binder death clears the interface and schedules a rebind; BinderPoolImpl is the stub side,
 * creating binders by class name and caching them.
 */
package com.qq.reader.common.multiprocess.binderpool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.ipc.IBinderPool;
import com.qq.reader.common.ipc.ICallbackHandle;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BinderPool {

    /**
     * Set by each constructor to the application context; every bind and unbind goes through it.
     */
    private static Context appContext;
    private static final String TAG = "BinderPool";
    /**
     * Set true on connect and reset by handleBinderDeath, which acts only while it is true, so
     * when both onServiceDisconnected and binderDied report the same loss, only one rebind is
     * scheduled.
     */
    public static boolean isConnected = false;
    /**
     * Set by BinderPoolImpl.registerCallback; BinderPoolHelper sends toasts, dialogs and login to
     * it whenever it is non-null.
     */
    public static ICallbackHandle listener = null;

    private volatile static BinderPool instance = null;
    /**
     * Replaced on every connectService call, so onServiceConnected counts down the latch of the
     * latest bind.
     */
    private CountDownLatch connectLatch;

    /**
     * Static, so it outlives instances; null before the first connection and again after a death.
     */
    private static IBinderPool binderService;

    private static WeakHandler handler;

    private BinderPool(Context context) {
        appContext = context.getApplicationContext();
        connectService();
    }

    public static BinderPool getInstance(Context context) {
        Log.i(TAG, "getInstance");
        // The outer test skips the lock in the common case, and the inner one stops two threads
        // from both binding. A null binderService also forces a rebuild, for example after a
        // connection that timed out or died.
        if (instance == null || binderService == null) {
            Log.i(TAG, "getInstance mBinderPool == NULL");
            synchronized (BinderPool.class) {
                if (instance == null || binderService == null) {
                    unbindPrevious();
                    instance = new BinderPool(context);
                }
            }
        }

        // The constructor waits at most two seconds, so binderService can still be null here; null
        // is then returned and the next call unbinds this instance and tries again.
        if(instance == null || binderService == null) {
            Log.e(TAG, "getInstance 获取BinderPool单例失败。");
            return null;
        } else {
            return instance;
        }
    }

    public static void initOfActivity(final Activity activity, WeakHandler weakHandler) {
        Log.i(TAG, "initOfActivity");
        handler = weakHandler;
        // Outside the web process only the handler is stored and nothing is bound.
        if (DeviceUtils.isWebProcess()) {
            ReaderShortTask task = new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();

                    if (instance == null || binderService == null) {
                        synchronized (BinderPool.class) {
                            if (instance == null || binderService == null) {
                                unbindPrevious();
                                instance = new BinderPool(activity);
                            }
                        }
                    }
                    // Runs even when an instance already existed; if the service is still not
                    // connected, registerCallback builds the callback but does not register it.
                    registerCallback(activity);
                }
            };
            TaskScheduler.getInstance().addTask(task);
        }
    }

    public void unbindService() {
        appContext.unbindService(serviceConnection);
    }

    /**
     * Android throws IllegalArgumentException when unbinding a connection that is not bound; it is
     * logged so a new instance can still be created.
     */
    private static void unbindPrevious() {
        if (instance != null) {
            try {
                instance.unbindService();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Synchronized on the instance, so a rebind scheduled by handleBinderDeath cannot overlap
     * another connectService on the same object.
     */
    private synchronized void connectService() {
        Log.i(TAG, "connectWebBinderPoolService");
        connectLatch = new CountDownLatch(1);
        Intent service = new Intent(appContext, BinderPoolService.class);
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            // The await result is ignored: after two seconds it returns whether or not the service
            // connected, and getInstance's null check catches that case.
            connectLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            handleBinderDeath();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // asInterface turns the raw binder into the interface; linkToDeath then makes
            // binderDied run if the remote side dies.
            binderService = IBinderPool.BinderPoolStub.asInterface(service);

            try {
                if(binderService != null && binderService.asBinder() != null) {
                    binderService.asBinder().linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            // Releases the constructor's wait, even when linkToDeath failed.
            connectLatch.countDown();
            Log.i(TAG, "onServiceConnected release countDown");

            isConnected = true;
            if(handler != null) {
                // Notifies the handler stored by initOfActivity, if any, that the connection is
                // up.
                handler.sendEmptyMessage(268460032);
            }
        }
    };

    /**
     * Returns null when not connected, when the remote binder no longer answers a ping, or when
     * the remote call throws; each null is logged, so callers must handle it.
     */
    public IBinder queryBinder(String code) {
        Log.i(TAG, "queryBinder outerclass");
        IBinder binder = null;
        try {
            if(binderService != null && binderService.asBinder() != null) {
                if (!binderService.asBinder().pingBinder()) {
                    Log.i(TAG, "queryBinder outerclass pingBinder 连接已断开");
                    return null;
                }

                binder = binderService.getBinder(code);
            }
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            Log.e(TAG, "queryBinder outerclass " + e.getMessage());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Log.e(TAG, "queryBinder outerclass " + e.getMessage());
        }
        if(binder == null) {
            Log.e(TAG, "请注意：queryBinder获取结果为null，后续操作会受到影响。");
        }
        return binder;
    }

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            try {
                if(binderService != null && binderService.asBinder() != null) {
                    // Unlinks from the dead binder first, then takes the same path as a
                    // disconnect.
                    binderService.asBinder().unlinkToDeath(deathRecipient, 0);
                }
                handleBinderDeath();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Only the first report for a connection acts: isConnected goes false, the interface is
     * dropped, and connectService runs later as a task, rebinding through the same
     * serviceConnection.
     */
    private void handleBinderDeath() {
        Log.w(TAG, "binder died.");
        if(isConnected) {
            isConnected = false;
            binderService = null;
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    connectService();
                }
            });
        }
    }

    private static void registerCallback(Activity activity) {
        Log.i(TAG, "initCallBack");
        try {
            // The callback class is loaded by this name and built with the activity; any
            // reflection or remote failure is logged, and then no callback is registered.
            String pickerName = "com.qq.reader.common.multiprocess.binderpool.a.a";
            Constructor constructor = Class.forName(pickerName).getConstructor(Activity.class);
            ICallbackHandle callbackBinder = (ICallbackHandle) constructor.newInstance(activity);
            if(binderService != null) {
                binderService.registerCallback(callbackBinder);
            }
        } catch (RemoteException e){
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (InstantiationException e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static class BinderPoolImpl extends IBinderPool.BinderPoolStub {

        /**
         * Maps a class name to its binder instance; release() empties it.
         */
        private Map<String, IBinder> binderCache = new HashMap<>();

        @Override
        public synchronized IBinder getBinder(String code) throws RemoteException {
            IBinder binder = null;

            // The first request for a name loads that class and uses its no-arg constructor; later
            // requests get the same object. A failure returns null and caches nothing, so the next
            // call retries.
            if(binderCache.get(code) != null) {
                binder = binderCache.get(code);
            } else {
                try {
                    Class className = Class.forName(code);
                    binder = (IBinder) className.newInstance();
                    binderCache.put(code, binder);
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (InstantiationException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (ClassNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return binder;
        }

        /**
         * 注册回调的监听器。
         */
        @Override
        public void registerCallback(ICallbackHandle listener) throws RemoteException {
            Log.i(TAG, "registerListener");
            // Writes the outer class's static field, which BinderPoolHelper reads.
            BinderPool.listener = listener;
        }

        /**
         * 取消注册的回调监听。
         */
        @Override
        public synchronized void release() throws RemoteException {
            Log.i(TAG, "unregisterListener");
            // Clears the same static listener, so BinderPoolHelper falls back to local toasts,
            // dialogs and login.
            listener = null;
            binderCache.clear();
        }
    }

}
