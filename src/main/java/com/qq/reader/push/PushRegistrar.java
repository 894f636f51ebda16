package com.qq.reader.push;

import android.app.Activity;

/**
 * 推送注册者接口
 */
public interface PushRegistrar {
    /**
     * 注册
     */
    void register(Activity context);

    /**
     * 上传token
     */
    void uploadToken();
}
