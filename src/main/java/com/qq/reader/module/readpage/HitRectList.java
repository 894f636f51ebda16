/*
 * Holds the tappable rectangles recorded while one page is rendered and reports whether a point
 * lands in any of them.
 */
package com.qq.reader.module.readpage;

import java.util.ArrayList;
import java.util.List;

public class HitRectList
{

    public HitRectList()
    {
        areas = new ArrayList<HitRect>();
    }

    public void addArea(HitRect hitrect)
    {
        areas.add(hitrect);
    }

    /**
     * Stops at the first match; null entries are skipped, and an empty list answers false.
     */
    public boolean hitTest(int i, int j)
    {
        for (HitRect hitrect : areas)
        {
            if (hitrect != null && hitrect.containsPoint(i, j))
                return true;
        }
        return false;
    }

    public void clear()
    {
        areas.clear();
    }

    private List<HitRect> areas;
}
