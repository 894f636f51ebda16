/*
 * Turns the display read mode of a Huawei device on and off by calling DisplayEngineInterface
 * through reflection. The user's choice is recorded in InkScreenConfig and in a status file. The
 * singleton checks support once and, on supported devices, listens for call state: ringing or
 * off-hook closes read mode, and idle reopens it when the setting is on and the provider reports
 * open activities. The main process reads the setting from InkScreenConfig, while other processes
 * read the status file. The ContentProvider calls at the end exchange process flags and the
 * activity count across processes.
 */
package com.qq.reader.common.inkscreen;

import android.app.Service;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过华为 DisplayEngine 的阅读模式控制墨水屏
 */

public class InkScreenManager2 {
    public static final String TAG = InkScreenManager2.class.getSimpleName();
    private String inkFilePath;

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile InkScreenManager2 instance = null;
    private String inkDirPath;
    /**
     * -100 means not yet queried. isSupported replaces it with the engine's answer on the first
     * call on a Huawei device, and values above 0 mean supported.
     */
    private int readModeSupport = -100;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "call status idle");
                    // When the provider counts no activities, or returns no Bundle, idle leaves
                    // read mode closed.
                    if(getActivityCount()==0){
                        return;
                    }

                    restoreReadMode();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                // Both answering and ringing close read mode through the engine only. The setting
                // and the status file stay on, so restoreReadMode can reopen it when the call
                // ends.
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "call status ringing");
                    suspendReadMode();
                    break;
            }
        }
    };

    public static InkScreenManager2 getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (InkScreenManager2.class) {
                if (instance == null) {
                    instance = new InkScreenManager2();
                }
            }
        }
        return instance;
    }

    private InkScreenManager2() {
        // If external storage is unavailable, both paths stay null. The status-file methods then
        // report off and skip writing.
        File inkParentDir = BaseApplication.getInstance().getExternalFilesDir(null);
        if (inkParentDir != null) {
            inkDirPath = inkParentDir.toString() + "/";
            inkFilePath = inkDirPath + "ink_screen.ink";
        }

        // This also runs the first support query, and the call-state listener is registered only
        // on supported devices.
        if (isSupported()) {
            initPhoneStateListener();
        }
    }

    public void initPhoneStateListener() {
        try {
            // A null service or any other failure is logged, and the listener then stays
            // unregistered.
            TelephonyManager manager = (TelephonyManager) BaseApplication
                    .getInstance()
                    .getApplicationContext()
                    .getSystemService(Service.TELEPHONY_SERVICE);
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.i(TAG, "initPhoneStateListener Exception" + e.toString());

        }
    }

    /**
     * 墨水屏功能支持度
     */
    public boolean isSupported() {
        // Non-Huawei devices return false without any reflection, and readModeSupport stays at
        // -100.
        if (BrandChecker.isHuawei()) {
            if (readModeSupport == -100) {
                readModeSupport = querySupportLevel();
            }
            return readModeSupport > 0;
        }
        return false;
    }

    private int querySupportLevel() {
        int support = 0;
        try {
            // Asks getSupported("FEATURE_READMODE") on a new engine instance. If the class or
            // method is missing, the call throws, or the return type is not int, support stays 0,
            // which isSupported treats as unsupported.
            Class<?> displayEngineClass = Class.forName("com.huawei.displayengine.DisplayEngineInterface");
            Object displayObject = displayEngineClass.newInstance();
            Method getSupportedMethod = displayEngineClass.getMethod("getSupported", String.class);
            getSupportedMethod.setAccessible(true);
            Object result = getSupportedMethod.invoke(displayObject, "FEATURE_READMODE");
            support = getSupportedMethod.getReturnType() == int.class ? (Integer) result : 0;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return support;
    }

    /**
     * 墨水屏是否开启
     */
    public boolean isInkScreenOn() {
        boolean isOpenInkScreen = false;
        // The main process checks InkScreenConfig, where a temporary close overrides the stored
        // setting. Other processes read the status file instead.
        if (DeviceUtils.isAppProcessRunning()) {
            Log.i(TAG, "isMainProcess isTemporaryCloseInkScreen() = " + InkScreenConfig.isTemporaryClose());
            if (InkScreenConfig.isTemporaryClose()) {
                isOpenInkScreen = false;
            } else {
                Log.i(TAG, "isMainProcess isOpenInkScreen = " + InkScreenConfig.isInkScreen());
                isOpenInkScreen = InkScreenConfig.isInkScreen();
            }
        } else {
            Log.i(TAG, "isSubProcess getStatusByFile() = " + getStatusFromFile());
            isOpenInkScreen = getStatusFromFile();
        }
        return isOpenInkScreen;
    }


    //子进程通过状态文件读取开关状态
    private boolean getStatusFromFile() {
        String statusStr = inkFilePath == null ? null : FileUtils.readTextFile(new File(inkFilePath));
        // Only the exact text "1" counts as on. A null path, a null read result or any other text,
        // including "1" followed by a newline, reads as off.
        if (statusStr != null && "1".equals(statusStr)) {
            return true;
        } else {
            return false;
        }
    }

    public void writeStatusFile(boolean enable) {
        // Without external storage there is no path, so nothing is written.
        if (inkFilePath == null) {
            return;
        }
        File file = new File(inkFilePath);
        FileUtils.ensureFile(file);
        FileUtils.writeStringToFile(inkFilePath, enable ? "1" : "0");
    }

    /**
     * 开启墨水屏
     * @param show 为true时直接记录开启状态，否则先调用系统接口，成功后再记录
     */
    public void enableInkScreen(boolean show) {
        // With show true, the setting and file are recorded without calling the engine. Otherwise
        // they change only when setScene returns 0, so an absent engine or a failed call (-1)
        // leaves the stored state as it was.
        if (show) {
            InkScreenConfig.setInkScreen(true);
            writeStatusFile(true);
        } else {
            int enableLevel = openReadMode();
            if (enableLevel == 0) {
                InkScreenConfig.setInkScreen(true);
                writeStatusFile(true);
            }
        }
    }


    /**
     * 系统来电
     * 重新恢复墨水屏
     */
    public void restoreReadMode() {
        // Reopens read mode through the engine without changing the stored setting, which is what
        // decides whether to reopen.
        if (getInstance().isInkScreenOn()) {
            openReadMode();
        }
    }

    /**
     * 开启墨水屏
     * @return 0为成功，其他为失败
     */
    private int openReadMode() {
        // Stays -1 when reflection fails or setScene does not return int, so callers see failure.
        // Callers treat only 0 as success.
        int state = -1;
        try {
            Class<?> displayEngineClass = Class.forName("com.huawei.displayengine.DisplayEngineInterface");
            Object displayObject = displayEngineClass.newInstance();
            Method getSupportedMethod = displayEngineClass.getMethod("setScene", new Class[]{String.class, String.class});
            getSupportedMethod.setAccessible(true);
            Object result = getSupportedMethod.invoke(displayObject, new Object[]{"SCENE_READMODE", "ACTION_MODE_ON"});
            state = getSupportedMethod.getReturnType() == int.class ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "open result = " + state);
        return state;
    }


    /**
     * 关闭墨水屏
     * @param show 为true时直接记录关闭状态，否则先调用系统接口，成功后再记录
     */
    public void disableInkScreen(boolean show) {
        // Same pattern as enableInkScreen: show true records off directly, otherwise off is
        // recorded only when closeReadMode returns 0.
        if (show) {
            InkScreenConfig.setInkScreen(false);
            writeStatusFile(false);
        } else {
            int state = closeReadMode();
            if (state == 0) {
                InkScreenConfig.setInkScreen(false);
                writeStatusFile(false);
            }
        }
    }

    /**
     * 系统来电
     * 暂时关闭墨水屏
     */
    public void suspendReadMode() {
        // Closes read mode through the engine but keeps the setting on, so restoreReadMode can
        // reopen it after the call.
        if (getInstance().isInkScreenOn()) {
            closeReadMode();
        }

    }


    /**
     * 暂停 || 关闭墨水屏功能
     * @return  0为成功
     */
    private int closeReadMode() {
        // Same reflective setScene call as openReadMode but with ACTION_MODE_OFF, and -1 again
        // means the engine was missing or failed.
        int state = -1;
        try {
            Class<?> displayEngineClass = Class.forName("com.huawei.displayengine.DisplayEngineInterface");
            Object displayObject = displayEngineClass.newInstance();
            Method getSupportedMethod = displayEngineClass.getMethod("setScene", new Class[]{String.class, String.class});
            getSupportedMethod.setAccessible(true);
            Object result = getSupportedMethod.invoke(displayObject, new Object[]{"SCENE_READMODE", "ACTION_MODE_OFF"});
            state = getSupportedMethod.getReturnType() == int.class ? (Integer) result : -1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "close result = " + state);
        return state;
    }



    /************************** ContentProvider **********************************************/

    public boolean getSubProcessStatus() {
        // Calls InkScreenProvider with method "is_sub_process", and a null Bundle reads as false.
        Bundle bundle = BaseApplication.getInstance().getContentResolver().call(
                InkScreenProvider.CONTENT_URI, "is_sub_process", null, null);
        return bundle != null ? bundle.getBoolean("sub_process_status") : false;
    }

    public void setSubProcessStatus(boolean isSubProcess) {
        //  value 通过bundle传过去
        Bundle bundle = new Bundle();
        bundle.putBoolean("sub_process_status", isSubProcess);
        BaseApplication.getInstance().getContentResolver().call(
                InkScreenProvider.CONTENT_URI, "set_sub_process", null, bundle);
    }


    public boolean getMainProcessStatus() {
        // Same pattern with method "is_main_process" and key "main_process_status", and a null
        // Bundle reads as false.
        Bundle bundle = BaseApplication.getInstance().getContentResolver().call(
                InkScreenProvider.CONTENT_URI, "is_main_process", null, null);
        return bundle != null ? bundle.getBoolean("main_process_status") : false;
    }

    public void setMainProcessStatus(boolean isSubProcess) {
        Bundle bundle = new Bundle();
        // The flag is sent under key "main_process_status" with method "set_main_process".
        bundle.putBoolean("main_process_status", isSubProcess);
        BaseApplication.getInstance().getContentResolver().call(
                InkScreenProvider.CONTENT_URI, "set_main_process", null, bundle);
    }


    public int getActivityCount() {
        // Returns 0 when the provider gives no Bundle, which makes the call-idle handler skip
        // restoring read mode.
        Bundle bundle = BaseApplication.getInstance().getContentResolver().call(
                InkScreenProvider.CONTENT_URI, "get_cur_activity_count", null, null);
        return bundle != null ? bundle.getInt("cur_activity_count") : 0;
    }


}
