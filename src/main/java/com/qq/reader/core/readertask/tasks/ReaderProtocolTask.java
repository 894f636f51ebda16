package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.http.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP request to the app's servers through HttpManager; the answer or the failure goes to
 * the ConnectionListener. A task with request content POSTs it as JSON, else it GETs mUrl.
 */
public class ReaderProtocolTask extends ReaderTask {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    protected String mUrl;
    protected ConnectionListener mListener;
    private volatile boolean canceled;
    private volatile Call call;
    /** The caller's tag for this request (ChapterSyncManager2 tells its queries apart by it). */
    private long tid;

    public ReaderProtocolTask() {
    }

    public ReaderProtocolTask(ConnectionListener listener) {
        mListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }

    /**
     * JSON body of a POST request; null makes the task a GET.
     */
    public String getRequestContent() {
        return null;
    }

    /**
     * Stops the request; the listener is not called after this.
     */
    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public void run() {
        super.run();
        if (canceled) {
            return;
        }
        String body;
        long contentLength;
        try {
            Call c = HttpManager.getInstance().getClient().newCall(buildRequest());
            call = c;
            if (canceled) {
                c.cancel();
            }
            try (Response response = c.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + mUrl);
                }
                ResponseBody responseBody = response.body();
                contentLength = responseBody.contentLength();
                body = responseBody.string();
            }
        } catch (Exception e) {
            if (!canceled && mListener != null) {
                mListener.onConnectionError(this, e);
            }
            return;
        }
        if (!canceled && mListener != null) {
            mListener.onConnectionRecieveData(this, body, contentLength);
        }
    }

    private Request buildRequest() {
        String content = getRequestContent();
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (content != null) {
            builder.post(RequestBody.create(JSON, content));
        }
        return builder.build();
    }
}
