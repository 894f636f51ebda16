/*
 * Returns a registered provider's config string by app id, stripping the "alg" and "itemid" keys
 * when the id also equals PushConfig.pendingData. setProvider stores one shared provider. All
 * three methods are synchronized on the class, so a read never interleaves with a provider swap.
 */
package com.qq.reader.common.monitor.channel;

import android.text.TextUtils;

import com.qq.reader.common.utils.PushConfig;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 获取渠道信息配置
 * 
 */
public class ChannelConfig {
    private static final String TAG = "ChannelConfig";

    /**
     * Null until setProvider is called; while null, getChannelConfig returns "".
     */
    private static StatEvent provider = null;

    public static synchronized String getChannelConfig(String appId) {
        String ret = "";
        // Only a provider whose getName() equals appId answers; any other id, a null id or no
        // provider gives "".
        if (provider != null && appId != null
                && appId.equals(provider.getName())) {

            // Keys are stripped only when the id also equals PushConfig.pendingData; otherwise the
            // provider's string is returned as is.
            if (!TextUtils.isEmpty(appId) && appId.equals(PushConfig.pendingData)) {
                String strJson = provider.getConfig();
                try {
                    strJson = stripRoutingFields(strJson);
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    Log.e(TAG, e.getMessage());
                }
                ret = strJson;
            } else {
                ret = provider.getConfig();
            }
        } else {
            ret = "";
        }
        return ret;
    }

    public static synchronized void setProvider(StatEvent provider) {
        ChannelConfig.provider = provider;
    }

    /**
     * 从 JSON 中剥离 alg 和 itemid 字段，解析失败时原样返回
     */
    public static synchronized String stripRoutingFields(String strJson) {
        if (!TextUtils.isEmpty(strJson)) {
            try {
                JSONObject objData = new JSONObject(strJson);
                String strAlg = objData.optString("alg");
                String strItemId = objData.optString("itemid");
                // Example: {"alg":"x","itemid":"7","a":1} becomes {"a":1}. An absent key or an
                // empty value gives "" from optString, so an empty "alg" stays in the output.
                if (!TextUtils.isEmpty(strAlg)) {
                    objData.remove("alg");
                }
                if (!TextUtils.isEmpty(strItemId)) {
                    objData.remove("itemid");
                }
                strJson = objData.toString();
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, null);
                Log.e(TAG, e.getMessage());
            }
        }
        return strJson;
    }
}
