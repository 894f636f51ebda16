/*
 * Keeps progress clamped to 0..max. On each draw it splits the width left after padding and the
 * label into a reached bar up to the progress point, the percentage label right after it, and an
 * unreached bar from the label's end to the right edge. The height comes from the text's line
 * height plus the vertical padding.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar that writes its percentage at the end of the reached part.
 */
public class NumberProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(0xFF3D8AF7);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF3D8AF7);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps max positive for the divisions in onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // For example, with max 100 a value of 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Descent minus ascent is the text's full line height; resolveSize lets an exact or
        // smaller parent size win.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division rounds down; for example, progress 37 of max 120 gives 3700 / 120,
        // which is 30%.
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The label's width is taken out of the bar space so the label can sit inline without
        // pushing past the right padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centreY = getHeight() / 2f;
        float barHeight = Math.max(2f, getResources().getDisplayMetrics().density * 2);
        // For example, left 10, width 300 and progress 30 of 120 give 10 + 75 = 85.
        float reachedEnd = left + width * progress / max;
        canvas.drawRect(left, centreY - barHeight / 2, reachedEnd, centreY + barHeight / 2, reachedPaint);
        // Starts the label at reachedEnd and moves the baseline by half of descent plus ascent,
        // which centres the text vertically on the bar.
        canvas.drawText(text, reachedEnd, centreY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float restStart = reachedEnd + textWidth;
        // Skipped once the label already reaches the end, as at full progress, where restStart
        // equals the limit.
        if (restStart < left + width + textWidth) {
            canvas.drawRect(restStart, centreY - barHeight / 2, left + width + textWidth, centreY + barHeight / 2,
                    unreachedPaint);
        }
    }
}
