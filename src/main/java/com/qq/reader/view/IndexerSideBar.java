/*
 * Splits its height into equal bands, one per letter, and draws each letter centred horizontally
 * in its band. A touch's y is mapped to a band index. Down and move events report that band's
 * letter only when the index differs from the last one reported, and up or cancel clears it.
 * Sliding across the bar therefore reports each letter once as the finger enters its band.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters beside a list; touching or sliding over it reports the letter under
 * the finger.
 */
public class IndexerSideBar extends View {

    /**
     * Told the letter under the finger whenever it changes.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    protected String[] letters = new String[0];
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the letter last reported, or -1 when no finger is down; it only suppresses repeat
     * reports and is not drawn.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexerSideBar(Context context) {
        super(context);
        init();
    }

    public IndexerSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(String[] letters) {
        // Null becomes an empty array, so the length checks in drawing and touch handling need no
        // null test.
        this.letters = letters == null ? new String[0] : letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Integer division; for example, height 520 with 26 letters gives bands of 20, and each
        // letter's baseline sits at the bottom of its band.
        int singleHeight = getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters, or before layout gives a height, there is nothing to map, so the event
        // goes through normal dispatch.
        if (letters.length == 0 || getHeight() == 0) {
            return super.dispatchTouchEvent(event);
        }
        // Uses the exact height rather than the rounded band; for example, y 95 of 520 with 26
        // letters gives 4.75, cast to index 4. A y past the bottom gives an index that is too
        // large and is skipped below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Consumes every event once letters are set, so after the down the bar keeps getting the
        // moves.
        return true;
    }
}
