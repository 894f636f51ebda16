/*
 * Draws the bitmap as a circular drawable and, when a stroke colour was given, lays an oval ring
 * over it so the edge gets an outline.
 */
package com.qq.reader.core.imageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * Shows the bitmap cut to a circle, ringed by a 1dp stroke when a stroke colour is given.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    /**
     * Null means no ring is drawn.
     */
    private final Integer strokeColor;

    public CircleBitmapDisplayer() {
        this.strokeColor = null;
    }

    public CircleBitmapDisplayer(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        circle.setCircular(true);
        if (strokeColor == null) {
            imageView.setImageDrawable(circle);
            return;
        }
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // Stroke is one dp rounded to whole pixels and never under 1, e.g. density 2.75 gives 3
        // px.
        ring.setStroke(Math.max(1, Math.round(imageView.getResources().getDisplayMetrics().density)), strokeColor);
        // The ring is the top layer, so it covers the circle's edge.
        imageView.setImageDrawable(new LayerDrawable(new Drawable[]{circle, ring}));
    }
}
