/*
 * Contract for removing one or many shelf marks, optionally deleting their files with an optional
 * completion Handler, checking shelf membership and listing books as JSON.
 */
package com.qq.reader.cservice.onlineread;

import android.os.Handler;

import com.qq.reader.common.mark.Mark;

import java.util.List;

public interface BookShelfService {

    void removeMark(Mark mark, boolean deleteFile, Handler handler);

    void removeMarks(List<Mark> marks, boolean deleteFile, Handler handler);

    boolean isOnShelf(long bookId);

    String getBookListJson();
}
