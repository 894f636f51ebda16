/*
 * Bitmap helpers: one tiles a list of drawables over a new bitmap, the other returns a copy of a
 * bitmap with a color drawn over it.
 */
package com.qq.reader.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class BitmapUtil {

	/**
	 *  平铺drawable图像
	 *  @param l : drawable容器
	 *  @param tileWidth
	 *  @param tileHeight
	 *  @param destWidth
	 *  @param destHeight
	 *  @return 
	 */
	public static Bitmap tileDrawables(ArrayList<Drawable> l, int tileWidth,
            int tileHeight, int destWidth, int destHeight) {

        // A null list, an empty list or any zero size returns null, which also keeps the divisions
        // and the modulo below off zero.
        if (l == null || l.isEmpty() || tileHeight == 0 || tileWidth == 0
                || destHeight == 0 || destWidth == 0) {
            return null;
        }

        // 不透明底，省50%的内存
        Bitmap destMap = Bitmap.createBitmap(destWidth, destHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(destMap);

        // 计算图像能构成的行列数
        final int rowCount = destHeight / tileHeight + 1;
        final int colCount = destWidth / tileWidth + 1;
        int position = 0;

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                // Drawables cycle through the list by cell index: with 3 drawables and 4 columns,
                // row 1 starts with drawable 1.
                position = i * colCount + j;
                int k = position % l.size();

                Drawable d = l.get(k);
                // Odd rows start from the right edge, so their overflow falls on the left side.
                if (i % 2 == 1) {
                    d.setBounds(destWidth - (j + 1) * tileWidth, i * tileHeight,
                            destWidth - j * tileWidth, (i + 1) * tileHeight);
                } else {
                    d.setBounds(j * tileWidth, i * tileHeight, (j + 1)
                            * tileWidth, (i + 1) * tileHeight);
                }
                d.draw(canvas);
            }
        }
        return destMap;
    }

	/**
	 * 在bmp上叠加一层color
	 * 
	 * @param bmp
	 * @param color
	 * @return
	 */
	public static Bitmap tintBitmap(Bitmap bmp, int color) {

		Bitmap newBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newBitmap);
		// 正常画原图像
		canvas.drawBitmap(bmp, 0, 0, null);
		// 在整张画布上叠加color
		canvas.drawColor(color);
		canvas.save();
		canvas.restore();
		
		return newBitmap;
	}
}
