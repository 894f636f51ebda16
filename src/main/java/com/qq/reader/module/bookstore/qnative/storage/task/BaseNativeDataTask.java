package com.qq.reader.module.bookstore.qnative.storage.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

/**
 * Loads one page's data on a background thread and posts the loaded page to the requester's
 * handler: MSG_LOAD_CACHE when it came from the cache, MSG_LOAD_NET from the server,
 * MSG_LOAD_FAILED (obj null) when neither gave data.
 */
public abstract class BaseNativeDataTask extends ReaderIOTask {

    public static final int MSG_LOAD_CACHE = 500000;
    public static final int MSG_LOAD_NET = 500001;
    public static final int MSG_LOAD_FAILED = 500004;

    /**
     * When set, the result message is held until outNotify, so that cards loaded beside the
     * page (NativeCardLoader's ad card) are in before the page is shown.
     */
    public static volatile boolean isNeedOutNotity = false;

    protected final Context context;
    protected final NativePage2 page;
    private Handler handler;
    private boolean forceNet;
    private volatile boolean canceled = false;
    private Message pending;

    public BaseNativeDataTask(Context context, NativePage2 page) {
        this.context = context;
        this.page = page;
    }

    public NativePage2 getPage() {
        return page;
    }

    /**
     * @param handler  gets the result message
     * @param forceNet true to skip the cache and ask the server
     */
    public void setRequest(Handler handler, boolean forceNet) {
        this.handler = handler;
        this.forceNet = forceNet;
    }

    protected boolean isForceNet() {
        return forceNet;
    }

    /**
     * No message is posted after this.
     */
    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        super.run();
        if (!canceled) {
            load();
        }
        DataLoader.getInstance().onTaskFinished(this);
    }

    /**
     * Loads the data and ends with one notifyResult call.
     */
    protected abstract void load();

    protected void notifyResult(int what, Object obj) {
        if (canceled || handler == null) {
            return;
        }
        Message msg = Message.obtain(handler, what, obj);
        if (isNeedOutNotity) {
            pending = msg;
        } else {
            msg.sendToTarget();
        }
    }

    /**
     * Posts the result held back while isNeedOutNotity was set; with needOut false it is
     * dropped.
     */
    public void outNotify(boolean needOut) {
        Message msg = pending;
        pending = null;
        if (needOut && msg != null && !canceled) {
            msg.sendToTarget();
        }
    }
}
