package com.qq.reader.filebrowser.view;

/**
 * Told when a row of the file list is checked or unchecked.
 */
public interface OnItemCheckListener {
    void onItemCheck(FileEntry entry, boolean isChecked);
}
