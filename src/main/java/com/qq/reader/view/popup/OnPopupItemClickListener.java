package com.qq.reader.view.popup;

/**
 * Click on a popup menu row; itemId is the id the row was added with.
 */
public interface OnPopupItemClickListener {
    boolean onItemClick(int itemId);
}
