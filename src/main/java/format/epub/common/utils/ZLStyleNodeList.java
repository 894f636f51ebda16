package format.epub.common.utils;

import format.epub.view.StyleNode;

import java.util.ArrayList;

/**
 * The style nodes of one laid-out page, parents before their children.
 */
public class ZLStyleNodeList extends ArrayList<StyleNode> {
}
