/*
 * Enables both HttpOptions flags on first class load; isDefaultMode accepts displayMode 0 or 1,
 * including the initial 0.
 */
package com.qq.reader.config;

import com.qq.reader.core.http.HttpOptions;

public class NetworkConfig {
    public static boolean debugEnabled = true;
    public static int displayMode = 0;

    static {
        HttpOptions.debugEnabled = true;
        HttpOptions.featureEnabled = true;
    }

    public static boolean isDefaultMode() {
        return displayMode == 0 || displayMode == 1;
    }
}
