/*
 * Lists an audio book's chapters fetched from the server and queues a chapter's download on tap.
 * onCreate sets up the list and schedules AudioChapterListTask. Its JSON reply is parsed into
 * chapters and playUrls, two lists kept at matching positions, and showChapters fills them on the
 * UI thread. download reads both lists by the tapped row's position and hands a task to
 * AudioDownloadManager, whose callback refreshes the list.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.cservice.download.audio.AudioChapterDownloadTask;
import com.qq.reader.cservice.download.audio.AudioDownloadManager;
import com.qq.reader.cservice.download.task.DownloadTask;
import com.qq.reader.module.bookchapter.online.OnlineChapterAdapter;
import com.qq.reader.plugin.audiobook.AudioChapterListTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of an audio book (route /ting/download, extra "mediaBookId"): its chapters, a
 * downloaded one marked; a tap queues that chapter's download, which the player then plays from
 * the file.
 */
public class AudioBookDownloadActivity extends ReaderBaseActivity {
    private static final String TAG = "AudioBookDownload";

    /**
     * This is 0 when the extra is missing, and it is sent as is with the chapter list request.
     */
    private long mediaBookId;
    /**
     * chapters and playUrls are parallel lists: entry i of playUrls belongs to entry i of
     * chapters, because both are appended together in showChapters.
     */
    private final List<OnlineChapter> chapters = new ArrayList<OnlineChapter>();
    private final List<String> playUrls = new ArrayList<String>();
    private OnlineChapterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiobook_download);
        mediaBookId = getIntent().getLongExtra("mediaBookId", 0);
        ListView list = (ListView) findViewById(R.id.audio_download_list);
        adapter = new OnlineChapterAdapter();
        adapter.setBookType(1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes chapters directly, because the adapter is fed that same
                // list.
                download(position);
            }
        });
        TaskScheduler.getInstance().addTask(new AudioChapterListTask(mediaBookId, new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    // Parsing runs on the task's callback thread and only the view work moves to
                    // the UI thread. A reply that is not JSON goes to onConnectionError, just like
                    // a network failure.
                    final JSONObject json = new JSONObject(str);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChapters(json);
                        }
                    });
                } catch (Exception e) {
                    onConnectionError(task, e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "chapter list: " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply may land after the screen has closed, and then no toast is
                        // shown.
                        if (!isFinishing()) {
                            Toast.makeText(AudioBookDownloadActivity.this, R.string.player_load_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }));
    }

    private void showChapters(JSONObject json) {
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.audio_download_book_name)).setText(json.optString("audioName"));
        JSONArray list = json.optJSONArray("chapters");
        // A missing chapters array leaves the list empty without an error.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            OnlineChapter chapter = new OnlineChapter(mediaBookId, item.optInt("chapterId"), item.optString("chapterName"));
            // A chapter without a free flag counts as free, and one without a price costs 0.
            chapter.setFree(item.optBoolean("free", true));
            chapter.setPrice((float) item.optDouble("price", 0));
            chapters.add(chapter);
            playUrls.add(item.optString("playUrl"));
        }
        adapter.setData(chapters);
        adapter.notifyDataSetChanged();
    }

    private void download(int position) {
        OnlineChapter chapter = chapters.get(position);
        AudioChapterDownloadTask task = new AudioChapterDownloadTask(mediaBookId, chapter.getChapterId(),
                playUrls.get(position), new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may run off the UI thread, so the refresh is posted there
                        // to redraw rows with their new download state.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        DownloadTask queued = AudioDownloadManager.getInstance().addTask(task, true);
        // A null from addTask leaves nothing to restart.
        if (queued != null && queued.getState() != 40 && !queued.isRunning()) {
            // asked for before: start it again
            AudioDownloadManager.getInstance().schedule(queued, false);
        }
    }
}
