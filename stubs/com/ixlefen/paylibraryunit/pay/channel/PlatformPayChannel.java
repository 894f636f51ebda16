// Stand-in for the vendor pay SDK (com.ixlefen.paylibraryunit.pay.channel.PlatformPayChannel): a channel whose
// platform answers through PayResultReceiver; the last answer is kept in payResult.
package com.ixlefen.paylibraryunit.pay.channel;

import com.ixlefen.paylibrary.channel.YWPayBaseChannel;
import com.ixlefen.paylibrary.channel.YWPayChannelResult;

public abstract class PlatformPayChannel extends YWPayBaseChannel {
    YWPayChannelResult payResult;
}
