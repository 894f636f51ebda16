/*
 * Gives web pages app and device details and a few native actions: update checks, device model,
 * package version info and an encoded QIMEI. Each method stands alone and shares only the Context
 * passed in at construction.
 */
package com.qq.reader.common.web.js.v2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.upgrade.UpgradeManager;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.CoreUtils;
import com.qq.reader.core.utils.codec.ValueEncoder;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.tencent.mars.xlog.Log;

public class JSUtils extends JsMethodRegistry.JsHandler {
    private Context context;

    public JSUtils(Context context) {
        this.context = context;
    }

    /**
     * type "0" runs the visible update check, and any other number runs the silent one. A
     * non-numeric type throws inside the try, so only a log entry results.
     */
    public void checkUpdate(String type) {
        try {
            if (Integer.valueOf(type) == 0) {
                UpgradeManager.getInstance().checkUpdate(context);
            } else {
                UpgradeManager.getInstance().checkUpdateSilently(context);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("JSUtils", e, null, (Object[]) null);
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns AppInfo as JSON, with Gson using the field names as keys. cur_version comes from
     * AppVersion.baseVersionName, not from the package. If the package lookup fails, null is
     * returned.
     */
    public String getAppInfo() {
        String jsonString = null;
        try {
            PackageManager pm = ReaderApplication.getInstance().getPackageManager();
            String packageName = ReaderApplication.getInstance().getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            String appName = String.valueOf(pm.getApplicationLabel(ReaderApplication.getInstance().getApplicationInfo()));
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            String cur_version = AppVersion.baseVersionName;
            Gson gson = new Gson();
            AppInfo appInfo = new AppInfo();
            appInfo.appName = appName;
            appInfo.packageName = packageName;
            appInfo.versionName = versionName;
            appInfo.versionCode = versionCode;
            appInfo.cur_version = cur_version;
            Log.d("JSUtils",gson.toJson(appInfo));
            jsonString = gson.toJson(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Only a carrier for Gson serialization in getAppInfo.
     */
    class AppInfo extends com.qq.reader.common.gsonbean.BaseBean {
        String appName;
        String packageName;
        String versionName;
        int versionCode;
        String cur_version;
    }

    /**
     * The QIMEI is passed through ValueEncoder.encode before it reaches the page.
     */
    public String getQIMEI() {
        return ValueEncoder.encode(CommonUtility.getQimei());
    }

    public int getEmuiSdkInt() {
        return CoreUtils.getValue();
    }

    public void gotoNetSetting() {
        CoreUtils.init(context);
    }
}
