package format.epub.view;

/**
 * A styled element of a laid-out page: its style, the enclosing element's node and the next node
 * of the same parent.
 */
public class StyleNode {
    public Object style;
    public StyleNode parent;
    public StyleNode next;

    public StyleNode(Object style, StyleNode parent) {
        this.style = style;
        this.parent = parent;
    }
}
