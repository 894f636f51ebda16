// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary.channel): what a pay channel reports back.
package com.ixlefen.paylibrary.channel;

import java.io.Serializable;

public class YWPayChannelResult implements Serializable {
    public int resultCode;
    public String resultMsg;
    public String errorCode;
    public String errorMsg;
    public String orderNum;
    public String realRechargeNum;
    public String userName;
    public String time;
}
