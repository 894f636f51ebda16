package com.dravovel.nyb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import butterknife.Unbinder;

/**
 * Small helpers of the app-shell screens.
 */
public class Tool {

    /**
     * Releases a screen's view bindings; a binding that is missing or already released is left.
     */
    public static void destroyButterKnife(Unbinder unbinder) {
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                // already unbound
            }
        }
    }

    /**
     * Decodes the image file at path; null when it is missing or no image.
     */
    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
