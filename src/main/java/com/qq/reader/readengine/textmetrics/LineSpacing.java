/*
 * Computes vertical text spacing by multiplying a Paint's font height (descent minus ascent) by
 * shared static ratios. updateRatios reads a spacing level from reader settings and overwrites all
 * three ratios, so the height getters reflect a new level only after it runs.
 */
package com.qq.reader.readengine.textmetrics;

import android.graphics.Paint;

import com.qq.reader.ReaderApplication;
import com.qq.reader.config.ChannelHelper;

public class LineSpacing {
	/**
	 * These defaults apply until updateRatios first runs.
	 */
	public static float lineSpacingRatio = 1.5F;
	public static float paragraphSpacingRatio = 1.8F;
	public static float tallLineRatio = 4.0F;
	private static boolean enabled = true;

	public static float getLineSpacing(Paint paramPaint) {
		// With ascent -20 and descent 5, the height is 25, and 25 * 1.5 gives 37.5.
		return (paramPaint.descent() - paramPaint.ascent()) * lineSpacingRatio;
	}

	public static float getSmallLineHeight(Paint paramPaint) {
		// Uses a fixed 1.2 factor that updateRatios never changes.
		return (paramPaint.descent() - paramPaint.ascent()) * 1.2F;
	}

	public static float getParagraphHeight(Paint paramPaint) {
		return (paramPaint.descent() - paramPaint.ascent())
				* paragraphSpacingRatio;
	}

	public static float getTallLineHeight(Paint paramPaint) {
		return (paramPaint.descent() - paramPaint.ascent()) * tallLineRatio;
	}

	// Measures with the configured font size, then restores the paint's own size.
	public static float getLineHeightAtStandardSize(Paint paramPaint) {
		float f1 = paramPaint.getTextSize();
		paramPaint.setTextSize(ChannelHelper.ReaderSettings
				.getFontSize(ReaderApplication.getInstance()));
		float f2 = (paramPaint.descent() - paramPaint.ascent())
				* lineSpacingRatio;
		paramPaint.setTextSize(f1);
		return f2;
	}

	public static void setEnabled(boolean paramBoolean) {
		enabled = paramBoolean;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void updateRatios() {
		int i = ChannelHelper.ReaderSettings
				.getLineSpacingLevel(ReaderApplication.getInstance());
		// Level 0 gives 1.2/1.4/3.0 and level 1 gives 1.4/1.8/4.0. Any other value, including
		// negatives, gives 2.0/2.0/5.0.
		if (i == 0) {
			lineSpacingRatio = 1.2F;
			paragraphSpacingRatio = 1.4F;
			tallLineRatio = 3.0F;
		} else {
			if (i == 1) {
				lineSpacingRatio = 1.4F;
				paragraphSpacingRatio = 1.8F;
				tallLineRatio = 4.0F;
				return;
			}
			lineSpacingRatio = 2.0F;
			paragraphSpacingRatio = 2.0F;
			tallLineRatio = 5.0F;
		}
	}
}
