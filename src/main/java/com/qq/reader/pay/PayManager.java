/*
 * Turns a Bundle of caller data into a payment-SDK request, starts either a payment or a contract
 * cancellation through PayApi, and hands the SDK's asynchronous response back to the caller as a
 * Bundle through PayCallback. Both request methods follow the same order: set the SDK environment
 * and logging from NetworkConfig, copy fields from the Bundle by key, then launch, with
 * dispatchResult as the shared return path. getChargeMessage separately builds a failure message
 * from a result Intent. The only shared state is the lazily created instance.
 */
package com.qq.reader.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.reader.config.NetworkConfig;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import com.ixlefen.paylibrary.YWPayCallback;
import com.ixlefen.paylibrary.YWPayResponse;
import com.ixlefen.paylibraryunit.PayApi;
import com.ixlefen.paylibraryunit.YWPayRequest;

/**
 * PayManager
 */

public class PayManager
{
    public static PayManager instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static PayManager getInstance()
    {
        if (instance == null)
        {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Starts a payment with the data in payData.
     */
    public void requestPay(Activity activity, Bundle payData, final PayCallback callback)
    {
        // Default network mode selects SDK environment 0 with logging on, and any other mode
        // selects environment 1 with logging off. This is global SDK state, so it is set again
        // before each request.
        if(NetworkConfig.isDefaultMode())
        {
            PayApi.setEnvironment(0);
            PayApi.setLogEnabled(true);
        }
        else
        {
            PayApi.setEnvironment(1);
            PayApi.setLogEnabled(false);
        }
        YWPayRequest payRequest = new YWPayRequest();
        // A key missing from payData reads as null for strings and 0 for ints and doubles, and
        // that value is copied into the request as is.
        String accessToken = payData.getString("token");
        String ywKey = payData.getString("ywkey");
        payRequest.appId = payData.getInt("appId");
        payRequest.areaId = payData.getInt("areaId");
        payRequest.openId = payData.getString("openId");
        payRequest.userGuid = payData.getString("uid");
        payRequest.accessToken = accessToken;
        payRequest.ywkey = ywKey;
        payRequest.amount = payData.getDouble("price");
        payRequest.ywAmount = payData.getInt("productCount");
        payRequest.source = payData.getString("source");
        payRequest.sdkSource = payData.getInt("sdkSource");
        payRequest.productType = payData.getInt("productType");
        payRequest.appVersion = payData.getString("appVersion");
        // Only product types 2, 3 and 4 read gearId, months and days. For any other type those
        // fields keep the request object's defaults.
        if (payRequest.productType == 2 || payRequest.productType == 3 || payRequest.productType == 4)
        {
            // these product types also carry gear and period
            payRequest.gearId = payData.getInt("gearId");
            payRequest.months = payData.getInt("months");
            payRequest.days = payData.getInt("days");
        }
        payRequest.imei = payData.getString("imei");
        payRequest.deviceType = payData.getString("deviceType");
        // The result arrives later through this callback. It is forwarded to dispatchResult, which
        // calls the caller's callback directly, so that callback must not be null.
        PayApi.launchPay(activity, payRequest, new YWPayCallback()
        {
            @Override
            public void payCallback(YWPayResponse ywPayResponse)
            {
                Log.d("ywpay", "responseResult : "+ywPayResponse.toString());
                dispatchResult(ywPayResponse, callback);
            }
        });
    }

    /**
     * Starts a contract request with the data in payData.
     */
    public void requestContract(Activity activity, Bundle payData, final PayCallback callback)
    {
        if(NetworkConfig.isDefaultMode())
        {
            PayApi.setEnvironment(0);
            PayApi.setLogEnabled(true);
        }
        else
        {
            PayApi.setEnvironment(1);
            PayApi.setLogEnabled(false);
        }
        // Copies a smaller key set than requestPay: it adds contractType and omits openId, price,
        // product count, product type and the period fields.
        YWPayRequest payRequest = new YWPayRequest();
        String accessToken = payData.getString("token");
        String ywKey = payData.getString("ywkey");
        payRequest.appId = payData.getInt("appId");
        payRequest.areaId = payData.getInt("areaId");
        payRequest.userGuid = payData.getString("uid");
        payRequest.contractType = payData.getString("contractType");
        payRequest.accessToken = accessToken;
        payRequest.ywkey = ywKey;
        payRequest.source = payData.getString("source");
        payRequest.sdkSource = payData.getInt("sdkSource");
        payRequest.imei = payData.getString("imei");
        payRequest.deviceType = payData.getString("deviceType");
        // The request goes to PayApi.cancelContract, and its response takes the same
        // dispatchResult path as a payment.
        PayApi.cancelContract(activity, payRequest, new YWPayCallback()
        {
            @Override
            public void payCallback(YWPayResponse ywPayResponse)
            {
                Log.d("ywpay", "responseResult : "+ywPayResponse.toString());
                dispatchResult(ywPayResponse, callback);
            }
        });
    }

    // Builds the message shown for a charge result from the result intent
    public static String getChargeMessage(Intent data)
    {
        // Starts from the generic charge-failed text. With no Intent or no extras, that text is
        // returned. With extras, it is replaced by resultMsg. A non-blank resultMsg such as
        // "timeout" returns the failed text followed by "[timeout]", while a missing or blank one
        // is returned as null or blank.
        String errmsg = BaseApplication.getInstance().getResources().getString(PayResources.StringIds.charge_failed);
        if (data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                errmsg = bundle.getString("resultMsg");
                if (errmsg != null && errmsg.trim().length() > 0)
                    errmsg = BaseApplication.getInstance().getResources().getString(PayResources.StringIds.charge_failed) + "[" + errmsg + "]";
            }
        }
        return errmsg;
    }

    private void dispatchResult(YWPayResponse ywPayResponse, PayCallback callback)
    {
        Log.d("charge", "charge coin onGoldChargeResult resultCode : " + ywPayResponse.resultCode + ",  message : "+ ywPayResponse.resultMsg);

        // Copies six response fields under the same key names. resultCode and productCode are
        // stored as ints and the rest as strings, so readers must use the matching getters.
        Bundle payResult = new Bundle();
        payResult.putInt("resultCode", ywPayResponse.resultCode);
        payResult.putString("resultMsg", ywPayResponse.resultMsg);
        payResult.putString("errorCode", ywPayResponse.errorCode);
        payResult.putString("errorMsg", ywPayResponse.errorMsg);
        payResult.putInt("productCode", ywPayResponse.productCode);
        payResult.putString("orderNum", ywPayResponse.orderNum);
        callback.onResult(payResult);
    }

    public interface PayCallback
    {
        void onResult(Bundle result);
    }
}
