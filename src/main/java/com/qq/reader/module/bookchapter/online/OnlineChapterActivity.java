/*
 * Shows an online book's chapter list and opens the reader at a tapped chapter. onCreate resolves
 * the book's Mark from the intent, marks its chapter as current in the adapter and queues an
 * OnlineChapterListTask. The listener parses the answer into OnlineChapter objects and hands them
 * to showChapters on the UI thread, which fills the list and scrolls to the current row.
 * openChapter builds the Mark the reader starts from, preferring the shelf's stored mark.
 */
package com.qq.reader.module.bookchapter.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderLauncher;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of the online book whose Mark comes in extra "com.qq.reader.mark"
 * (OnlineBookHelper.openChapterAt), or whose id comes in "URL_BUILD_PERE_BOOK_ID" (JSBookDir). The mark's chapter is the current row; a tap opens the reader
 * at the tapped chapter.
 */
public class OnlineChapterActivity extends ReaderBaseActivity {
    private static final String TAG = "OnlineChapterActivity";

    private Mark mark;
    private ListView listView;
    private TextView statusText;
    private final OnlineChapterAdapter adapter = new OnlineChapterAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_chapter_activity);
        setTitle(R.string.route_title_online_chapter);
        ((TextView) findViewById(R.id.title_activity_text)).setText(R.string.route_title_online_chapter);
        // A Mark passed directly takes precedence; the book id extra is only read when it is
        // absent.
        mark = getIntent().getParcelableExtra("com.qq.reader.mark");
        // The page bridge "bookdir" sends only the book id: the shelf's mark, or a new online one.
        long bookId = getIntent().getLongExtra("URL_BUILD_PERE_BOOK_ID", 0L);
        if (mark == null && bookId > 0) {
            Mark stored = MarkDbHandler.getInstance().getMark(String.valueOf(bookId), true);
            mark = stored != null ? stored : MarkFactory.createFromId(bookId).setType(2);
        }
        listView = (ListView) findViewById(R.id.online_chapter_list);
        statusText = (TextView) findViewById(R.id.online_chapter_status);
        listView.setAdapter(adapter);
        // With no mark the page only shows the failure text: no click listener is set and no
        // request is made, so the list stays empty.
        if (mark == null) {
            statusText.setText(R.string.online_chapter_load_failed);
            return;
        }
        // The mark's chapter index wins over its chapter id when OnlineBookHelper set one.
        adapter.setCurrentChapterId(mark.getChapterIndex() > 0 ? mark.getChapterIndex() : mark.getChapterId());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChapter(position);
            }
        });
        statusText.setText(R.string.online_chapter_loading);
        // The parse runs in the listener callback; only the view work is posted to the UI thread.
        TaskScheduler.getInstance().addTask(new OnlineChapterListTask(mark.getBookId(), new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    final List<OnlineChapter> chapters = parse(new JSONObject(str));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChapters(chapters);
                        }
                    });
                } catch (Exception e) {
                    // Any parse failure, such as a malformed JSON answer, takes the same path as a
                    // connection error and shows the failure text.
                    onConnectionError(task, e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "chapter list: " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer can arrive after the activity started finishing, so its views
                        // are then left alone.
                        if (!isFinishing()) {
                            statusText.setText(R.string.online_chapter_load_failed);
                        }
                    }
                });
            }
        }));
    }

    /**
     * A missing "chapters" array yields an empty list; every chapter gets the mark's book id and a
     * price of 0 when none is given.
     */
    private List<OnlineChapter> parse(JSONObject json) {
        List<OnlineChapter> chapters = new ArrayList<OnlineChapter>();
        JSONArray list = json.optJSONArray("chapters");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            OnlineChapter chapter = new OnlineChapter(mark.getBookId(), item.optInt("chapterId"), item.optString("chapterName"));
            chapter.setUUID(item.optLong("uuid"));
            chapter.setFree(item.optBoolean("free"));
            chapter.setPrice((float) item.optDouble("price", 0));
            chapters.add(chapter);
        }
        return chapters;
    }

    private void showChapters(List<OnlineChapter> chapters) {
        if (isFinishing()) {
            return;
        }
        adapter.setData(chapters);
        adapter.notifyDataSetChanged();
        // The status text stays visible only to carry the empty message; with chapters it is
        // hidden.
        statusText.setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
        if (chapters.isEmpty()) {
            statusText.setText(R.string.online_chapter_empty);
        }
        // The adapter reports -1 when the current chapter id is not among the rows, and then no
        // row is selected.
        int current = (int) adapter.getCurrentPosition(0);
        if (current >= 0) {
            listView.setSelection(current);
        }
    }

    /**
     * Opens the reader at the chapter of the given row: where the reader has stored the book
     * file's chapters, it starts at that chapter's start point.
     */
    private void openChapter(int position) {
        OnlineChapter chapter = (OnlineChapter) adapter.getItem(position);
        if (chapter == null) {
            return;
        }
        // The shelf's stored mark is preferred so its file path is used when the book is on the
        // shelf; the activity's mark is the fallback.
        Mark stored = MarkDbHandler.getInstance().getMark(mark.getBookKey(), true);
        Mark target = (stored != null ? stored : mark).copy();
        target.setChapterId(chapter.getChapterId());
        // The index is set to the same id because onCreate prefers a positive chapter index over
        // the chapter id when choosing the current row.
        target.setChapterIndex(chapter.getChapterId());
        if (target.getFilePath() != null) {
            // The row position is used as an index into the file's chapter marks, e.g. row 3 takes
            // the start point of the fourth chapter mark; rows past the stored ones keep the
            // mark's own start point.
            List<Mark> fileChapters = MarkDbHandler.getInstance().getChapterMarks(target.getFilePath());
            if (position < fileChapters.size()) {
                target.setStartPoint(fileChapters.get(position).getStartPoint());
            }
        }
        Intent intent = new Intent();
        // The reader gets the chapter id both as "current_chapter" and inside the mark.
        intent.putExtra("current_chapter", chapter.getChapterId());
        intent.putExtra("com.qq.reader.mark", target);
        ReaderLauncher.startReader(intent, this);
    }
}
