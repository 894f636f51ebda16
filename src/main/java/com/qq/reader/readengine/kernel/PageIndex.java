package com.qq.reader.readengine.kernel;

/**
 * A page relative to the one on screen; the left and right forms serve a two-page spread.
 */
public enum PageIndex {
    previous, current, next,
    previous_left, previous_right, current_left, current_right, next_left, next_right;

    /**
     * The index one page earlier; null before the previous page.
     */
    public PageIndex getPrevious() {
        switch (this) {
        case current: return previous;
        case next: return current;
        case current_left: return previous_left;
        case current_right: return previous_right;
        case next_left: return current_left;
        case next_right: return current_right;
        default: return null;
        }
    }

    /**
     * The index one page later; null after the next page.
     */
    public PageIndex getNext() {
        switch (this) {
        case previous: return current;
        case current: return next;
        case previous_left: return current_left;
        case previous_right: return current_right;
        case current_left: return next_left;
        case current_right: return next_right;
        default: return null;
        }
    }
}
