/*
 * Builds an ad request from the given position ids, layout ids and optional accepted image size,
 * adding device, display, network and app details, then queues a GetExternalAdvTask on the
 * TaskScheduler. The task's connection callbacks parse the JSON reply into an AdvertiseResponse
 * and pass either the ad list or an error code to the AdvListener. Each request returns a
 * Canceller that shares one AtomicBoolean with those callbacks, so once cancel runs, a later
 * callback returns before reaching the listener. The private helpers each fill one request field
 * and fall back to "" or null when the value is missing.
 */
package com.qq.reader.adv.handler;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qq.reader.adv.AdvResources;
import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseRequest;
import com.qq.reader.adv.external.model.AdvertiseResponse;
import com.qq.reader.adv.task.GetExternalAdvTask;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.crypto.ImeiCipher;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExternalAdvLoader {

    /**
     * Receives the outcome of one request; besides -1, onError also gets the server's own non-zero
     * code when the reply parses but does not report success.
     */
    public interface AdvListener {
        /**
         * 成功回调
         */
        void onSuccess(List<Advertise> list);

        /**
         * 失败
         *
         * @param code = -1 表示请求或解析失败
         */
        void onError(int code);
    }

    public interface Canceller {
        void cancel();
    }

    /**
     * Same as requestAdvWithAccept with no accepted size, so acceptWidth and acceptHeight are left
     * null.
     */
    public static Canceller requestAdv(String[] adId, int[] layoutIds, final AdvListener listener) {
        return requestAdvWithAccept(adId, layoutIds, null, listener);
    }

    /**
     * The request is built synchronously on the calling thread, then handed to the scheduler; a
     * null listener still sends the request but drops its result.
     */
    public static Canceller requestAdvWithAccept(String[] adId, int[] layoutIds, int[] acceptImageSize, final AdvListener listener) {
        AdvertiseRequest request = buildRequest(adId, layoutIds, acceptImageSize);
        // Written by the Canceller and read by the connection callbacks, which may run on another
        // thread; an AtomicBoolean makes the flag set by cancel visible to them.
        final AtomicBoolean isCancel = new AtomicBoolean(false);
        GetExternalAdvTask task = new GetExternalAdvTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                Log.d("ExternalAdvRequest", "onConnectionRecieveData() called with: t = [" + t + "], str = [" + str + "], contentLength = [" + contentLength + "]");
                Log.d("ExternalAdvRequest", "Task Cancel onConnectionRecieveData => " + isCancel.get());
                // A reply that arrives after cancel is dropped, so the listener hears nothing for
                // an abandoned request.
                if (isCancel.get()) return;
                try {
                    if (listener == null) return;
                    final AdvertiseResponse fromJson = JsonUtil.fromJson2(str, AdvertiseResponse.class);
                    if (fromJson.code == 0) {
                        for (Advertise advertise : fromJson.advertises) {
                            // Each ad is stamped with the time of receipt and the position id this
                            // request was built with before the list goes to the listener.
                            advertise.setStartTime(System.currentTimeMillis());
                            advertise.positionId = request.positionId;
                        }
                        listener.onSuccess(fromJson.advertises);
                    } else if (fromJson != null) {
                        listener.onError(fromJson.code);
                        if (fromJson.errors != null) Log.e("ExternalAdvRequest", fromJson.errors.toString());
                    }
                } catch (Exception e) {
                    if (listener != null) listener.onError(-1);
                    Log.e("ExternalAdvRequest", e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("ExternalAdvRequest", "onConnectionError() called with: t = [" + t + "], e = [" + e + "]");
                Log.d("ExternalAdvRequest", "Task Cancel onConnectionError => " + isCancel.get());
                if (isCancel.get()) return;
                if (listener != null) listener.onError(-1);
                e.printStackTrace();
            }
        }, request);
        TaskScheduler.getInstance().addTask(task);
        // Removes the queued task, cancels it and then raises the flag, so a reply that still
        // arrives is ignored by the checks in both callbacks.
        return () -> {
            TaskScheduler.getInstance().removeTask(task);
            task.cancel();
            isCancel.set(true);
            Log.d("ExternalAdvRequest", "Remove Task => " + task);
        };
    }

    /**
     * Reads display metrics and resources from the application context, so the values do not
     * depend on any activity.
     */
    private static AdvertiseRequest buildRequest(String[] adId, int[] layoutIds, int[] acceptImageSize) {
        // 创建请求对象
        Context app = BaseApplication.getInstance().getApplicationContext();
        Resources resources = app.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        AdvertiseRequest request = new AdvertiseRequest();
        request.deviceBrand = getDeviceBrand();
        request.deviceModel = getDeviceModel();
        request.positionId = choosePositionId(adId);
        request.osVersion = getOsVersion();
        request.resolution = getResolution(displayMetrics);
        // Runs before getAndroidId because both may set deviceIdType and getAndroidId only sets it
        // while it is still empty: a usable encrypted IMEI gives "imei", otherwise a non-empty
        // Android ID gives "anid".
        request.imei = getImei(request);
        request.androidId = getAndroidId(request);

        request.appName = resources.getString(AdvResources.StringResources.app_name);
        request.appVersion = String.valueOf(AppVersion.getVersionName());
        request.packageName = app.getPackageName();
        request.net = getNetType(app);
        request.mnc = getMnc(app);
        request.userAgent = PushConfig.pushToken;
        request.mimes = "image/jpeg,image/png,text/plain";
        request.ppi = displayMetrics.densityDpi;
        request.density = displayMetrics.density;

        // 广告位布局及可接受的图片尺寸
        request.layout = joinLayout(layoutIds);
        request.acceptWidth = parseAcceptWidth(acceptImageSize);
        request.acceptHeight = parseAcceptHeight(acceptImageSize);
        return request;
    }

    /**
     * For example {720, 1280} gives 720; null, {720} or a three-entry array gives null.
     */
    private static Integer parseAcceptWidth(int[] acceptImageSize) {
        if (acceptImageSize != null && acceptImageSize.length == 2) {
            return acceptImageSize[0];
        }
        return null;
    }

    private static Integer parseAcceptHeight(int[] acceptImageSize) {
        if (acceptImageSize != null && acceptImageSize.length == 2) {
            return acceptImageSize[1];
        }
        return null;
    }

    /**
     * Reports "" rather than Build.UNKNOWN or an empty value; the two helpers below apply the same
     * rule to the model and the OS release.
     */
    private static String getDeviceBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand) || TextUtils.equals(Build.UNKNOWN, brand)) {
            brand = "";
        }
        return brand;
    }

    private static String getDeviceModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model) || TextUtils.equals(Build.UNKNOWN, model)) {
            model = "";
        }
        return model;
    }

    private static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion) || TextUtils.equals(Build.UNKNOWN, osVersion)) {
            osVersion = "";
        }
        return osVersion;
    }

    /**
     * For example {"a", "b"} gives "b" when getEnvType() is 2 and "a" for 1 or any other value;
     * {"a"} gives "a"; null or an empty array gives "". Entries past the second are never used.
     */
    private static String choosePositionId(String[] adId) {
        // 有多个广告位id时按 getEnvType() 的返回值选择
        String positionId = "";
        if (adId != null && adId.length > 0) {
            if (adId.length > 1) {
                if (AutoPayUtil.getEnvType() == 1) {
                    positionId = adId[0];
                } else if (AutoPayUtil.getEnvType() == 2) {
                    positionId = adId[1];
                } else {
                    positionId = adId[0];
                }
            } else {
                positionId = adId[0];
            }
        }
        Log.d("ExternalAdvRequest", "positionId = " + positionId);
        return positionId;
    }

    /**
     * 屏幕像素宽x屏幕像素高
     */
    private static String getResolution(DisplayMetrics displayMetrics) {
        // Raw pixel size, for example "1080x1920", in the order reported by the current display
        // metrics.
        return String.valueOf(displayMetrics.widthPixels) + "x" + String.valueOf(displayMetrics.heightPixels);
    }

    /**
     * Uses the operator string from TelephonyManager, or "" when the service cannot be obtained.
     */
    private static String getMnc(Context context) {
        // 移动网络运营商代码
        String mnc = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null)
            mnc = telManager.getNetworkOperator();
        return mnc;
    }

    /**
     * Returns the active network's type name, for example "WIFI" or "MOBILE"; "" when the service
     * is missing or no network is active.
     */
    private static String getNetType(Context context) {
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.getTypeName();
            }
        }
        return netType;
    }

    /**
     * For example {1, 2, 3} gives "1,2,3": each id is followed by a comma and the last comma is
     * cut off. Null or an empty array gives null, not "".
     */
    private static String joinLayout(int[] layoutIds) {
        String layout = null;
        if (layoutIds != null && layoutIds.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int layoutId : layoutIds) {
                builder.append(layoutId).append(",");
            }
            layout = builder.toString();
            if (!TextUtils.isEmpty(layout)) {
                layout = layout.substring(0, layout.length() - 1);
            }
        }
        return layout;
    }

    private static String getAndroidId(AdvertiseRequest request) {
        // ANDROID ID 不为空且 deviceIdType 尚未设置时标记为 anid，为空时返回""
        String aid = DeviceUtils.getAndroidId();
        // An empty Android ID leaves deviceIdType as it is and returns "".
        if (!TextUtils.isEmpty(aid)) {
            if (TextUtils.isEmpty(request.deviceIdType)) {
                request.deviceIdType = "anid";
            }
        } else {
            aid = "";
        }
        return aid;
    }

    /**
     * The IMEI goes through ImeiCipher.encrypt, and the result is used only if it has at least
     * three parts and the first three are all non-empty. Those three are then joined with "_" and
     * deviceIdType is set to "imei". In every other case the method returns "" and leaves
     * deviceIdType alone.
     */
    private static String getImei(AdvertiseRequest request) {
        String eimei = "";
        String imei = DeviceUtils.getIMEI();
        Log.d("ExternalAdvRequest", "imei empty = " + TextUtils.isEmpty(imei));
        if (TextUtils.isEmpty(imei)) {
            eimei = "";
        } else {
            String[] ids = ImeiCipher.encrypt(imei);
            if (ids != null && ids.length >= 3) {
                String eImei = ids[0];
                String dKey = ids[1];
                String iv = ids[2];
                Log.d("ExternalAdvRequest", "eImei = " + eImei);
                if (!TextUtils.isEmpty(eImei) &&
                        !TextUtils.isEmpty(dKey) &&
                        !TextUtils.isEmpty(iv)) {
                    request.deviceIdType = "imei";
                    eimei = eImei + "_" + dKey + "_" + iv;
                } else {
                    eimei = "";
                }
            } else {
                eimei = "";
            }
        }
        return eimei;
    }
}
