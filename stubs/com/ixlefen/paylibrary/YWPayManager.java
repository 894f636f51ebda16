// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary.YWPayManager). Billing: this stand-in charges
// nothing. A request goes to its pay channel, whose platform answers (see YWPayChannelActivity) decide the
// result; contracts are never held, so a contract cancel always fails.
package com.ixlefen.paylibrary;

import com.ixlefen.paylibrary.channel.YWPayBaseChannel;
import com.ixlefen.paylibrary.channel.YWPayChannelResult;
import com.ixlefen.paylibrary.utils.YWLog;
import com.ixlefen.paylibrary.utils.YWViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class YWPayManager {
    private static final String TAG = "YWPayManager";
    private static YWPayManager instance;

    public static synchronized YWPayManager getInstance() {
        if (instance == null) {
            instance = new YWPayManager();
        }
        return instance;
    }

    public void launchPay(YWDataRequest request) {
        startPay(request);
    }

    /**
     * Hands the order to the request's pay channel.
     */
    public void startPay(YWDataRequest request) {
        if (request.isCancel()) {
            return;
        }
        YWPayBaseChannel channel = request.getPayChannel();
        if (channel == null || request.getActivity() == null) {
            handleResult(-2, YWViewUtil.getString(request.getActivity(), "ywpay_param_error_activity", "activity can not be null"), request);
            return;
        }
        if (request.getLinkCallback() != null) {
            request.getLinkCallback().showPayDialog(request);
        }
        channel.pay(request, buildOrderInfo(request));
    }

    /**
     * No contract is ever signed through this stand-in, so there is none to cancel.
     */
    public void cancelContract(YWDataRequest request) {
        handleResult(-1, YWViewUtil.getString(request.getActivity(), "ywpay_cancel_response_code_error", "cancel contract failed"), request);
    }

    public void handleResult(int resultCode, String message, YWDataRequest request) {
        YWPayResponse response = new YWPayResponse();
        response.resultCode = resultCode;
        response.resultMsg = message;
        response.productCode = -1;
        deliver(response, request);
    }

    /**
     * A channel's platform answer. Only resultCode 0 (paid) counts the product as delivered.
     */
    public void channelFinish(YWPayChannelResult result, YWDataRequest request) {
        if (request == null || request.isCancel()) {
            return;
        }
        YWPayResponse response = new YWPayResponse();
        response.resultCode = result.resultCode;
        response.resultMsg = result.resultMsg;
        response.errorCode = result.errorCode;
        response.errorMsg = result.errorMsg;
        response.orderNum = result.orderNum;
        response.productCode = result.resultCode == 0 ? 0 : -1;
        deliver(response, request);
    }

    private void deliver(YWPayResponse response, YWDataRequest request) {
        if (request.isFinished()) {
            return;
        }
        request.setFinished(true);
        YWLog.d(TAG, "deliver " + response);
        YWLinkCallback link = request.getLinkCallback();
        if (link != null) {
            link.hidePayDialog();
            link.payFinish(response, request);
        } else if (request.getCallback() != null) {
            request.getCallback().payCallback(response);
        }
    }

    private static String buildOrderInfo(YWDataRequest request) {
        StringBuilder sb = new StringBuilder();
        append(sb, "merchantId", String.valueOf(request.getAppId()));
        append(sb, "applicationID", String.valueOf(request.getAreaId()));
        append(sb, "amount", String.format(Locale.US, "%.2f", request.getAmount()));
        append(sb, "productName", String.valueOf(request.getYwAmount()));
        append(sb, "productDesc", request.getExtendInfo());
        append(sb, "requestId", request.getUserGuid() + "_" + System.currentTimeMillis());
        append(sb, "sdkChannel", String.valueOf(request.getChannelId()));
        append(sb, "merchantName", request.getSource());
        append(sb, "tradeType", request.getTradeType());
        append(sb, "productType", String.valueOf(request.getProductType()));
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(key).append('=').append(value);
        }
    }
}
