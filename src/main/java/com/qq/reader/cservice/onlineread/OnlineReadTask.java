package com.qq.reader.cservice.onlineread;

import android.net.Uri;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.protocol.ReadOnline;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Loads the chapter at the tag's chapter index from the book server (BookFileUtils' chapter
 * content address) into the chapter's file, for the signed-in user. The callback hears
 * onLoadSuccess once the file is written, onNeedVipOrPay when the user has not bought the chapter
 * (the tag's pay info is its price), onLoadFailed when the server has no such book or chapter
 * (1001), and onLoadFinished when no answer could be read (1002).
 */
public class OnlineReadTask extends ReaderProtocolTask implements ConnectionListener {
    private final Mark tag;
    private OnlineReadCallback callback;
    private boolean prefetch;
    private boolean retried;
    private volatile boolean canceled;

    public OnlineReadTask(Mark tag) {
        super(null);
        mListener = this;
        this.tag = tag;
    }

    public void setCallback(OnlineReadCallback callback) {
        this.callback = callback;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    /** This task is itself a retry, so it gets no other. */
    public void setRetry() {
        retried = true;
    }

    public boolean canRetry() {
        return !retried;
    }

    @Override
    public void cancel() {
        canceled = true;
        super.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void start() {
        String uid = LoginManager.getInstance().getLoginAccount();
        setUrl(BookFileUtils.buildBookPageUrl(tag, null) + tag.getChapterIndex() + "&uid=" + Uri.encode(uid));
        TaskScheduler.getInstance().addTask(this);
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
        JSONObject json;
        try {
            json = new JSONObject(str);
        } catch (Exception e) {
            onConnectionError(task, e);
            return;
        }
        int code = json.optInt("code", -1);
        if (code == 1) {
            tag.setPayInfo(json.optInt("price"));
            tag.setPayType(json.optInt("payType"));
            callback.onNeedVipOrPay(tag, new ReadOnline.ReadOnlineResult(1));
            return;
        }
        File file = code == 0 ? BookFileUtils.getBookFile(tag) : null;
        if (file == null) {
            callback.onLoadFailed(tag, new ReadOnline.ReadOnlineResult(1001));
            return;
        }
        try {
            write(file, json.optString("text"));
        } catch (IOException e) {
            callback.onLoadFailed(tag, new ReadOnline.ReadOnlineResult(1004));
            return;
        }
        tag.setLoadedChapterIndex(tag.getChapterIndex());
        callback.onLoadSuccess(tag, this);
    }

    @Override
    public void onConnectionError(ReaderProtocolTask task, Exception e) {
        callback.onLoadFinished(tag, new ReadOnline.ReadOnlineResult(1002), this);
    }

    /** Through a temporary file, so a chapter file is never half written. */
    private static void write(File file, String text) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
