/*
 * Keeps a book's online chapter list in step with the server and reports results to Android
 * Handlers (21000 with the ChapterBookInfo on success, 21001 on failure). Two static collections
 * are shared by every instance: the ids of books with a fetch in flight, and the Handler
 * registered for each book id. A caller either sets a pending handler and then calls checkAndFetch
 * or startSyncTask, which move it into the shared map, or passes a handler straight to
 * syncChapterInfo. Each path queues a QueryBookIntroTask on the TaskScheduler, and its response
 * goes through onChapterInfoReceived, which parses it, refreshes or saves local data, notifies the
 * handler once and clears the in-flight flag.
 */
package com.qq.reader.module.bookchapter.online;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.readertask.protocol.QueryBookIntroTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 章节同步Manager
 */
public class ChapterSyncManager2 implements OnlineChapterHandler
{
    /**
     * Shared by all instances: if add returns false, a fetch for that book is already running.
     * Entries are removed on error, on every parsed response, and when the background task finds
     * nothing to fetch.
     */
    private static Set<Long> syncingBookIds = Collections.synchronizedSet(new HashSet());
    /**
     * Holds one Handler per book id, so a later registration replaces an earlier one. Results are
     * delivered through remove(), so each registered handler gets at most one final message.
     */
    private static Map<Long, Handler> handlersByBookId = Collections.synchronizedMap(new HashMap());
    private ChapterBookInfo chapterData;
    private Mark mark;
    /**
     * Stays local until checkAndFetch or startSyncTask puts it into handlersByBookId; both then
     * set it back to null.
     */
    private Handler pendingHandler;
    /**
     * When true, onChapterInfoReceived treats any non-negative parse result as 1, which skips the
     * local refresh and the save to file.
     */
    private boolean forceSync;
    private Context context;
    private ChapterLocalLoader localLoader;
    /**
     * Built with this instance; the cache-cleanup and message helpers below delegate to it.
     */
    private ChapterSyncManager notifier;

    public ChapterSyncManager2(Context paramContext, Mark paramMark)
    {
        this.mark = null;
        this.chapterData = null;
        this.pendingHandler = null;
        this.context = null;
        this.forceSync = false;
        this.context = paramContext;
        this.mark = paramMark;
        this.chapterData = new ChapterBookInfo(this.mark);
        this.localLoader = new ChapterLocalLoader(paramContext, paramMark);
        this.notifier = new ChapterSyncManager(this);
    }

    /**
     * Loads the book info on each call and returns -1 without a mark, -2 when there is no local
     * version (version -1), and otherwise the total chapter count.
     */
    public int getSyncState()
    {
        int i = -1;
        if ((this.mark != null) && (this.chapterData != null))
        {
            this.chapterData.loadBookInfo();
            if (this.chapterData.getVersion() != -1L)
               i = this.chapterData.getTotalChapterCount();
            else
               i = -2;
        }
        return i;
    }

    /**
     * Returns the same codes as getSyncState. Only when no local version exists does it register
     * the pending handler and start a first fetch. That fetch sends a zero timestamp and count
     * with version -1.
     */
    public int checkAndFetch()
    {
        int i = -1;
        if (this.mark != null)
        {
            this.chapterData.loadBookInfo();
            long l = this.chapterData.getVersion();
            if ((l == -1L))
            {
                i = -2;
                handlersByBookId.put(this.mark.getBookId(), this.pendingHandler);
            }
            else
                i = this.chapterData.getTotalChapterCount();
            this.pendingHandler = null;
            if (l == -1L)
                if (syncingBookIds.add(this.mark.getBookId()))
                {
                    ReaderProtocolTask localQueryBookIntroTask = buildQueryTask(this.mark.getBookId(), 0L, 0L, -1L);
                    // Tid -100 marks this as the first fetch, so onChapterInfoReceived sets arg1
                    // to 3 on the success message.
                    localQueryBookIntroTask.setTid(-100L);
                    TaskScheduler.getInstance().addTask(localQueryBookIntroTask);
                }
        }
        return i;
    }

    /**
     * Runs on a background thread. It loads the local chapter list, posts it at once if a version
     * exists, and then decides whether a server query is still needed.
     */
    public class ChapterSyncTask extends AsyncTask<Object, Integer, Void>
    {
        protected Void doInBackground(Object[] parmasData)
        {
            return doSync(parmasData);
        }

        protected Void doSync(Object[] parmaData)
        {
            // The single parameter is the Boolean passed by startSyncTask, which forces a query
            // even when the local data looks complete.
            Boolean forceSync = (Boolean)parmaData[0];
            if (mark != null)
            {
                chapterData.loadChapterList();
                long version = chapterData.getVersion();
                int i = 0;
                if (chapterData.getChapterList() != null)
                   i = chapterData.getChapterList().size();
                Handler handler = handlersByBookId.get(mark.getBookId());
                // The cached data goes out first as 21000 without removing the handler, so the
                // same handler can still get the server result. arg1 is 1 when the local list
                // holds fewer chapters than the mark's total.
                if (version != -1L && handler != null)
                {
                    Message message = Message.obtain();
                    message.what = 21000;
                    message.obj = chapterData;
                    if (i < mark.getTotalChapters())
                       message.arg1 = 1;
                    handler.sendMessage(message);
                }
                boolean needSync = needsSync(version, i, mark);
                if(needSync ||forceSync)
                {
                    // Sends the local timestamp, local chapter count and local version, in the
                    // order buildQueryTask expects.
                    ReaderProtocolTask localQueryBookIntroTask = buildQueryTask(mark.getBookId(), chapterData.getTimestamp(), i, chapterData.getVersion());
                    TaskScheduler.getInstance().addTask(localQueryBookIntroTask);
                }
                else
                {
                    // Nothing to fetch, so the handler and the in-flight flag are dropped here,
                    // because no response will arrive to clear them.
                    handlersByBookId.remove(Long.valueOf(mark.getBookId()));
                    syncingBookIds.remove(mark.getBookId());
                }
            }
            return null;
        }
    }

    /**
     * Arguments are book id, timestamp, chapter count and version, passed unchanged to
     * QueryBookIntroTask. The listener sends successful data to onChapterInfoReceived. On a
     * connection error it notifies the book's handler with 21001 and clears the in-flight flag.
     */
    private ReaderProtocolTask buildQueryTask(long paramLong1, long paramLong2, long paramLong3, long paramLong4)
    {
        return new QueryBookIntroTask(new ConnectionListener()
        {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask paramReaderProtocolTask, String paramString, long paramLong)
            {
                onChapterInfoReceived(paramReaderProtocolTask, paramString);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask paramReaderProtocolTask, Exception paramException)
            {
                Handler localHandler = handlersByBookId.remove(Long.valueOf(mark.getBookId()));
                if (localHandler != null)
                   localHandler.sendEmptyMessage(21001);
                syncingBookIds.remove(mark.getBookId());
            }
        }
        , paramLong1, paramLong2, paramLong3, paramLong4);
    }

    /**
     * If no pending handler was set first, this puts null into the map and replaces any handler
     * already registered for the book.
     */
    public void startSyncTask(boolean paramBoolean)
    {
        if (mark != null)
        {
            handlersByBookId.put(this.mark.getBookId(), this.pendingHandler);
            this.pendingHandler = null;
            new ChapterSyncTask().execute(paramBoolean);
        }
    }

    /**
     * Uses the chapter list already in memory without reloading it and never touches
     * syncingBookIds, so it queues a query even while another fetch for the book is running.
     */
    public void syncChapterInfo(Handler paramHandler)
    {
        if (mark != null)
        {
            Log.w("ChapterSync", "syncChapterInfo bid : " + this.mark.getBookId());
            handlersByBookId.put(this.mark.getBookId(), paramHandler);
            int i = 0;
            if (this.chapterData.getChapterList() != null)
               i = this.chapterData.getChapterList().size();
            ReaderProtocolTask localQueryBookIntroTask = buildQueryTask(this.mark.getBookId(), this.chapterData.getTimestamp(), i, this.chapterData.getVersion());
            // Tid -101 means a parse result of 1 sends no message, though the handler is still
            // removed.
            localQueryBookIntroTask.setTid(-101L);
            TaskScheduler.getInstance().addTask(localQueryBookIntroTask);
        }
    }

    public void sendChapterSyncMessage(Handler paramHandler)
    {
        this.notifier.sendChapterSyncMessage(paramHandler);
    }

    public void reportChapterOverSync(OnlineChapter paramOnlineChapter, Handler paramHandler)
    {
        this.notifier.reportChapterOverSync(paramOnlineChapter, paramHandler);
    }

    public boolean isChapterChanged(OnlineChapter paramOnlineChapter1, OnlineChapter paramOnlineChapter2)
    {
        return this.notifier.isChapterChanged(paramOnlineChapter1, paramOnlineChapter2);
    }

    public void setPendingHandler(Handler paramHandler)
    {
        this.pendingHandler = paramHandler;
    }

    /**
     * Also drops the registered handler, so a fetch still in flight finishes without notifying
     * anyone. The mark must be non-null.
     */
    public void clearPendingHandler()
    {
        this.pendingHandler = null;
        handlersByBookId.remove(Long.valueOf(this.mark.getBookId()));
    }

    /**
     * parseResponse's result selects the path: a negative value sends 21001. Zero refreshes the
     * local loader and then saves. Any value other than 1 saves to file and sets arg2 to 2. One
     * skips both. The in-flight flag is cleared at the end on every path, including thrown errors.
     */
    private void onChapterInfoReceived(ReaderProtocolTask paramReaderProtocolTask, String paramString)
    {
        try{
            long version = this.chapterData.getVersion();
            boolean needUpdateChapter = true;
            boolean allChapterKeep = false;
            int i = this.chapterData.parseResponse(paramString);
            if (this.mark.getReadType() == 4)
               i = 0;
            if (i<0)
            {
                Handler localHandler = handlersByBookId.remove(Long.valueOf(this.mark.getBookId()));
                if (localHandler != null)
                    localHandler.sendEmptyMessage(21001);
            } else {
                if (this.forceSync)
                    i = 1;
                ArrayList oldList = new ArrayList();
                if (i==0)
                {
                    if (this.mark.getReadType() == 2)
                    {
                        List chapList = this.chapterData.getChapterList();
                        if (chapList != null)
                            oldList.addAll(chapList);
                        // For read type 2, the old list is copied before refreshing so
                        // cleanChapterCache can compare it with the new list afterwards.
                        allChapterKeep = oldList.size() > 0 ? true : false;
                    }
                    try
                    {
                        this.localLoader.refresh();
                    }
                    catch (Exception e)
                    {
                        ThrowableExtension.printStackTrace(e);
                        // keep the previous version so the chapter list is fetched again
                        if (this.mark.getReadType() == 2)
                        {
                            OnlineBookInfo localOnlineBookInfo = this.chapterData.getBookInfo();
                            if (localOnlineBookInfo != null)
                                localOnlineBookInfo.setChapterListTimeStamp(version);
                            JSONObject localJSONObject = new JSONObject(paramString);
                            localJSONObject.put("version", version);
                            this.chapterData.saveJson(localJSONObject.toString());
                        }
                        // Rethrowing sends control to the outer catch, which posts 21001 and skips
                        // the save, the success message and the cache cleanup.
                        throw e;
                    }
                }
                if (i == 1)
                    if (paramReaderProtocolTask.getTid() == -101L)
                    {
                        needUpdateChapter = false;
                    }

                if (i != 1)
                    this.chapterData.saveToFile();
                // Removed even when needUpdateChapter is false, so a tid -101 request with result
                // 1 consumes the handler silently.
                Handler localHandler = handlersByBookId.remove(Long.valueOf(this.mark.getBookId()));
                if ((localHandler != null) && (needUpdateChapter ))
                {
                    Message localMessage = Message.obtain();
                    localMessage.what = 21000;
                    localMessage.obj = this.chapterData;
                    if (paramReaderProtocolTask.getTid() == -100L)
                        localMessage.arg1 = 3;
                    if (i != 1)
                        localMessage.arg2 = 2;
                    localHandler.sendMessage(localMessage);
                }
                // localHandler may already be null here. It is passed on as-is to
                // cleanChapterCache.
                if (allChapterKeep)
                {
                    List updateChapters = new ArrayList();
                    List chapList = this.chapterData.getChapterList();
                    if (chapList != null)
                        updateChapters.addAll(chapList);
                    this.notifier.cleanChapterCache(this.chapterData, oldList, updateChapters, localHandler);
                }
            }
        }catch(Throwable e) {
            Handler localHandler = handlersByBookId.remove(Long.valueOf(this.mark.getBookId()));
            if (localHandler != null)
                localHandler.sendEmptyMessage(21001);
            ThrowableExtension.printStackTrace(e);
        }
        // Runs after both the normal path and the catch, so a book never stays marked as syncing
        // after a response.
        syncingBookIds.remove(this.mark.getBookId());
    }

    /**
     * True when there is no local version or the local list is shorter than either the mark's
     * total chapters or its max chapter index. For example, version 5 with 100 local chapters
     * against a total of 120 gives true.
     */
    private boolean needsSync(long version, int chapterSize, Mark mark)
    {
         if (version == -1L || chapterSize < mark.getTotalChapters()
                 || chapterSize < mark.getMaxChapterIndex())
             return true;
        else
             return false;
    }

    public ChapterBookInfo getChapterData()
    {
        return this.chapterData;
    }

    /**
     * The book's pay status from its chapter data (2 sold by the chapter).
     */
    public int getStatus()
    {
        return this.chapterData.getStatus();
    }
}
