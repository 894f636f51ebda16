package com.qq.reader.module.readpage;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.UserMarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.bookchapter.BookmarkAdapter;
import com.qq.reader.module.bookstore.qweb.fragment.DialogCallback;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.epub.EpubReadEngine;
import com.qq.reader.view.RemarkDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The reader's bookmarks and notes in the open book: a bookmark at the page on screen, a note
 * written in RemarkDialog, the list of both (BookmarkAdapter, grouped by chapter) where a tap
 * jumps to the mark and a long press deletes it.
 */
public class ReadPageBookmarks {
    private final ReaderPageActivity activity;
    private AlertDialog listDialog;

    public ReadPageBookmarks(ReaderPageActivity activity) {
        this.activity = activity;
    }

    /**
     * A mark of the given type at the start of the page on screen, its content the page's first
     * line. Its chapter (id = the chapter's number) is the online chapter on screen, the EPUB
     * chapter of the page, or in a TXT book the last chapter that starts at or before it (0 before
     * the first). Null while the book is not laid out.
     */
    public UserMark getCurrentMark(int type) {
        BaseReadEngine engine = activity.getEngine();
        if (engine == null || !engine.isReady()) {
            return null;
        }
        long position = engine.getCurrentPosition().getPosition();
        UserMark userMark = new UserMark().setBookKey(activity.getMark().getMarkId()).setMarkType(type);
        userMark.setStartPoint(position)
                .setPercent(String.format(Locale.US, "%.1f%%", engine.getPercent()))
                .setMarkTime(System.currentTimeMillis());
        if (engine instanceof EpubReadEngine) {
            int chapter = ((EpubReadEngine) engine).getChapterIndex();
            userMark.setChapterId(chapter + 1).setChapterName(((EpubReadEngine) engine).getChapterTitle(chapter));
        } else if (activity.isOnlineReading()) {
            userMark.setChapterId(activity.getMark().getChapterId());
        } else {
            List<Mark> chapters = activity.getChapters();
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getStartPoint() > position) {
                    break;
                }
                userMark.setChapterId(i + 1).setChapterName(chapters.get(i).getChapterName());
            }
        }
        String text = engine.getPageLayout().getPageText();
        if (text != null) {
            for (String line : text.split("\n")) {
                if (line.trim().length() > 0) {
                    userMark.setContent(line.trim());
                    break;
                }
            }
        }
        return userMark;
    }

    public boolean isBookmarked() {
        UserMark current = getCurrentMark(UserMark.TYPE_BOOKMARK);
        return current != null && UserMarkDbHandler.getInstance().isMarkExist(current);
    }

    /**
     * Puts a bookmark at the page on screen. False when the page has one already or the book is
     * not laid out.
     */
    public boolean addBookmark() {
        UserMark current = getCurrentMark(UserMark.TYPE_BOOKMARK);
        if (current == null || UserMarkDbHandler.getInstance().isMarkExist(current)
                || !UserMarkDbHandler.getInstance().addMark(current)) {
            return false;
        }
        ToastHelper.makeText(activity, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The top bar's bookmark button: removes the page's bookmark, or puts one there. True when the
     * page has a bookmark afterwards.
     */
    public boolean toggleBookmark() {
        UserMark current = getCurrentMark(UserMark.TYPE_BOOKMARK);
        if (current == null) {
            return false;
        }
        if (UserMarkDbHandler.getInstance().isMarkExist(current)) {
            UserMarkDbHandler.getInstance().deleteMark(current);
            ToastHelper.makeText(activity, R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
            return false;
        }
        return addBookmark();
    }

    /**
     * The book's bookmarks and notes, by position.
     */
    public List<UserMark> getMarks() {
        return UserMarkDbHandler.getInstance().getMarks(activity.getMark().getMarkId(), UserMark.TYPE_ALL);
    }

    /**
     * Opens the note editor; a saved note is stored at the page on screen.
     */
    public RemarkDialog showRemarkDialog() {
        RemarkDialog dialog = new RemarkDialog(activity);
        dialog.setListener(new RemarkDialog.SaveListener() {
            @Override
            public void onSave(String remark) {
                UserMark note = getCurrentMark(UserMark.TYPE_NOTE);
                if (note == null || remark.length() == 0) {
                    return;
                }
                note.setRemark(remark).setContent(remark);
                if (UserMarkDbHandler.getInstance().addMark(note)) {
                    ToastHelper.makeText(activity, R.string.note_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Lists the bookmarks and notes grouped by chapter: a tap goes to the mark, a long press
     * deletes it.
     */
    public AlertDialog showBookmarks() {
        final BookmarkAdapter adapter = new BookmarkAdapter(activity);
        adapter.addMarks(new ArrayList<Mark>(getMarks()));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.bookmark_list_title);
        if (adapter.getCount() == 0) {
            builder.setMessage(R.string.bookmark_list_empty);
        } else {
            builder.setView(list);
        }
        listDialog = builder.create();
        adapter.setClickListener(new DialogCallback() {
            @Override
            public void onResult(Object obj) {
                listDialog.dismiss();
                activity.gotoMark((Mark) obj);
            }

            @Override
            public void onError(Object obj) {
                if (UserMarkDbHandler.getInstance().deleteMark((UserMark) obj)) {
                    adapter.removeMark((Mark) obj);
                    adapter.notifyDataSetChanged();
                    ToastHelper.makeText(activity, R.string.bookmark_removed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        listDialog.show();
        return listDialog;
    }
}
