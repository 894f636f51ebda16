/*
 * Takes an online book from its intro data to the shelf, the chapter list, the reader and the
 * download manager. Intro JSON is passed to the constructor or fetched by a QueryBookIntroTask,
 * and applyIntroData turns it into a Mark and a BookDownloadInfo and sets dataLoaded. addToShelf
 * and readBookAt need that data, so when called too early they store a one-shot IntroCallback that
 * repeats the call once the intro arrives. openChapterAt reads the data without waiting.
 * readBookAt dispatches on the open type, and for trial books it starts a download whose existing
 * state checkDownloadState classifies first.
 */
package com.qq.reader.cservice.onlineread;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.ReaderLauncher;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.ChannelDbHandler;
import com.qq.reader.common.db.handle.CopyrightHandler;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.download.task.DownloadManagerFactory;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.BookDownloadInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.monitor.channel.ChannelConfig;
import com.qq.reader.common.monitor.channel.StatEvent;
import com.qq.reader.common.multiprocess.binderpool.BinderPoolHelper;
import com.qq.reader.common.readertask.protocol.QueryBookIntroTask;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.cservice.cloud.CloudSyncManager;
import com.qq.reader.cservice.cloud.action.CloudAddBookAction;
import com.qq.reader.cservice.download.book.BookDownloadManager;
import com.qq.reader.module.bookchapter.online.OnlineChapterActivity;
import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineBookHelper {

    private JSONObject introJson;
    private BookDownloadInfo downloadInfo;
    /**
     * Built from the intro JSON; openChapterAt and readBookAt type 2 replace it with the database
     * copy when one exists.
     */
    private Mark mark;
    /**
     * Set to true only inside applyIntroData; addToShelf and readBookAt defer while it is false.
     */
    private boolean dataLoaded = false;
    /**
     * Single pending listener fired after a network intro load. addToShelf and readBookAt install
     * one only when none is set, and a connection error clears it.
     */
    private IntroCallback callback;

    public interface IntroCallback {
        void onIntroLoaded(JSONObject json);
    }

    /**
     * Starts an asynchronous fetch, so shelf and reading calls made before the response is applied
     * are deferred through the callback.
     */
    public OnlineBookHelper(String bookId) {
        loadBookIntro(bookId);
    }

    /**
     * Applies intro data that is already available, so later calls run at once without deferring.
     */
    public OnlineBookHelper(JSONObject json) {
        applyIntroData(json);
    }

    public void loadBookIntro(String bookId) {
        // A null or blank id returns without sending a request and leaves dataLoaded false.
        if (bookId == null || bookId.trim().length() <= 0) {
            return;
        }
        QueryBookIntroTask task = new QueryBookIntroTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String content, long totalTimeCost) {
                // The callback fires only after applyIntroData, so a deferred call finds the mark
                // and download info in place. Malformed JSON is only printed and the callback does
                // not fire.
                try {
                    JSONObject json = new JSONObject(content);
                    applyIntroData(json);
                    if (callback != null) {
                        callback.onIntroLoaded(json);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                // Clearing the callback drops any deferred addToShelf or readBookAt. The error
                // toast goes through the main looper because no activity is passed.
                callback = null;
                showToast(null, ReaderApplication.getInstance().getString(R.string.net_error));
            }
        }, bookId);
        TaskScheduler.getInstance().addTask(task);
    }

    private void applyIntroData(JSONObject json) {
        introJson = json;
        mark = MarkFactory.createFromJson(json);
        downloadInfo = new BookDownloadInfo();
        // Download info is parsed only for downloadType 0 or 1; for other types downloadInfo stays
        // a new, unparsed BookDownloadInfo.
        int downType = json.optInt("downloadType");
        if (downType == 0 || downType == 1) {
            downloadInfo.parse(json.optJSONObject("downloadInfo"));
        }
        // Set last, so a true dataLoaded means introJson, mark and downloadInfo are all assigned.
        dataLoaded = true;
    }

    public Mark getMark() {
        return mark;
    }

    public void addToShelf(final boolean showToast) {
        // Deferral: with no data and nothing pending, this request is remembered and replayed from
        // the intro callback with the same showToast flag.
        if (!dataLoaded && callback == null) {
            callback = new IntroCallback() {
                @Override
                public void onIntroLoaded(JSONObject json) {
                    addToShelf(showToast);
                }
            };
            return;
        }
        CopyrightHandler.getInstance().saveCopyright("" + mark.getBookId(),
                introJson.optString("copyright"));
        // The book key decides duplication. A new mark is saved along with its origin channel, its
        // cover download is queued, and a cloud add is submitted for logged-in users. An existing
        // mark only shows a toast, and only when showToast is set.
        if (MarkDbHandler.getInstance().queryMark(mark.getBookKey()) == null) {
            MarkDbHandler.getInstance().saveMark(mark);
            String statParam = introJson.optString("origin");
            ChannelDbHandler.getInstance().saveChannel(
                    new StatEvent("" + mark.getBookId(), statParam));
            ChannelConfig.setProvider(new StatEvent("" + mark.getBookId(), statParam));
            ChannelHelper.notifyBookAdded(mark.getBookId() + "");
            if (showToast) {
                showToast(null, ReaderApplication.getInstance().getString(R.string.bookshelf_add_success));
            }
            // The cover is fetched from the mark's cover URL to its local cover path in a
            // background task.
            ReaderDownloadTask task = new ReaderDownloadTask(ReaderApplication.getInstance(), mark.getCoverPath(), mark.getCoverUrl());
            TaskScheduler.getInstance().addTask(task);
            if (LoginManager.isLoggedIn()) {
                CloudAddBookAction cloudBookMark = new CloudAddBookAction(mark.getBookId(), 1, 0, 0L);
                CloudSyncManager.getInstance(ReaderApplication.getInstance()).submit(cloudBookMark, false, null);
            }
        } else if (showToast) {
            showToast(null, ReaderApplication.getInstance().getString(R.string.bookshelf_had_book));
        }
    }

    public void openChapterPage(final Activity activity) {
        // -1 means no chapter override, because openChapterAt applies only indexes greater than 0.
        openChapterAt(activity, -1);
    }

    public void openChapterAt(final Activity activity, final int index) {
        // Unlike addToShelf, this method does not wait for intro data and reads introJson and mark
        // directly.
        String statParam = introJson.optString("stat_params");
        ChannelConfig.setProvider(new StatEvent("" + mark.getBookId(), statParam));
        // When a stored mark exists it replaces the intro-built one, so the database state reaches
        // the chapter page; the replacement stays in the field for later calls.
        Mark bookMark = MarkDbHandler.getInstance().getMark(mark.getBookKey(), true);
        if (bookMark != null) {
            mark = bookMark;
        }
        // An index of 0 or below keeps the mark's own chapter index. Example: an index of 5 sets
        // chapter 5, and an index of 0 leaves the chapter index unchanged.
        if (index > 0) {
            mark.setChapterIndex(index);
        }
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark", mark);
        intent.putExtra("onlineChapterActivityFromWeb", true);
        intent.setClass(activity, OnlineChapterActivity.class);
        activity.startActivity(intent);
    }

    public void readBook(final Activity activity) {
        // Passes clearTask true, which only takes effect on the open type 1 path.
        openBook(activity, true);
    }

    public void openBook(final Activity activity, boolean clearTask) {
        // -1 goes into the current_chapter extra, and for type 1 books that are not stored, the
        // copied mark's chapter index is also reset to -1.
        readBookAt(activity, -1, clearTask);
    }

    public void readBookAt(final Activity activity, final int index,
                           final boolean clearTask) {
        // Same deferral as addToShelf: the first early call is replayed with the same activity,
        // index and clearTask once the intro loads.
        if (!dataLoaded && callback == null) {
            callback = new IntroCallback() {
                @Override
                public void onIntroLoaded(JSONObject json) {
                    readBookAt(activity, index, clearTask);
                }
            };
            return;
        }
        // The open type from the download info picks the path, and any value other than 1 or 2
        // does nothing.
        switch (downloadInfo.getOpenType()) {
            case 1:
                if (mark != null) {
                    // Type 1: a stored mark is opened as it is. Otherwise a copy of the intro
                    // mark, with its chapter index reset to -1, is opened and the field is left
                    // unchanged. The requested index goes into the current_chapter extra in both
                    // cases.
                    Mark bookMark = MarkDbHandler.getInstance().getMark(mark.getBookKey(), true);
                    if (bookMark != null) {
                        Intent intent = new Intent();
                        intent.putExtra("current_chapter", index);
                        if (clearTask) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        intent.putExtra("com.qq.reader.mark", bookMark);
                        ReaderLauncher.startReader(intent, activity);
                    } else {
                        Mark m_b = mark.copy();
                        m_b.setChapterIndex(-1);
                        Intent intent = new Intent();
                        intent.putExtra("current_chapter", index);
                        if (clearTask) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        intent.putExtra("com.qq.reader.mark", m_b);
                        ReaderLauncher.startReader(intent, activity);
                    }
                }
                break;

            case 2:
                if (mark != null) {
                    // Type 2: a stored mark replaces the field. A trial book also starts a
                    // download before the reader opens and carries the detailpage_trial_read flag.
                    // clearTask is not applied on this path.
                    Mark bookMark = MarkDbHandler.getInstance().getMark(mark.getBookKey(), true);
                    if (bookMark != null) {
                        mark = bookMark;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("current_chapter", index);
                    if (mark.isTrialBook()) {
                        startDownload(activity);
                        intent.putExtra("detailpage_trial_read", true);
                    }
                    intent.putExtra("com.qq.reader.mark", mark);
                    ReaderLauncher.startReader(intent, activity);
                }
                break;

            default:
                break;
        }
    }

    private boolean startDownload(final Activity activity) {
        // The version tag's hash code serves as the numeric version that checkDownloadState
        // compares with an existing task's version.
        return downloadBook(activity, downloadInfo.getDownloadUrl(),
                downloadInfo.getVersionTag().hashCode(), 1);
    }

    private boolean downloadBook(final Activity activity, String downloadUrl,
                                 int newVersion, int downloadType) {
        final DownloadBookTask task = new DownloadBookTask(mark.getBookId(),
                mark.getBookName(), mark.getAuthor(), mark.getDisplayName(), mark.getCoverUrl(),
                mark.getExtraInfo(), downloadUrl, downloadType, -1L);
        task.setmDiscount(mark.getDiscount());
        task.setmDiscountEndtime(mark.getDiscountEndTime());
        task.setmDownloadInfo(mark.getDownloadInfo());
        task.setNewVersion(newVersion);
        // The manager is initialised lazily with the application context before any task lookup.
        final BookDownloadManager downLoadManager = (BookDownloadManager) DownloadManagerFactory.getManager(1001);
        if (!downLoadManager.isInitialized()) {
            downLoadManager.init(activity.getApplicationContext());
        }
        Log.e("downLoad", "downLoadBook task=" + task.toString());
        // The mark is saved with the task's file path before the state check, so the database
        // points at the download location even when no download starts.
        mark.setFilePath(task.getFilePath());
        MarkDbHandler.getInstance().saveMark(mark);
        // The existing task is looked up by book name, not by id.
        final int type = checkDownloadState(downLoadManager, task.getName(), task.getVersion(), task.getBookFormat());
        Log.e("downLoad", "downLoadBook task=" + task.toString() + " type=" + type);
        // Trial-format downloads skip the start and failure toasts, and for codes 2 and 4 they
        // restart directly instead of asking the user.
        boolean isTrailBook = task.getBookFormat().equalsIgnoreCase("trial");
        boolean isOldStartDownLoad = !isTrailBook;
        // Returns true only when a new task is created (0) or an outdated finished task is
        // restarted (1). Every other outcome returns false, even when a download was restarted.
        switch (type) {
            case 0:
                if (downLoadManager.createTask(task)) {
                    Log.e("downLoad", "JSDownLoad downLoadBook createTask task=" + task.toString());
                    // A new task also registers the book with the cloud and broadcasts the
                    // category action with PushConfig.pushTitle as the receiver permission. The
                    // network channel is recorded only if none is cached for this id.
                    CloudAddBookAction cloudMark = new CloudAddBookAction(task.getId(), 1, 0, 0L);
                    CloudSyncManager.getInstance(activity.getApplicationContext()).submit(cloudMark, false, null);
                    Intent intent01 = new Intent(ReaderConfig.appCategoryGotoAction);
                    activity.getApplicationContext().sendBroadcast(intent01, PushConfig.pushTitle);
                    if (isOldStartDownLoad) {
                        showToast(activity, "《" + task.getName() + "》已开始下载");
                    }
                    String valueCache = ChannelConfig.getChannelConfig(task.getId() + "");
                    if (TextUtils.isEmpty(valueCache)) {
                        ChannelConfig.setProvider(new StatEvent(task.getId() + "", task.getNetChannelId()));
                    }
                    return true;
                }
                if (!isTrailBook) {
                    showToast(activity, "下载失败，请稍后再试");
                }
                break;
            case 1:
                downLoadManager.restartTask(task);
                return true;
            case 2:
            case 4:
                if (isTrailBook) {
                    downLoadManager.restartTask(task);
                } else {
                    // The dialog is built on the UI thread. type is captured so the dialog can
                    // choose between a restart (2) and creating a new task (4).
                    activity.runOnUiThread(() -> showRedownloadDialog(activity, task, type, downLoadManager));
                }
                break;
            case 3:
                showToast(activity, "本书正在下载中");
                break;
            case 6:
                // A paused or failed task is cancelled before it is restarted.
                downLoadManager.cancelTask(task);
                downLoadManager.restartTask(task);
                showToast(activity, "《" + task.getName() + "》已开始下载");
                break;
            case 5:
                downLoadManager.restartTask(task);
                showToast(activity, "《" + task.getName() + "》已开始下载");
                break;
        }
        return false;
    }

    /**
     * Classifies any existing download with this book name into the codes that downloadBook acts
     * on: 0 create, 1 older finished version, 2 finished, 3 in progress, 4 file present with no
     * task, 5 installed but file missing, 6 paused or failed.
     */
    private static int checkDownloadState(BookDownloadManager downLoadManager, String bkName, int code, String bookFormat) {
        DownloadBookTask gb = downLoadManager.getTask(bkName);
        Log.e("downLoad", "needdownload task=" + gb);
        if (gb != null) {
            Log.e("downLoad", "needdownload bookFormat=" + bookFormat + " task.getBookFormat()=" + gb.getBookFormat());
        }
        int type = 0;
        // No task: an existing non-trial file gives 4, otherwise the result is 0. Example: with no
        // task, an existing name.qteb file gives 4, while an existing name.trial file still gives
        // 0.
        if (gb == null) {
            if (downLoadManager.isFileExists(bkName + "." + bookFormat)) {
                if (!bookFormat.equalsIgnoreCase("trial")) {
                    type = 4;
                }
            }
        } else if (bookFormat.equalsIgnoreCase("qteb") && gb.getBookFormat().equalsIgnoreCase("trial")) {
            downLoadManager.removeTask(gb);
            gb.getFilePath();
        } else if (gb.getState() == TaskStateEnum.Paused || gb.getState() == TaskStateEnum.Failed) {
            type = 6;
        } else if (!gb.hasFinish()) {
            type = 3;
        } else if (gb.getVersion() < code) {
            type = 1;
        } else if (gb.getState() == TaskStateEnum.InstallCompleted) {
            // An installed task whose file path is gone gives 5, which downloadBook restarts
            // without asking.
            String bookDirPath = gb.getFilePath();
            if (new File(bookDirPath).exists()) {
                type = 2;
            } else {
                type = 5;
            }
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * Confirming restarts the task for code 2 and creates a new one otherwise; a successful action
     * broadcasts the category action. Cancel does nothing.
     */
    private static void showRedownloadDialog(final Activity activity, final DownloadBookTask task, final int type, final BookDownloadManager downLoadManager) {
        AlertDialogWrapper.Builder ab = new AlertDialogWrapper.Builder(activity);
        ab.setTitle(R.string.redownlaod_title)
                .setMessage(R.string.redownlaod_msg)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (type == 2) {
                                    downLoadManager.restartTask(task);
                                    Intent intent01 = new Intent(ReaderConfig.appCategoryGotoAction);
                                    activity.getApplicationContext().sendBroadcast(intent01, PushConfig.pushTitle);
                                } else {
                                    boolean rsut = downLoadManager.createTask(task);
                                    if (!rsut) {
                                        showToast(activity, "下载失败，请稍后再试");
                                    } else {
                                        Intent intent01 = new Intent(ReaderConfig.appCategoryGotoAction);
                                        activity.getApplicationContext().sendBroadcast(intent01, PushConfig.pushTitle);
                                    }
                                }
                            }
                        }).setNeutralButton(R.string.alert_dialog_cancel, (arg0, arg1) -> {
        }).create().getDialog().show();
    }

    /**
     * With a live activity the toast runs on that activity's UI thread. With a null or finishing
     * activity it is posted to the main looper with the application context, so callers need not
     * be on the main thread.
     */
    public static void showToast(final Activity activity, final String msg) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> BinderPoolHelper.showToast(activity.getApplicationContext(), msg, 0));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> BinderPoolHelper.showToast(ReaderApplication.getInstance(), msg, 0));
        }
    }

    /**
     * Replaces any pending deferred call, and whatever is set here is invoked with the JSON after
     * a successful network load.
     */
    public void setCallback(IntroCallback callback) {
        this.callback = callback;
    }
}
