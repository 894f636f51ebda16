/*
 * Wraps one rectangle for touch testing; a null rectangle never reports a hit, and the edges
 * follow Rect.contains.
 */
package com.qq.reader.module.readpage;

import android.graphics.Rect;

public class HitRect
{

    public HitRect(Rect rect)
    {
        area = rect;
    }

    public boolean containsPoint(int i, int j)
    {
        return area != null ? area.contains(i, j) : false;
    }

    private Rect area;
}
