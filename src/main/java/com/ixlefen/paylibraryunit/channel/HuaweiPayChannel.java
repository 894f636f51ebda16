/*
 * A payment channel that turns the library's order text into a Bundle and starts
 * YWPayChannelActivity with it, together with a result receiver. It converts the code that
 * receiver delivers into a YWPayChannelResult and passes it to platformPayFinish. The activity,
 * parseData and platformPayFinish come from the base class, and platformPay is the overridden
 * entry that receives the order info. One result object serves every outcome of a channel
 * instance, so fields set by an earlier outcome remain unless overwritten.
 */
package com.ixlefen.paylibraryunit.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.paylibrary.channel.YWPayBaseChannel;
import com.ixlefen.paylibrary.channel.YWPayChannelResult;
import com.ixlefen.paylibrary.utils.YWLog;
import com.ixlefen.paylibrary.utils.YWViewUtil;

import java.util.Map;

public class HuaweiPayChannel extends YWPayBaseChannel {
	private String tag = HuaweiPayChannel.class.getSimpleName();
	
	private Map<String, String> params;
	
	private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhyzAr4GRibidiK2Y64BdHBF0da+mQJu6VQNwUoRTUu9nTvNgSVQnPiLY1E4Vm8KOrIdzDPaRpQc7t6+8yKUSzAYS+GQjKdrQtMKe7fJP/KzZ7ZXqrsXSOZwyJo3Js3Lnpcq3X/WkBjQFiYlh6sQDSUFtylbN7Sf/OM1kXxf02TAhYu1BCEwAXzAnSAVTaaXOCrcf3amzZzSYFFIaYl4CZkie5xf5r42ISpfRUn6Pm3dQY7N+8+Bxa8YqC68DxO4ZNtjft2bGduo4Le8rHe3JtcaWbgp+2RiSFxJZYgk8j0VwwlY9xb1sPducn+rOHOTFon39PJTHqMt4iqc8noLLjwIDAQAB";
	
	YWPayChannelResult result = new YWPayChannelResult();
	
	private YWPayChannelReceiver receiver;
	
	/**
	 * Code 3000 means paid and sets result code 0, with the message chosen by the success flag and
	 * the order details copied. Code 2000 sets -23 with the cancel text, and any other code sets
	 * -21. errorCode and errorMsg are copied whenever result data is present.
	 */
	YWPayChannelReceiver.ResultListener resultListener = new YWPayChannelReceiver.ResultListener() {
		
		@Override
		public void onResult(int resultCode, Bundle resultData) {
			YWLog.i(tag, "hwReceiver code : " + resultCode);
			if (resultData != null) {
				String errorCode = resultData.getString("errorCode");
				 result.errorCode = errorCode;
				 result.errorMsg = resultData.getString("errorMsg");
			}
			if (resultCode == 3000) {
				result.resultCode = 0;
				if (resultData.getBoolean("success")) {
					result.resultMsg = YWViewUtil.getString(activity.getApplicationContext(), "ywpay_platform_pay_third_success");
				}else {
					result.resultMsg = YWViewUtil.getString(activity.getApplicationContext(), "ywpay_platform_pay_third_success_and_sign_error");
				}
				result.orderNum = resultData.getString("orderNum");
				result.realRechargeNum = resultData.getString("realRechargeNum");
				result.userName = resultData.getString("userName");
				result.time = resultData.getString("time");
			}else if (resultCode == 2000) {
				result.resultCode = -23;
				result.resultMsg = YWViewUtil.getString(activity, "ywpay_platform_pay_third_cancel");
			}else {
				result.resultCode = -21;
				result.resultMsg = YWViewUtil.getString(activity, "ywpay_platform_pay_third_error");
			}
			platformPayFinish(result);
			// Detaches this listener from the receiver once the result has been passed on.
			if (receiver != null) {
				receiver.setResultListener(null);
			}
		}
	};

	@Override
	protected void platformPay(String orderInfo) {
		// Keeps the parsed map in params and starts the platform flow with it.
		params = parseData(orderInfo);
		launchHuaweiPay(params);
	}

	private void launchHuaweiPay(Map<String, String> params) {
		// Without an Activity, the flow ends at once with result code -302 and no screen is
		// started.
		if (activity == null || !(activity instanceof Activity)) {
			result.resultCode = -302;
			result.resultMsg = YWViewUtil.getString(activity.getApplicationContext(), "ywpay_platform_pay_param_error_activity");
			platformPayFinish(result);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("merchantId",params.get("merchantId"));
		bundle.putString("applicationID",params.get("applicationID"));
		bundle.putString("amount",params.get("amount"));
		bundle.putString("productName",params.get("productName"));
		bundle.putString("productDesc",params.get("productDesc"));
		bundle.putString("requestId",params.get("requestId"));
		bundle.putString("sdkChannel",params.get("sdkChannel"));
		bundle.putString("merchantName",params.get("merchantName"));
		bundle.putString("serviceCatalog",params.get("serviceCatalog")); 
		bundle.putString("url",params.get("url"));               
		bundle.putString("extReserved",params.get("extReserved"));
		bundle.putString("tradeType",params.get("tradeType"));
		bundle.putString("productType",params.get("productType"));
		// The signature is read from the hwSign entry but sent under the key sign. Every other key
		// is copied under its own name, and a missing entry becomes a null value.
		bundle.putString("sign",params.get("hwSign"));
		YWLog.d(tag, "YWPaySubChannel gotoHuaweiPay merchantId : " + params.get("merchantId") + ", amount : " + params.get("amount") + ", productName : " + params.get("productName") + ", productDesc : " + params.get("productDesc") + ", requestId : " + params.get("requestId") + ", sdkChannel : " + params.get("sdkChannel") + ", merchantName : " + params.get("merchantName") + ", serviceCatalog : " + params.get("serviceCatalog") + ", url : " + params.get("url") + ", extReserved : " + params.get("extReserved") + ", tradeType : " + params.get("tradeType") + ", productType : " + params.get("productType") + ", sign : " + params.get("hwSign") + ", applicationID : " + params.get("applicationID"));
		// The receiver is created with a main-looper Handler and travels inside the intent under
		// the key resultReceiver.
		receiver = new YWPayChannelReceiver(new Handler(Looper.getMainLooper()));
		receiver.setResultListener(resultListener);
		bundle.putParcelable("resultReceiver", receiver);
		Intent intent = new Intent(activity, YWPayChannelActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
