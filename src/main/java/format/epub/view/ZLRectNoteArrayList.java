package format.epub.view;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The note marker rectangles drawn on one page.
 */
public class ZLRectNoteArrayList extends ArrayList<RectF> {
}
