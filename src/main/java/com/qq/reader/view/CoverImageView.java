package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A book cover: an image view that keeps the cover's 3:4 shape, its height following its width.
 */
public class CoverImageView extends ImageView {

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 4 / 3);
    }
}
