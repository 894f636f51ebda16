package com.qq.reader.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.reader.core.BaseApplication;

/**
 * Bitmap decoding from the app's resources and from files.
 */
public class BitmapUtils {

    /**
     * Returns null when the resource cannot be decoded.
     */
    public static Bitmap loadResourceBitmap(int resId) {
        return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), resId);
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadFileBitmapSampled(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
