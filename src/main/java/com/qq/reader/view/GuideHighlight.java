/*
 * Holds the rectangle and padding that GuideDialog passes to its shadow view.
 */
package com.qq.reader.view;

import android.graphics.Rect;

public class GuideHighlight {

    public Rect rect;

    public int padding;
}
