/*
 * Measures single-character widths with a TextPaint. CJK, Latin-range and curly punctuation
 * characters are measured directly, and every other character reuses one cached width. The cache
 * keeps whichever paint's width was measured first, so resetCache is needed after the paint
 * changes.
 */
package com.qq.reader.readengine.textmetrics;

import android.text.StaticLayout;
import android.text.TextPaint;

import com.qq.reader.common.utils.ResourceUtil;

public class TextWidthMeasurer {
	private float cachedCjkWidth;

	public float measureCharWidth(char paramChar, TextPaint paramTextPaint) {
		if (ResourceUtil.isCjkChar(paramChar))
			return StaticLayout.getDesiredWidth(String.valueOf(paramChar), 0, 1,
					paramTextPaint);
		if ((paramChar <= 255) || (paramChar == '“') || (paramChar == '”')
				|| (paramChar == '‘') || (paramChar == '’')
				|| (paramChar == '…')) {
			return paramTextPaint.measureText(new char[] { paramChar }, 0, 1);
		}
		// Other wide characters share one cached full-width measurement.
		if (cachedCjkWidth <= 0.0F)
			cachedCjkWidth = paramTextPaint.measureText("中");
		return cachedCjkWidth;
	}

	public void resetCache() {
		// The negative marker forces a remeasure on the next call.
		cachedCjkWidth = -1.0F;
	}
}
