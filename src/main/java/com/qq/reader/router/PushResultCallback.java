/*
 * ARouter provider receiving a push message id with result codes.
 */
package com.qq.reader.router;

public interface PushResultCallback extends com.alibaba.android.arouter.facade.template.IProvider {
    void onPushResult(String msgId, int resultCode, int result);
}
