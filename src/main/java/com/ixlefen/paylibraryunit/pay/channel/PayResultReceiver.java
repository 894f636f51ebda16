/*
 * Hands a payment result sent through Android's ResultReceiver to the PlatformPayChannel in
 * payChannel, which must be set before any result arrives.
 */
package com.ixlefen.paylibraryunit.pay.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.ixlefen.paylibrary.channel.YWPayChannelResult;

class PayResultReceiver extends ResultReceiver {
    PlatformPayChannel payChannel;

    protected PayResultReceiver() {
        // A null Handler makes onReceiveResult run on whichever thread delivers the result, not on
        // a posted looper.
        super((Handler) null);
    }

    @Override // android.os.ResultReceiver
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The Bundle must carry a YWPayChannelResult under "result"; it is stored on the channel
        // before platformPayFinish receives it.
        this.payChannel.payResult = (YWPayChannelResult) resultData.getSerializable("result");
        this.payChannel.platformPayFinish(this.payChannel.payResult);
    }
}
