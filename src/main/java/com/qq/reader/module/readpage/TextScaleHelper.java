package com.qq.reader.module.readpage;

import android.content.Context;
import android.text.TextPaint;

/**
 * The scale the system's font size setting applies to reading text.
 */
public class TextScaleHelper {

    public static float getScale(Context context, TextPaint paint) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale > 0 ? scale : 1F;
    }
}
