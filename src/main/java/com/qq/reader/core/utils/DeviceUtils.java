/*
 * Static helpers that answer device questions for the app: free space on external and internal
 * storage, storage volume paths, device identifiers, which process and task the app runs in,
 * screen size class, and status and navigation bar presence and height. Most calls reach system
 * services through the application instance from BaseApplication. Several fall back to reflection
 * on hidden platform classes, or to derived defaults, when a query fails. Failures are mostly
 * caught and logged, so callers get false, -1, null or 0 instead of an exception. No fields are
 * kept, so the methods can be called in any order.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {

    /**
     * Compares against the platform's "mounted" state string, so read-only and every other state
     * count as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        return "mounted".equals(status);
    }

    public static String getExternalStoragePath() {
        File path = Environment.getExternalStorageDirectory();
        return path.getPath();
    }

    /**
     * Requires at least 2 MiB (2*1024*1024 bytes) free. The block count is widened to long before
     * multiplying so large volumes do not overflow int. Any failure is logged and yields false.
     */
    public static boolean hasEnoughExternalStorage() {
        boolean enough = false;
        try {
            StatFs externalStats = new StatFs(getExternalStoragePath());
            long availableSize = ((long)externalStats.getAvailableBlocks()) * externalStats.getBlockSize();
            if (availableSize >= 2*1024*1024) {
                enough = true;
            }
        } catch (Throwable e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return enough;
    }

    /**
     * Returns free external bytes as available blocks times block size, or -1 when storage is
     * unmounted or StatFs throws. Callers compare sizes against this, so -1 makes any non-negative
     * size look too large.
     */
    public static long getExternalStorageAvailableSize() {
        long blockSize = 0;
        if (isExternalStorageMounted()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return availableBlocks * blockSize;
            } catch (Exception e) {
                Log.printErrStackTrace("SysDeviceUtils", e, null, null);
                Log.e("MemoryStatus", e.getMessage());
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Uses reflection on StorageManager.getVolumeList and on StorageVolume.getPath and
     * isRemovable.
     */
    public static String getVolumePath(boolean isRemovable) {
        StorageManager storageManager = (StorageManager) BaseApplication.getInstance().getSystemService("storage");
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
            Method getPathMethod = volumeClass.getMethod("getPath", new Class[0]);
            Method isRemovableMethod = volumeClass.getMethod("isRemovable", new Class[0]);
            Object volumeList = getVolumeListMethod.invoke((Object) storageManager, new Object[0]);
            int count = Array.getLength(volumeList);
            // Volumes are checked in list order, and the first one whose removable flag equals the
            // argument wins. With no match the loop ends and null is returned.
            for (int i = 0; i < count; i++) {
                Object volume = Array.get(volumeList, i);
                String str = (String) getPathMethod.invoke(volume, new Object[0]);
                if (isRemovable == ((Boolean) isRemovableMethod.invoke(volume, new Object[0])).booleanValue()) {
                    return str;
                }
            }
        } catch (ClassNotFoundException e1) {
            Log.printErrStackTrace("SysDeviceUtils", e1, null, null);
            e1.printStackTrace();
        } catch (InvocationTargetException e2) {
            Log.printErrStackTrace("SysDeviceUtils", e2, null, null);
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            Log.printErrStackTrace("SysDeviceUtils", e3, null, null);
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            Log.printErrStackTrace("SysDeviceUtils", e4, null, null);
            e4.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike the external variant there is no try/catch here, so a StatFs exception reaches the
     * caller.
     */
    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }




    public static boolean isDataSpaceEnough(long fileSize) {
        return fileSize <= getDataAvailableSize();
    }

    /**
     * Uses <=, so a size exactly equal to the free space fits, but any non-negative size fails
     * while external storage is unmounted.
     */
    public static boolean isExternalSpaceEnough(long fileSize) {
        return fileSize <= getExternalStorageAvailableSize();
    }

    /**
     * Adds a 2 MiB reserve first, e.g. a 10 MiB file needs 12 MiB free. Only the mount state picks
     * the volume, so a mounted but full external volume returns false without trying internal
     * space.
     */
    public static boolean hasSpaceFor(long fileSize) {
        fileSize += 2*1024*1024;
        if (isExternalStorageMounted()) {
            return isExternalSpaceEnough(fileSize);
        } else {
            return isDataSpaceEnough(fileSize);
        }
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection for ro.serialno.
     * "unknown" comes back when the property is unset, and "Android" is kept if reflection fails.
     */
    public static String getSerialNo() {
        String serialNo = "Android";
        try {
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class, String.class);
            serialNo = (String)(get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return serialNo;
    }

    /**
     * If the telephony call throws, or returns null or only whitespace, falls back to Build.ID +
     * "#" + Build.DEVICE, so the result is never null.
     */
    public static String getIMEI() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            if (e != null) {
                Log.d("getIMEI", e.toString());
            }
        }
        if (deviceId == null || deviceId.trim().length() == 0){
            deviceId = Build.ID + "#" + Build.DEVICE;
        }
        return deviceId;
    }

    /**
     * Tries three sources in order, each only if the previous one gave null or empty:
     * Settings.Secure ANDROID_ID, the same key in Settings.System, then Build.SERIAL read by
     * reflection. Exceptions are swallowed, so the result can still be null or empty.
     */
    public static String getAndroidId() {
        String androidId = null;

        try {
            androidId = Settings.Secure.getString(BaseApplication.getInstance()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("SysDeviceUtils", "provider getAndroidId = " + androidId);
        } catch (Exception e) {

        }

        if(TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.System.getString(BaseApplication.getInstance()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d("SysDeviceUtils", "Settings getAndroidId = " + androidId);
            } catch (Exception e) {

            }
        }

        if(TextUtils.isEmpty(androidId)) {
            try {
                Field field = Build.class.getDeclaredField("SERIAL");
                field.setAccessible(true);
                androidId = (String) field.get(null);

                Log.d("SysDeviceUtils", "reflect getAndroidId = " + androidId);
            } catch (Exception e) {

            }
        }
        return androidId;
    }
    

    /**
     * True only when the top task from getRunningTasks(1) has its top activity in this package; an
     * empty list or any exception gives false.
     */
    public static boolean isAppInForeground() {
        boolean isForeground = false;
        try {
            ActivityManager mActivityManager = (ActivityManager)BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            String mPackageName = BaseApplication.getInstance().getPackageName();
            ActivityManager.RunningTaskInfo mTopTask;
            List<ActivityManager.RunningTaskInfo> mRunningTasks = mActivityManager.getRunningTasks(1);
            if (mRunningTasks.size() > 0) {
                mTopTask = mRunningTasks.get(0);
                if (mPackageName.equals(mTopTask.topActivity.getPackageName()))
                    return true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return false;
    }

    /**
     * Both the pid and a process name equal to the bare package name must match. A process named
     * with a ":suffix", such as ":web", therefore gets false, as does any exception.
     */
    public static boolean isAppProcessRunning() {
        try {
            ActivityManager am = (ActivityManager) BaseApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am
                    .getRunningAppProcesses();
            String packageName = BaseApplication.getInstance().getPackageName();
            int pid = android.os.Process.myPid();

            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo proc : procInfos) {
                    if (proc.pid == pid && packageName.equals(proc.processName))
                        return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * Returns the first entry with this pid and a non-empty name, or null when none matches.
     */
    public static String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            if (runningAppProcessInfo.pid == pid && !TextUtils.isEmpty(runningAppProcessInfo.processName)) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }
        return processName;
    }
    /**
     * True for names ending in ":dl", ":reader.chm", ":pic" or ":web". Each check looks up the
     * process name again, so this may query the activity manager up to four times.
     */
    public static boolean isSpecialProcess() {
        return isDownloadProcess() || isChmProcess() || isPicProcess() || isWebProcess();
    }

    public static boolean isWebProcess() {

        String currentProcName = getCurrentProcessName();
        return !TextUtils.isEmpty(currentProcName) && currentProcName.endsWith(":web");
    }
    public static boolean isDownloadProcess() {
        String currentProcName = getCurrentProcessName();
        return !TextUtils.isEmpty(currentProcName) && currentProcName.endsWith(":dl");
    }
    public static boolean isChmProcess() {
        String currentProcName = getCurrentProcessName();
        return !TextUtils.isEmpty(currentProcName) && currentProcName.endsWith(":reader.chm");
    }
    public static boolean isPicProcess() {
        String currentProcName = getCurrentProcessName();
        return !TextUtils.isEmpty(currentProcName) && currentProcName.endsWith(":pic");
    }


    /**
     * A tablet here means a diagonal of at least 6.5 inches, taken as pixel diagonal divided by
     * densityDpi. For example, 1080x1920 at 480 dpi gives about 2203 px, or 4.59 inches, so false.
     * 1600x2560 at 320 dpi gives about 3019 px, or 9.43 inches, so true.
     */
    public static boolean isTablet(Activity activity){
		DisplayMetrics metric  = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        double x = Math.pow(width, 2);//width，height是屏幕的宽，高像素值
        double y = Math.pow(height, 2);
        float diagonal = (float) Math.sqrt(x + y);// 屏幕尺寸
        float screenInch = diagonal/densityDpi;//屏幕尺寸
        if (screenInch>=6.5) {
        	return true;
        }
        return false;
    }


    /**
     * 通过ID获取状态栏高度
     */
    public static int getStatusBarHeight(Context context){
        // 获得状态栏高度
        int result = 0;
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform dimen is absent, and that skips the read.
        int resourceId= res.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId>0) {
            result=res.getDimensionPixelSize(resourceId);
        }
        // Falls back to 25 dp when the lookup fails or yields 0, e.g. 75 px at density 3.0.
        if(result<=0){
            result = dpToPx(25f);
        }
        return result;
    }



    /**
     * 来判断是否有虚拟按键栏
     */
    public static boolean isNavigationBarShown(Activity activity) {
        int navi = 0;
        // The settings table depends on platform level and brand: System below Lollipop, Secure
        // for the two brands matched by name, and Global otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            navi = Settings.System.getInt(activity.getContentResolver(), getNavigationBarSettingKey(), 0);
        } else if(Build.BRAND.equalsIgnoreCase("VIVO")||Build.BRAND.equalsIgnoreCase("OPPO")){
            navi = Settings.Secure.getInt(activity.getContentResolver(), getNavigationBarSettingKey(), 0);
        } else {
            navi = Settings.Global.getInt(activity.getContentResolver(), getNavigationBarSettingKey(), 0);
        }
        // Only a stored value of 1 means hidden. A missing setting reads as the default 0, so the
        // bar is then reported as shown.
        return navi == 1 ? false : true;
    }




    /**
     * Returns navigation_gesture_on for the two brands that use the Secure table, and
     * navigationbar_is_min for every other brand, the first-matched brand included.
     */
    private static String getNavigationBarSettingKey() {
        return Build.BRAND.equalsIgnoreCase("HUAWEI")?"navigationbar_is_min":
                (Build.BRAND.equalsIgnoreCase("VIVO")?"navigation_gesture_on":
                        (Build.BRAND.equalsIgnoreCase("OPPO")?"navigation_gesture_on":"navigationbar_is_min"));
    }

    /**
     * 判断是否有虚拟按键，这里在Huawei和OPPO平台判断逻辑不一样，区分对待
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasBar = true;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            hasBar = isNavigationBarShown(activity);

        }else	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From JELLY_BEAN_MR1 up to P, compares real and usable display size: width in
            // landscape, height otherwise. Equal sizes mean nothing is reserved, e.g. a portrait
            // real height of 1920 with 1794 usable means a bar.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                Log.d("SysDeviceUtils", "realSize.x = " + realSize.x + " size.x = " + size.x);
                if(realSize.x == size.x) {
                    hasBar = false;
                }
            } else {
                Log.d("SysDeviceUtils", "realSize.y = " + realSize.y + " size.y = " + size.y);
                if(realSize.y == size.y) {
                    hasBar = false;
                }
            }
        } else {
            // On older versions, a permanent menu key or a back key counts as hardware buttons, so
            // no bar.
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(hasMenuKey || hasBackKey) {
                hasBar = false;
            }
        }
        return hasBar;
    }


    /**
     * Depends on isNavigationBarVisible, not on hasNavigationBar, and returns 0 unless that says
     * visible. If the navigation_bar_height resource is missing, the lookup throws, which is
     * logged and leaves 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (isNavigationBarVisible(context)) {
            try {
                Resources resources = context.getResources();
                int height = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                        "dimen", "android"));
                Log.v("dbw", "Navi height:" + height);
                result = height;
            } catch (Throwable e) {
                Log.printErrStackTrace("SysDeviceUtils", e, null, null);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isNavigationBarVisible(Context context) {//navigationBar是否已经显示出来
        // Hack for M460A
        if (Build.VERSION.SDK_INT >= 19
                && !Build.MODEL.contains("M460A")) {
            // A null context returns false, as do API levels below 19.
            if (context == null)
            {
                return false;
            }
            boolean has = false;

            Resources rs = context.getResources();
            // Starts from the framework config_showNavigationBar bool. A property value of "1"
            // forces false and "0" forces true, while any other value, null included, keeps the
            // config.
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id != 0)
            {
                has = rs.getBoolean(id);

                // qemu.hw.mainkeys overrides the system config when set
                String qemuMainkeys = getQemuMainKeys();
                if("1".equals(qemuMainkeys))
                {
                    has = false;
                }
                else if("0".equals(qemuMainkeys))
                {
                    has = true;
                }
            }
            else
            {
                // Without that config resource, the lack of a permanent menu key is taken to mean
                // a bar is present.
                boolean hasMenuKey = ViewConfiguration.get(context.getApplicationContext())
                        .hasPermanentMenuKey();
                has = !hasMenuKey;
            }
            return has;
        }
        else
        {
            return false;
        }
    }

    /**
     * Uses the one-argument SystemProperties.get through reflection. Returns null below KitKat or
     * when reflection fails, and the caller treats null as no override.
     */
    private static String getQemuMainKeys() {
        String qemuMainKeysValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);

                qemuMainKeysValue = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable throwable) {
            }
        }

        return qemuMainKeysValue;
    }

    /**
     * Always converts with the application's display metrics and truncates toward zero, e.g. 25 dp
     * at density 2.75 is 68.75 and becomes 68.
     */
    public static int dpToPx(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }
}
