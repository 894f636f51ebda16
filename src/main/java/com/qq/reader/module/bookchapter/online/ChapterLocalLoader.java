package com.qq.reader.module.bookchapter.online;

import android.content.Context;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The local store of an online book's chapters: the book's folder, which holds its chapter files
 * and its chapter data.
 */
public class ChapterLocalLoader {
    private final Mark mark;

    public ChapterLocalLoader(Context context, Mark mark) {
        this.mark = mark;
    }

    /** Makes ready the folder a new chapter list is saved in; fails when it cannot be made. */
    public void refresh() throws IOException {
        File dir = new File(BookFileUtils.bookPathForId(mark.getBookId()));
        if (!FileUtils.ensureDir(dir) && !dir.isDirectory()) {
            throw new IOException("cannot make " + dir);
        }
    }
}
