/*
 * Wraps the bitmap in a rounded drawable with one fixed corner radius and sets it on the view.
 */
package com.qq.reader.core.imageloader.core.display;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * Shows the bitmap with rounded corners of the given radius in pixels.
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

    private final int cornerRadius;

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        this.cornerRadius = cornerRadiusPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        // The radius is in pixels, so callers convert dp themselves.
        drawable.setCornerRadius(cornerRadius);
        imageView.setImageDrawable(drawable);
    }
}
