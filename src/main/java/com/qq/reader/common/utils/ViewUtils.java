/*
 * Small View helpers that change a layout margin or apply a style through ResourceUtil.
 */
package com.qq.reader.common.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View 辅助工具
 */
public class ViewUtils {

	/**
	 * 设置layout的margin_right，单位dp
	 */
    public static void setRightMarginDp(View view, int marginDp) {
        // The view's layout params are cast to margin params. The left, top and bottom margins are
        // kept, and only the right margin is replaced after conversion from dp to px.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        margin.setMargins( margin.leftMargin, margin.topMargin,
        		ResourceUtil.dp2px(marginDp), margin.bottomMargin);
        view.setLayoutParams(margin);
    }

    public static void applyOptionalStyle(View view, int resId) {
        // A resource id of 0 means no style, so the call is skipped.
        if (resId != 0) {
            ResourceUtil.applyStyle(view, resId);
        }
    }
}
