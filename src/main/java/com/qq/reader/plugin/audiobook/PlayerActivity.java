/*
 * Chapter data is parsed on the task thread and applied on the UI thread by showBook, which either
 * shows the chapter already playing in this book or starts chapter 0. play is the single way
 * playback starts. A paid chapter that has not been bought pauses playback, is kept in
 * pendingIndex and opens the buy dialog, and onBuyChapterSuccess records the bought ids and plays
 * it again. After each change the play button text is read back from the shared
 * PlaybackController.
 */
package com.qq.reader.plugin.audiobook;

import android.app.Dialog;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.cservice.buy.chapter.BuyChapterListener;
import com.qq.reader.cservice.download.audio.SleepTimerPanel;
import com.qq.reader.module.bookchapter.online.OnlineChapterAdapter;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;
import com.qq.reader.plugin.audiobook.core.MediaButtonHelper;
import com.qq.reader.plugin.audiobook.core.PlaybackController;
import com.qq.reader.plugin.audiobook.core.SongInfo;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The audio book player (route /ting/player, extra "mediaBookId"): the book's chapters from the
 * server, the first one played on arrival, a tap on a row plays that one. Play/pause goes through
 * the PlaybackController, the sleep timer through SleepTimerPanel.
 */
public class PlayerActivity extends ReaderBaseActivity implements BuyChapterListener {
    private static final String TAG = "PlayerActivity";

    private long mediaBookId;
    /**
     * Filled in the same loop as playUrls, so one index addresses a chapter and its url in both
     * lists.
     */
    private final List<OnlineChapter> chapters = new ArrayList<OnlineChapter>();
    private final List<String> playUrls = new ArrayList<String>();
    private OnlineChapterAdapter adapter;
    private TextView bookName;
    private TextView anchor;
    private TextView chapterName;
    private TextView timerText;
    private Button playPause;
    /**
     * -1 until a chapter is shown; togglePlay then starts chapter 0.
     */
    private int currentIndex = -1;
    /** The paid chapter waiting for its purchase, -1 for none. */
    private int pendingIndex = -1;
    /** "uin:chapterId" of the chapters bought while this screen is open. */
    private final Set<String> boughtChapters = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audiobook_player);
        // 0 when the extra is missing, and the chapter request still goes out with that id.
        mediaBookId = getIntent().getLongExtra("mediaBookId", 0);
        bookName = (TextView) findViewById(R.id.player_book_name);
        anchor = (TextView) findViewById(R.id.player_anchor);
        chapterName = (TextView) findViewById(R.id.player_chapter_name);
        timerText = (TextView) findViewById(R.id.player_timer_text);
        playPause = (Button) findViewById(R.id.player_play_pause);
        ListView list = (ListView) findViewById(R.id.player_chapter_list);
        adapter = new OnlineChapterAdapter();
        adapter.setBookType(1);
        adapter.setListening(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        findViewById(R.id.player_sleep_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepTimer();
            }
        });
        findViewById(R.id.player_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/ting/download").withLong("mediaBookId", mediaBookId)
                        .navigation(PlayerActivity.this);
            }
        });
        // Reattaches to a timer that kept running after an earlier player screen, so its countdown
        // shows here. Otherwise the listener is attached when the timer dialog builds its view.
        if (SleepTimerPanel.getInstance().isTimerRunning()) {
            SleepTimerPanel.getInstance().setListener(timerListener);
        }
        loadChapters();
    }

    @Override
    protected void onDestroy() {
        SleepTimerPanel.getInstance().release();
        super.onDestroy();
    }

    private void loadChapters() {
        // Both listener methods run off the UI thread, and each switches to the UI thread before
        // it touches views.
        TaskScheduler.getInstance().addTask(new AudioChapterListTask(mediaBookId, new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    final JSONObject json = new JSONObject(str);
                    // A nonzero code is handled like a connection failure, so the user sees the
                    // same toast. A code of 3 is logged as "code 3".
                    if (json.optInt("code") != 0) {
                        onConnectionError(task, new Exception("code " + json.optInt("code")));
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBook(json);
                        }
                    });
                } catch (Exception e) {
                    // A body that is not JSON also ends up here.
                    onConnectionError(task, e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "chapter list: " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            Toast.makeText(PlayerActivity.this, R.string.player_load_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }));
    }

    private void showBook(JSONObject json) {
        // The response can arrive after the screen has started closing, and views are left alone
        // then.
        if (isFinishing()) {
            return;
        }
        bookName.setText(json.optString("audioName"));
        anchor.setText(json.optString("anchor"));
        // Both lists are cleared before refilling, so a second response replaces the first instead
        // of appending, and the lists stay aligned.
        chapters.clear();
        playUrls.clear();
        JSONArray list = json.optJSONArray("chapters");
        // A missing chapters array leaves both lists empty, and then nothing plays.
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
        PlaybackController playing = AudioBookCore.AudioBookCoreHolder;
        // The book id is matched so that reopening the book already playing does not restart it.
        // The holder is checked for null because it may hold no controller.
        if (playing != null && playing.currentChapter != null && playing.currentChapter.getBookId() == mediaBookId) {
            // back to the book that is playing: show its chapter rather than starting over
            for (int i = 0; i < chapters.size(); i++) {
                // The row is found by chapter id. If no row matches, no row is marked current and
                // playback continues untouched.
                if (chapters.get(i).getChapterId() == playing.currentChapter.getChapterId()) {
                    showCurrent(i);
                }
            }
        } else if (!chapters.isEmpty()) {
            play(0);
        }
    }

    private void play(int index) {
        // Out-of-range indexes are ignored, including -1 when a purchase succeeds with no chapter
        // pending.
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        OnlineChapter chapter = chapters.get(index);
        // The key includes the uin, so a chapter bought under another account does not count as
        // bought here.
        if (!chapter.getBooleanIsFree() && !boughtChapters.contains(boughtKey(chapter.getChapterId()))) {
            // A paid chapter plays only once bought: it becomes the player's chapter (the one the
            // buy dialog buys), and what was playing pauses.
            PlaybackController controller = PlaybackController.getInstance();
            try {
                if (controller.isPlaying()) {
                    controller.pause();
                }
            } catch (RemoteException e) {
                Log.printErrStackTrace(TAG, e, null, null);
            }
            controller.currentChapter = chapter;
            // Lets onBuyChapterSuccess know which row to play once the purchase goes through.
            pendingIndex = index;
            showBuyDialog(chapter);
            return;
        }
        // playUrls.get(index) belongs to this chapter because both lists are filled together in
        // showBook.
        SongInfo song = new SongInfo(mediaBookId, chapter, playUrls.get(index), index);
        // When play returns false, the row is not marked current and the user sees a toast.
        if (PlaybackController.getInstance().play(this, song, 0)) {
            // Created once with the application context, then registered again on every successful
            // play.
            if (MediaButtonHelper.instance == null) {
                MediaButtonHelper.instance = new MediaButtonHelper(getApplicationContext());
            }
            MediaButtonHelper.instance.registerReceiver();
            showCurrent(index);
        } else {
            Toast.makeText(this, R.string.player_play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The buy dialog for the paid chapter now playing (the dialog buys the player's current
     * chapter). The chapter's price is in yuan, the dialog's in book coins (100 a yuan).
     */
    private void showBuyDialog(OnlineChapter chapter) {
        // Converts yuan to coins with rounding: a price of 0.35 gives 35 coins, and 0.125 gives
        // 12.5, which rounds to 13.
        int coins = Math.round(chapter.getPrice() * 100);
        String name = bookName.getText().toString();
        com.qq.reader.view.BuyChapterDialog dialog = new com.qq.reader.view.BuyChapterDialog(this,
                new android.os.Handler(getMainLooper()), String.valueOf(mediaBookId), name, coins, 100, null, 0,
                null, "player", 0);
        dialog.setBuyAmount(coins);
        dialog.setBuyChapterInfo(new com.qq.reader.common.mark.Mark().setBookId(mediaBookId).setBookName(name),
                new com.qq.reader.module.bookchapter.online.ChapterBookInfo());
        // Kept so that onActivityResult can pass the charge result to this dialog.
        buyDialog = dialog;
        dialog.show();
    }

    private com.qq.reader.view.BuyChapterDialog buyDialog;

    private static String boughtKey(int chapterId) {
        return com.qq.reader.common.login.LoginConfig.getUin() + ":" + chapterId;
    }

    /** The chapter waiting for its purchase plays once the purchase succeeds. */
    @Override
    public void onBuyChapterSuccess(com.qq.reader.common.mark.Mark mark, List<Integer> chapterIds, int cost) {
        // Every reported id is recorded, so chapters bought together all play later without
        // another dialog.
        for (Integer id : chapterIds) {
            boughtChapters.add(boughtKey(id));
        }
        // pendingIndex is read and cleared first, so a repeated success callback plays nothing,
        // because play ignores -1.
        final int index = pendingIndex;
        pendingIndex = -1;
        // play touches views, so it is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                play(index);
            }
        });
    }

    @Override
    public void onBuyChapterFailed(com.qq.reader.common.mark.Mark mark, List<Integer> chapterIds, int code, String message) {
        // Only the pending row is dropped. The chapter stays the controller's current chapter, and
        // playback stays paused.
        pendingIndex = -1;
    }

    /**
     * The charge screen the buy dialog opened (request 20001) answers here; the dialog buys the
     * chapter once the charge is paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that come before any buy dialog was opened, go only to
        // super.
        if (requestCode == com.qq.reader.common.web.js.v1.JSPay.REQUEST_CHARGE && buyDialog != null) {
            buyDialog.onPayResult(resultCode, data, true);
        }
    }

    /** The buy dialog last opened for a paid chapter, null before one. */
    public com.qq.reader.view.BuyChapterDialog getBuyDialog() {
        return buyDialog;
    }

    /**
     * Updates the chapter title, the row highlight and the button without starting playback. It is
     * used after play and when the screen returns to a book already playing.
     */
    private void showCurrent(int index) {
        currentIndex = index;
        chapterName.setText(chapters.get(index).getChapterName());
        adapter.setCurrentChapterId(chapters.get(index).getChapterId());
        adapter.notifyDataSetChanged();
        refreshPlayButton();
    }

    private void togglePlay() {
        PlaybackController playing = AudioBookCore.AudioBookCoreHolder;
        try {
            // With no controller or no song loaded, it starts the chapter shown, or chapter 0 when
            // none has been shown.
            if (playing == null || playing.getCurrentSong() == null) {
                play(currentIndex < 0 ? 0 : currentIndex);
            } else if (playing.isPlaying()) {
                playing.pause();
            } else {
                playing.resume();
            }
        } catch (RemoteException e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        // Runs after every branch, including one whose remote call failed.
        refreshPlayButton();
    }

    private void refreshPlayButton() {
        boolean playing = false;
        PlaybackController holder = AudioBookCore.AudioBookCoreHolder;
        try {
            // A RemoteException leaves playing false, so the button offers play.
            playing = holder != null && holder.isPlaying();
        } catch (RemoteException e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        playPause.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    private void showSleepTimer() {
        // A new dialog is built each time. The panel creates its content and reports countdown
        // changes to timerListener.
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.player_sleep_timer);
        dialog.setContentView(SleepTimerPanel.getInstance().buildView(this, timerListener));
        dialog.show();
    }

    /**
     * One listener serves both the dialog and a timer already running at onCreate, and it changes
     * only this screen's views.
     */
    private final SleepTimerPanel.PanelListener timerListener = new SleepTimerPanel.PanelListener() {
        @Override
        public void onTimerStarted() {
        }

        @Override
        public void onTimerStopped() {
            timerText.setText("");
        }

        @Override
        public void onReset() {
            timerText.setText("");
            // an expired timer stops playback only after telling its listener
            playPause.post(new Runnable() {
                @Override
                public void run() {
                    refreshPlayButton();
                }
            });
        }

        @Override
        public void onTextChanged(String text) {
            // The panel's countdown text is shown unchanged, and onTimerStopped and onReset clear
            // it.
            timerText.setText(text);
        }
    };
}
