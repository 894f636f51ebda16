/*
 * Repairs the stored file path of a bookmark received by broadcast. On the database-update action
 * it reads the parcelled Mark, and if that mark has no book id but has a file path, it looks up
 * the stored mark for that path and saves the incoming mark under the stored path.
 */
package com.qq.reader.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;

public class DBMarkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String bookPath;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ReaderConfig.dbUpdateAction.equals(action)) {
            Mark mark = intent.getParcelableExtra("com.qq.reader.mark");
            // The path is assigned inside the condition, so it is read only when the book id is 0,
            // and empty or null paths skip the lookup.
            if (mark.getBookId() == 0 && (bookPath = mark.getFilePath()) != null && !bookPath.equals("")) {
                Mark stored = MarkDbHandler.getInstance().queryMark(bookPath, false);
                if (stored != null) {
                    // The incoming mark keeps its other fields and takes only the stored file path
                    // before it is saved.
                    mark.setFilePath(stored.getFilePath());
                    MarkDbHandler.getInstance().saveMark(mark);
                }
            }
        }
    }
}
