/*
 * Exposes CoreConfig's value and initialization as static calls, on top of the inherited common
 * utilities.
 */
package com.qq.reader.core.utils;

import android.content.Context;

import com.qq.reader.core.config.CoreConfig;

public class CoreUtils extends com.qq.reader.common.utils.CommonUtils {
    public static int getValue() {
        return CoreConfig.getValue();
    }
    
    public static void init(Context context){
        CoreConfig.init(context);
    }
}
