package format.epub.view;

import java.util.ArrayList;

/**
 * The element areas drawn on one page.
 */
public class ZLTextElementAreaArrayList extends ArrayList<TextElementArea> {
}
