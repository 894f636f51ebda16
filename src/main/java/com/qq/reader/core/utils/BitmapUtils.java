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
     * The file decoded at full size; null when path is null or the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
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

    /**
     * The mirror image of the lower part of bitmap, ratio percent of its height, fading out
     * downwards (a reflection shown under a picture). Null for no bitmap or no height.
     */
    public static Bitmap createReflection(Bitmap bitmap, int ratio) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight() * ratio / 100;
        if (width <= 0 || height <= 0) {
            return null;
        }
        height = Math.min(height, bitmap.getHeight());
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, width, height,
                matrix, false);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        canvas.drawBitmap(reflection, 0, 0, null);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height, 0x70FFFFFF, 0x00FFFFFF,
                android.graphics.Shader.TileMode.CLAMP));
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return result;
    }
}
