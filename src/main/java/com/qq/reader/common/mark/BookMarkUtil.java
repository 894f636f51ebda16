package com.qq.reader.common.mark;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.core.utils.PrefsHelper;

/**
 * Shelf lookups for local book files.
 */
public class BookMarkUtil {

    private static final String PREFS_REMOVED = "shelf_removed_files";

    /**
     * Whether the file at this path is already on the shelf (a local book's mark key is its path).
     */
    public static boolean hasMark(String filePath) {
        return MarkDbHandler.getInstance().queryMark(filePath, false) != null;
    }

    /**
     * Whether the book at this path was taken off the shelf while its file was kept: the shelf
     * then does not add the file again by itself (an import still can).
     */
    public static boolean isRemovedFromShelf(String filePath) {
        return PrefsHelper.getBoolean(PREFS_REMOVED, filePath, false);
    }

    /**
     * Remembers (true) or forgets (false) that the book at this path was taken off the shelf
     * while its file stays.
     */
    public static void setRemovedFromShelf(String filePath, boolean removed) {
        PrefsHelper.putBoolean(PREFS_REMOVED, filePath, removed);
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
