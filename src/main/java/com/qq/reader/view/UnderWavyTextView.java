/*
 * Lets the normal text drawing run first, then walks the text layout line by line and strokes a
 * wavy path under each line that has width. Each wave is built from quadratic curves half a
 * wavelength wide that bend up and down in turn around a line just below the descent. Wave size
 * and stroke width scale with screen density.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that draws a wavy line under each line of its text, in a lighter shade of the text
 * colour.
 */
public class UnderWavyTextView extends TextView {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final float waveLength;
    private final float waveHeight;

    public UnderWavyTextView(Context context) {
        this(context, null);
    }

    public UnderWavyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderWavyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, a full wave spans 16 px with a 3 px height, and the stroke is 2 px wide.
        waveLength = 8 * density;
        waveHeight = 1.5f * density;
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int color = getCurrentTextColor();
        // Keeps the text colour's RGB and replaces its alpha with a fixed partial one, so the wave
        // follows colour changes on every draw.
        wavePaint.setColor((color & 0x00FFFFFF) | 0x66000000);
        int left = getCompoundPaddingLeft();
        // Layout coordinates are relative to the text area, so the compound left padding and
        // extended top padding move them into view coordinates.
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            float start = left + layout.getLineLeft(i);
            float end = left + layout.getLineRight(i);
            // Lines with no width, such as empty lines, get no wave.
            if (end <= start) {
                continue;
            }
            // Sits one waveHeight below the descent, so the upward humps rise only as far as the
            // descent.
            float y = top + layout.getLineBaseline(i) + layout.getPaint().getFontMetrics().descent + waveHeight;
            wavePath.reset();
            wavePath.moveTo(start, y);
            boolean up = true;
            // Steps half a wavelength at a time, with the last step cut to end; for example, a 100
            // px line with 16 px waves takes 13 steps, the last one 4 px wide.
            for (float x = start; x < end; x += waveLength / 2) {
                float next = Math.min(x + waveLength / 2, end);
                // Control points sit twice the height away because a quadratic curve reaches only
                // halfway to its control point, so each peak lands waveHeight from the line.
                wavePath.quadTo((x + next) / 2, up ? y - waveHeight * 2 : y + waveHeight * 2, next, y);
                up = !up;
            }
            canvas.drawPath(wavePath, wavePaint);
        }
    }
}
