/*
 * Hands the bitmap straight to the view, with no shaping or animation.
 */
package com.qq.reader.core.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the bitmap as it is.
 */
public class DefaultImageDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
