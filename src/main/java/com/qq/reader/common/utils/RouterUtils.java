/*
 * Wraps ARouter calls: it looks up the ad service by route path and opens pages by route, passing
 * either a Bundle or a request code.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.adv.AdvService;

/**
 * 通过ARouter进行组件间通信
 * <p>
 * 支持获取服务/跳转到特定的页面
 */
public class RouterUtils {

    /**
     * 获取广告服务
     *
     * @return
     */
    public static AdvService getAdvService() {
        // Looked up on every call; the cast fails if the route returns a different type.
        return (AdvService) ARouter.getInstance().build("/adv/service/manager").navigation();
    }

    public static Object navigate(Activity activity, String page, Bundle bundle) {
        return ARouter.getInstance().build(page).with(bundle).navigation(activity);
    }

    public static void navigateForResult(Activity activity, int requestCode, String page) {
        ARouter.getInstance().build(page).navigation(activity, requestCode);
    }
}
