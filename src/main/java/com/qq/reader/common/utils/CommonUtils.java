package com.qq.reader.common.utils;

import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.BaseApplication;

/**
 * Small app-wide helpers.
 */
public class CommonUtils {

    /**
     * True while the user has not agreed to the privacy terms; the app then runs without network
     * actions of the account.
     */
    public static boolean isPrivacyMode() {
        return ChannelHelper.ReaderSettings.isPrivacyCheckRequired(BaseApplication.getInstance());
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
