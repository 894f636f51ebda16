// Stand-in for the vendor pay SDK (com.ixlefen.paylibraryunit.channel.YWPayChannelReceiver): carries the
// platform pay answer back from YWPayChannelActivity.
package com.ixlefen.paylibraryunit.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class YWPayChannelReceiver extends ResultReceiver {

    public interface ResultListener {
        void onResult(int resultCode, Bundle resultData);
    }

    private ResultListener resultListener;

    public YWPayChannelReceiver(Handler handler) {
        super(handler);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
