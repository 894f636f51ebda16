// Stand-in for the vendor push SDK's connection listener (com.ixlefen.push.a.ArrivalListener): the channel's registration id, or an error code.
package com.ixlefen.push.a;

public interface ArrivalListener {

    void onSuccess(String token);

    void onError(int errorCode, String errorMsg);
}
