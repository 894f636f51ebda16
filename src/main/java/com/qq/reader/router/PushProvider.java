package com.qq.reader.router;

/**
 * 推送模块
 */
public interface PushProvider extends com.alibaba.android.arouter.facade.template.IProvider {
}
