/*
 * Draws the image inside a circle centred in the view, radius half the shorter side; onDraw
 * rebuilds the clip path every frame, so resizes need no extra handling.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A user's avatar: the image drawn inside the largest circle that fits the view.
 */
public class UserCircleImageView extends ImageView {
    private final Path clip = new Path();

    public UserCircleImageView(Context context) {
        super(context);
    }

    public UserCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // A 200 by 120 view gives centre (100, 60) and radius 60, cutting off the sides.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring limits the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
