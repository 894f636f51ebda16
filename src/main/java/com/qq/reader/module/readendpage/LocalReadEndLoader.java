package com.qq.reader.module.readendpage;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Fills the end page of a local book: the file's MD5 is taken first (the page waits for it, see
 * LocalReaderEndPager.setMd5Ready), then the book server is asked for the book's online edition,
 * the author's other books and recommendations (GET book/localbook/match with name, author, md5
 * and chapter). A failed request leaves the page empty.
 */
public class LocalReadEndLoader {
    public static final String MATCH_URL = UrlConstants.BOOK_SERVER_URL + "localbook/match";

    private final LocalReaderEndPager pager;
    private final Mark mark;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String md5;

    public LocalReadEndLoader(LocalReaderEndPager pager, Mark mark) {
        this.pager = pager;
        this.mark = mark;
    }

    /**
     * Takes the MD5 (once) and then loads the page for the reader at the given chapter.
     */
    public void load(final int currentChapter) {
        if (md5 != null) {
            request(currentChapter);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sum = "";
                InputStream in = null;
                try {
                    in = new FileInputStream(new File(mark.getFilePath()));
                    sum = DigestUtils.md5Hex(in);
                } catch (IOException e) {
                    Log.e("LocalReadEndLoader", "md5 failed: " + e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                md5 = sum;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pager.setMd5Ready(true);
                    }
                });
                request(currentChapter);
            }
        }, "LocalReadEndMd5").start();
    }

    private void request(final int currentChapter) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", bookName());
        params.put("author", mark.getAuthor() == null ? "" : mark.getAuthor());
        params.put("md5", md5);
        params.put("chapter", String.valueOf(currentChapter));
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, final String str, long contentLength) {
                show(str, currentChapter);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("LocalReadEndLoader", "match failed: " + e);
                show("", currentChapter);
            }
        }) {
            @Override
            public String getRequestMethod() {
                return "GET";
            }

            @Override
            public HashMap<String, String> getParamsMap() {
                return params;
            }
        };
        task.setUrl(MATCH_URL);
        TaskScheduler.getInstance().addTask(task);
    }

    private void show(final String json, final int currentChapter) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pager.clearCards();
                pager.loadData(json, currentChapter);
                pager.refreshUI();
                pager.exposeCards();
            }
        });
    }

    /**
     * The book's name (else the file's name), without the file's extension: the shelf names a
     * TXT book by its file name.
     */
    private String bookName() {
        String file = new File(mark.getFilePath()).getName();
        String name = mark.getBookName() != null && mark.getBookName().length() > 0 ? mark.getBookName() : file;
        int dot = file.lastIndexOf('.');
        if (dot > 0 && name.toLowerCase(Locale.US).endsWith(file.substring(dot).toLowerCase(Locale.US))) {
            name = name.substring(0, name.length() - (file.length() - dot));
        }
        return name;
    }
}
