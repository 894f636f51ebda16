package com.qq.reader.common.mark;

import com.qq.reader.common.db.handle.MarkDbHandler;

/**
 * Shelf lookups for local book files.
 */
public class BookMarkUtil {

    /**
     * Whether the file at this path is already on the shelf (a local book's mark key is its path).
     */
    public static boolean hasMark(String filePath) {
        return MarkDbHandler.getInstance().queryMark(filePath, false) != null;
    }

    /**
     * Names that are never offered as books: hidden entries and the folders and index files that
     * archivers and file managers leave behind.
     */
    public static boolean isFilteredName(String name) {
        return name.startsWith(".") || name.startsWith("__MACOSX") || name.equalsIgnoreCase("Thumbs.db")
                || name.equalsIgnoreCase("desktop.ini");
    }
}
