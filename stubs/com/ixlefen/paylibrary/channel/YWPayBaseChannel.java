// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary.channel): base of a platform pay channel.
package com.ixlefen.paylibrary.channel;

import android.app.Activity;

import com.ixlefen.paylibrary.YWDataRequest;
import com.ixlefen.paylibrary.YWPayManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class YWPayBaseChannel {
    protected Activity activity;
    private YWDataRequest request;

    /**
     * Hands the order to the platform. The channel answers through platformPayFinish.
     */
    public void pay(YWDataRequest request, String orderInfo) {
        this.request = request;
        this.activity = request.getActivity();
        platformPay(orderInfo);
    }

    protected abstract void platformPay(String orderInfo);

    /**
     * Order info is "key=value" pairs joined by '&', values URL-encoded.
     */
    protected Map<String, String> parseData(String orderInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (orderInfo == null) {
            return map;
        }
        for (String pair : orderInfo.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            try {
                map.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    public void platformPayFinish(YWPayChannelResult result) {
        YWPayManager.getInstance().channelFinish(result, request);
    }
}
