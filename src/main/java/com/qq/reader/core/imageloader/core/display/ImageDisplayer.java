/*
 * Sets the bitmap at once, then fades the view from transparent to opaque over the given time.
 */
package com.qq.reader.core.imageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the bitmap fading in over the given milliseconds (0 shows it at once).
 */
public class ImageDisplayer implements BitmapDisplayer {

    private final int durationMillis;

    public ImageDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        // Zero or a negative duration skips the animation.
        if (durationMillis > 0) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(durationMillis);
            imageView.startAnimation(fadeIn);
        }
    }
}
