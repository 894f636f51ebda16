/*
 * Static entry points for apps. Each call builds a fresh YWDataRequest with the caller's activity
 * and callback, the stored environment, a new HuaweiPayChannel, a wait time of 3000, product
 * request on, channel type 2 and channel id 6. The request is then passed to AndroidPayManager. A
 * change of environment affects only requests built after it.
 */
package com.ixlefen.paylibraryunit;

import android.app.Activity;

import com.ixlefen.paylibrary.YWDataRequest;
import com.ixlefen.paylibrary.YWPayCallback;
import com.ixlefen.paylibrary.utils.YWLog;
import com.ixlefen.paylibraryunit.channel.HuaweiPayChannel;

public class PayApi {
	
	private static final String logTag = PayApi.class.getSimpleName();

	/**
	 * Read each time a request is built; only 0 or 1 is ever stored.
	 */
	private static int environment = 0;
	
	private static int channelId = 6;

	/**
	 * 设置环境
	 * 
	 * @param env
	 *            环境：0 或 1，其他值按 0 处理
	 */
	public static void setEnvironment(int env) {
		// Any other value, for example 5, resets the environment to 0 rather than keeping the
		// previous setting.
		if (env == 0
				|| env == 1) {
			environment = env;
		}else {
			environment = 0;
		}
	}
	
	/**
	 * 是否显示SDK日志
	 * 
	 * @param showLog
	 *            ture，显示；false,不显示
	 * 
	 */
	public static void setLogEnabled(boolean showLog) {
		YWLog.showLog(showLog);
	}
 
    /**
	 * @param activity
	 *            拉起支付的Activity
	 * @param payRequest
	 *            SDK请求参数实体类
	 * @param callback
	 *            支付结果回调接口
	 */
    public static synchronized void launchPay(Activity activity, YWPayRequest payRequest, YWPayCallback callback) {
		YWLog.d(logTag, "YWPayApi launchPay");
		YWDataRequest request = new YWDataRequest();
		request.setActivity(activity);
		request.setCallback(callback);
		request.setYwEnv(environment);
		request.setPayChannel(new HuaweiPayChannel());
		request.setWaitProductTime(3000);
		request.setSendProductRequest(true);
		request.setChannelType(2);
		request.setChannelId(channelId);
		AndroidPayManager.getInstance().launchPay(payRequest, request);
    }
	
    /**
	 * @param activity
	 *            拉起支付的Activity
	 * @param payRequest
	 *            SDK请求参数实体类
	 * @param callback
	 *            支付结果回调接口
	 */
    public static synchronized void cancelContract(Activity activity, YWPayRequest payRequest, YWPayCallback callback) {
		YWLog.d(logTag, "YWPayApi cancelContract");
		// Builds the request with the same settings as launchPay; only the manager call differs.
		YWDataRequest request = new YWDataRequest();
		request.setActivity(activity);
		request.setCallback(callback);
		request.setYwEnv(environment);
		request.setPayChannel(new HuaweiPayChannel());
		request.setWaitProductTime(3000);
		request.setSendProductRequest(true);
		request.setChannelType(2);
		request.setChannelId(channelId);
		AndroidPayManager.getInstance().cancelContract(payRequest, request);
    }
}
