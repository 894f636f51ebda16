/*
 * Shows short toasts from either a literal message or a string resource id, both built with the
 * application context from BaseApplication rather than a caller's context.
 */
package com.qq.reader.core.utils;

import android.widget.Toast;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.toast.ToastHelper;

public class ToastUtils {
    public static void showToast(final String message) {
        ToastHelper.makeText(BaseApplication.getInstance(),
                message, Toast.LENGTH_SHORT).show();
    }
    public static void showToast(final int resId) {
        ToastHelper.makeText(BaseApplication.getInstance(),
                resId, Toast.LENGTH_SHORT).show();
    }
}
