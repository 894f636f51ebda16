package com.qq.reader.common.utils;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.mark.BookMarkUtil;

import java.io.File;
import java.io.FilenameFilter;

public class BookFileUtil {
    /**
     * Returns null when the book directory is missing. Otherwise it lists .qb and .txt files,
     * matched case-insensitively, that have no bookmark and were not taken off the shelf.
     */
    public static File[] listBookFiles() {
        File file = new File(ReaderConfig.ebookDirPath);
        return file.exists()?file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename != null && (filename.toLowerCase().endsWith(".qb") || filename.toLowerCase().endsWith(".txt")) &&
                        !BookMarkUtil.hasMark(dir + "/" + filename) && !BookMarkUtil.isRemovedFromShelf(dir + "/" + filename);
            }
        }):null;
    }
}
