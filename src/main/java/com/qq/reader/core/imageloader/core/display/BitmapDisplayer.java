package com.qq.reader.core.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap on its view; called on the main thread.
 */
public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);
}
