package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.readpage.ReaderPageSwither;

/**
 * A row of page colours. The colour under the finger goes to the listener at once, so the page
 * shows it; lifting the finger chooses it. cancelColor gives the listener back the last chosen
 * colour (the page's colour when the picker was bound, until one is chosen).
 */
public class ColorPickerView extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {0xFFF6EFDC, 0xFFFFFFFF, 0xFFCCE8CF, 0xFFE3EDF6, 0xFFF6E3E3, 0xFFE0E0E0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int originalColor = ChannelHelper.ReaderSettings.pageBackgroundColor;
    private int selected = -1;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the colour the page has now as the chosen one.
     */
    public void bindPageSwitcher(ReaderPageSwither pageSwitcher) {
        originalColor = ChannelHelper.ReaderSettings.pageBackgroundColor;
    }

    public void cancelColor() {
        if (listener != null && ChannelHelper.ReaderSettings.pageBackgroundColor != originalColor) {
            listener.onColorChanged(originalColor);
        }
    }

    /**
     * Clears the highlighted colour; the page's colour now is the chosen one.
     */
    public void reset() {
        selected = -1;
        originalColor = ChannelHelper.ReaderSettings.pageBackgroundColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * w + 4, 4, (i + 1) * w - 4, getHeight() - 4, paint);
            if (i == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(0xFF4A90D9);
                canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, getHeight() - 2, paint);
            }
        }
    }

    /**
     * The colour under the finger shows on the page while the finger is down; lifting the finger
     * chooses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || getWidth() <= 0) {
            return true;
        }
        int i = (int) (event.getX() * COLORS.length / getWidth());
        if (i < 0 || i >= COLORS.length) {
            return true;
        }
        if (i != selected && listener != null) {
            listener.onColorChanged(COLORS[i]);
        }
        selected = i;
        if (action == MotionEvent.ACTION_UP) {
            originalColor = COLORS[i];
        }
        invalidate();
        return true;
    }
}
