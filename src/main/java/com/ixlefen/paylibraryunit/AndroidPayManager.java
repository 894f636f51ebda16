/*
 * A single shared manager takes a payment or contract-cancel request, throttles rapid repeat
 * calls, checks the caller's parameters and copies them into the data request, then hands it to
 * YWPayManager. Before handing it on, it attaches a YWLinkCallback so the library can drive the
 * prompt, progress and result dialogs through this class. Every incoming request is recorded in
 * pendingRequests. A user cancel on a progress dialog cancels and clears all of them, while
 * deliverResult removes only the request that finished.
 */
package com.ixlefen.paylibraryunit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixlefen.paylibrary.YWDataRequest;
import com.ixlefen.paylibrary.YWLinkCallback;
import com.ixlefen.paylibrary.YWPayManager;
import com.ixlefen.paylibrary.YWPayResponse;
import com.ixlefen.paylibrary.utils.YWLog;
import com.ixlefen.paylibrary.utils.YWViewUtil;
import com.ixlefen.paylibraryunit.dialog.DialogManager;
import com.ixlefen.paylibraryunit.view.YWBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPayManager {
	
	private static AndroidPayManager instance = null;
	
	/**
	 * Filled by each entry call, emptied as a whole by cancelPending and pruned one request at a
	 * time by deliverResult.
	 */
	private List<YWDataRequest> pendingRequests = Collections.synchronizedList(new ArrayList<YWDataRequest>());
	
	private static final String logTag = AndroidPayManager.class.getSimpleName();
	
	/**
	 * Time in milliseconds of the last accepted launchPay or cancelContract. Both entry points
	 * read and write it, so a cancel within 300 ms of a launch is throttled too.
	 */
	private long lastLaunchTime = 0;
	
	private AndroidPayManager() {
		
	}
	
	/**
	 * Creates the manager lazily with a double-checked lock, so concurrent first calls get the
	 * same object.
	 */
	public static AndroidPayManager getInstance() {
		if (instance == null) {
			synchronized (AndroidPayManager.class) {
				if (instance == null) {
					instance = new AndroidPayManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 支付SDK入口
	 * 
	 * @param payRequest
	 *            SDK请求参数实体类
	 * @param dataRequest
	 *            {@link YWDataRequest}，SDK对外接口需要传入的上下文对象，处理SDK流程总体数据状态
	 */
	public synchronized void launchPay(final YWPayRequest payRequest, YWDataRequest dataRequest) {
		YWLog.d(logTag, "YWAndroidPay launchPay");
		// The request is recorded before the throttle check, so even a rejected request sits in
		// the pending list.
		pendingRequests.add(dataRequest);
		// A call less than 300 ms after the last accepted one is answered with result code -4 and
		// the order-submitted text instead of running. For example, with the last accept at 1000,
		// a call at 1250 gives 250 < 300 and is rejected, while a call at 1300 passes.
		if(System.currentTimeMillis() - lastLaunchTime < 300) {
			String message = YWViewUtil.getString(dataRequest.getActivity().getApplicationContext(), "ywpay_order_submit");
			YWPayManager.getInstance().handleResult(-4, message, dataRequest);
		}else {
			// The time is stamped before validation, so a call that fails validation still blocks
			// the next 300 ms.
			lastLaunchTime = System.currentTimeMillis();
			// Each accepted request gets its own callback object, and all of them point back to
			// this manager's dialog and result methods.
			dataRequest.setLinkCallback(createLinkCallback());
			if (!validateRequest(payRequest, dataRequest)) {
				return;
			}
			// fillRequest changes and returns the same object, and is reached only when validation
			// passed.
			dataRequest = fillRequest(payRequest, dataRequest);
			YWPayManager.getInstance().launchPay(dataRequest);
		}
		
	}

	/**
	 * 解约SDK入口
	 * 
	 * @param payRequest  SDK请求参数实体类
	 * @param dataRequest {@link YWDataRequest}，SDK对外接口需要传入的上下文对象，处理SDK流程总体数据状态 
	 */
	public synchronized void cancelContract(final YWPayRequest payRequest, YWDataRequest dataRequest) {
		YWLog.d(logTag, "YWAndroidPay cancelContract");
		pendingRequests.add(dataRequest);
		// Same recording, throttle, validation and filling as launchPay; only the final library
		// call differs.
		if(System.currentTimeMillis() - lastLaunchTime < 300) {
			String message = YWViewUtil.getString(dataRequest.getActivity().getApplicationContext(), "ywpay_order_submit");
			YWPayManager.getInstance().handleResult(-4, message, dataRequest);
		}else {
			lastLaunchTime = System.currentTimeMillis();
			dataRequest.setLinkCallback(createLinkCallback());
			if (!validateRequest(payRequest, dataRequest)) {
				return;
			}
			dataRequest = fillRequest(payRequest, dataRequest);
			YWPayManager.getInstance().cancelContract(dataRequest);
		}
	}

	/**
	 * Reports result code -2 and returns false when payRequest is null, or when product type 2, 3
	 * or 4 lacks a positive gearId or months. For example, type 3 with gearId 5 and months 0
	 * fails, while type 1 with both at 0 passes.
	 */
	private static boolean validateRequest(YWPayRequest payRequest,
			YWDataRequest dataRequest) {
		if (payRequest == null) {
			String message = YWViewUtil.getString(dataRequest.getActivity(), "ywpay_param_error_pay_request", "pay request can not be null");
			YWPayManager.getInstance().handleResult(-2, message, dataRequest);
			return false;
		}
		// 包月、包天等开通类商品必须带有效的档位和月数
		if ((payRequest.productType == 2 || payRequest.productType == 3 || payRequest.productType == 4) && (payRequest.gearId <= 0 || payRequest.months <= 0)) {
			String format = YWViewUtil.getString(dataRequest.getActivity(), "ywpay_param_error_for_less_equal_d", "pay request can not be null");
			// The format receives the field description and the bound 0 as its arguments.
			String message = String.format(format, "for open month,gearId or months", 0);
			YWPayManager.getInstance().handleResult(-2, message, dataRequest);
			return false;
		}
		return true;
	}

	/**
	 * Copies the caller's fields into dataRequest and fixes userType at 0. It builds extendInfo as
	 * a JSON string holding version 1 and sdkSource as sdkChannel. For types 2 to 4 it also stores
	 * gearId, months and days there and uses days as ywAmount, while other types take ywAmount
	 * directly. Types 3 and 4 are also given trade type toSign.
	 */
	private static YWDataRequest fillRequest(YWPayRequest payRequest,
			YWDataRequest dataRequest) {
		dataRequest.setAppId(payRequest.appId);
		dataRequest.setAreaId(payRequest.areaId);
		dataRequest.setUserGuid(payRequest.userGuid);
		dataRequest.setAccessToken(payRequest.accessToken);
		dataRequest.setYwKey(payRequest.ywkey);
		dataRequest.setOpenId(payRequest.openId);
		dataRequest.setAmount(payRequest.amount);
		dataRequest.setImei(payRequest.imei);
		dataRequest.setSource(payRequest.source);
		int productType = payRequest.productType;
		dataRequest.setProductType(productType);
		dataRequest.setUserType(0);
		dataRequest.setDeviceType(payRequest.deviceType);
		dataRequest.setAppVersion(payRequest.appVersion);
		dataRequest.setContractType(payRequest.contractType);
		
		JSONObject extendInfo = new JSONObject();
		try {
			extendInfo.put("version", 1);
			extendInfo.put("sdkChannel", payRequest.sdkSource);
			if (productType == 2 || productType == 3 || productType == 4) {
				extendInfo.put("gearId", payRequest.gearId);
				extendInfo.put("months", payRequest.months);
				extendInfo.put("days", payRequest.days);
				dataRequest.setYwAmount(payRequest.days);
			}else {
				dataRequest.setYwAmount(payRequest.ywAmount);
			}
		} catch (JSONException e) {
			// If a put fails, the trace is printed and the keys added so far are still sent, along
			// with any ywAmount already set.
			e.printStackTrace();
		}
		dataRequest.setExtendInfo(extendInfo.toString());
		if(productType == 3 || productType == 4) {
			dataRequest.setTradeType("toSign");
		}
		return dataRequest;
	}
	

	/**
	 * 创建支付流程中显示、隐藏对话框及回传结果的回调
	 */
	private YWLinkCallback createLinkCallback() {
		// Pay and product waits share the single progress dialog with different texts, and both
		// hide calls dismiss that same dialog.
		return new YWLinkCallback() {
			
			@Override
			public void showPromptDialog(YWDataRequest request) {
				showPromptDialog2(request);
			}
			
			@Override
			public void showPayDialog(YWDataRequest request) {
				String title = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_progress_title_for_pay");
				String message = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_progress_message_for_pay");
				showWaitDialog(title, message, request);
			}
			
			@Override
			public void hidePayDialog() {
				DialogManager.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void showProductDialog(YWDataRequest request) {
				String title = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_progress_title_for_product");
				String message = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_progress_message_for_product");
				showWaitDialog(title, message, request);
			}
			
			@Override
			public void hideProductDialog() {
				DialogManager.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void payFinish(YWPayResponse response, YWDataRequest request) {
				deliverResult(response,request);
			}
		};
	}

	/**
	 * 显示支付提示对话框
	 * 
	 */
	private void showPromptDialog2(final YWDataRequest request) {
		YWLog.d(logTag, "YWAndroidPay showPromptDialog");
		// Confirming dismisses the prompt and starts payment through YWPayManager.startPay.
		// Cancelling, for example with the back key, reports result code -13 with the cancel text.
		Dialog dialog = DialogManager.getInstance().createPromptDialog(request.getActivity(), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//点击确认
				dialog.dismiss();
				YWPayManager.getInstance().startPay(request);
			}
		}, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				YWLog.d(logTag, "YWAndroidPay showPromptDialog cancel");
				String message = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_cancel");
				YWPayManager.getInstance().handleResult(-13, message, request);
			}
		});
		// An exception from show is printed and not rethrown.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            对话框展示文案
	 */
	private synchronized void showWaitDialog(String title, String message, final YWDataRequest request) {
		 YWLog.d(logTag, "YWAndroidPay showWaitDialog message : " + message);
		 // A user cancel on the progress dialog cancels every pending request, not only the one
		 // that opened it.
		 DialogManager.getInstance().showProgressDialog(request.getActivity(), title, message, new YWBaseDialog.OnUserCancelListener() {
				
				@Override
				public void onUserCancel() {
					String message = YWViewUtil.getString(request.getActivity().getApplicationContext(), "ywpay_cancel");
					cancelPending(message);
					
				}
			});
	}
	
	/**
	 * 处理等待阶段用户取消的对话框
	 * 
	 * @param message
	 *            用户取消提示文案
	 */
	private synchronized void cancelPending(String message) {
		YWLog.d(logTag, "YWAndroidPay handleUserCancel ");
		// Marks each pending request as cancelled and lets it report the message itself, then
		// empties the list.
		for(YWDataRequest request: pendingRequests) {
			request.setCancel(true);
			request.handleUserCancel(message);
		}
		pendingRequests.clear();
	}
	
	/**
	 * 处理支付最终结果，展示支付结果
	 */
	private synchronized void deliverResult(YWPayResponse response,YWDataRequest request) {
		YWLog.d(logTag, "YWAndroidPay handleResult");
		YWLog.d(logTag, "YWAndroidPay handleResult response : "+ response.toString());
		// The caller's callback takes precedence. Without one, the result message is toasted if an
		// activity exists, and otherwise it is only logged. The request is removed from the
		// pending list in every case.
		if (request.getCallback() != null ) {
			request.getCallback().payCallback(response);
		}else if (request.getActivity() != null) {
			Toast.makeText(request.getActivity().getApplicationContext(), response.resultMsg, Toast.LENGTH_LONG).show();
		}else {
			YWLog.d(logTag, "YWAndroidPay handleResult callback is null and activity is null! ");
		}
		pendingRequests.remove(request);
	}
}
