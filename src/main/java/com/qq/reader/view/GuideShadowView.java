/*
 * Draws one even-odd path made of the whole view rect plus the padded highlight rect, so the
 * overlap stays unfilled and the highlighted area shows through the shade. setHighLightRect stores
 * the highlight and redraws; with no highlight or no rect the whole view is shaded.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims the whole screen except the highlight rect (grown by its padding).
 */
public class GuideShadowView extends View {

    private GuideHighlight highlight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GuideShadowView(Context context) {
        super(context);
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHighLightRect(GuideHighlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Under EVEN_ODD the area covered by both rects is counted twice and left unpainted; the
        // default winding fill would paint the hole too, since both rects run clockwise.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (highlight != null && highlight.rect != null) {
            int p = highlight.padding;
            // Padding grows every side; for example, rect 100,200,300,260 with padding 8 leaves a
            // hole from 92,192 to 308,268.
            path.addRect(new RectF(highlight.rect.left - p, highlight.rect.top - p,
                    highlight.rect.right + p, highlight.rect.bottom + p), Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }
}
