// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary): the answer handed to YWPayCallback.
package com.ixlefen.paylibrary;

public class YWPayResponse {
    public int resultCode;
    public String resultMsg;
    public String errorCode;
    public String errorMsg;
    public int productCode;
    public String orderNum;

    @Override
    public String toString() {
        return "YWPayResponse{resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", productCode=" + productCode + ", orderNum=" + orderNum + "}";
    }
}
