/*
 * Keeps the reader's current chapter in a Mark, moves it by next, previous, reload or jump, and
 * resolves the chapter file. It starts one OnlineReadTask per chapter id, using loadingTags so the
 * same chapter is not loaded twice at once. It registers itself as each task's callback and passes
 * results to an optional listener. After the current chapter loads, it prefetches the next
 * uncached one. Result code 1002 on a non-prefetch task triggers a forced retry. Other prefetch
 * results wait up to 5 s on the shared waitLock before the task is launched again.
 */
package com.qq.reader.cservice.onlineread;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.protocol.ReadOnline;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.core.utils.NetworkUtil;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 在线阅读章节数据提供类
 */
public class OnlineProvider implements OnlineReadCallback {

    /**
     * Every forward checks for null, so events are dropped when no listener is set.
     */
    private OnlineReadCallback listener;
    private Context context;
    /**
     * The current position, changed in place by the navigation methods. Results are applied only
     * when their book and chapter ids match it.
     */
    private Mark mark;

    // 正在加载中的章节
    private Set<Integer> loadingTags;

    /**
     * Set by every onLoadFinished and cleared by the next startLoadTask, so exactly one later task
     * is marked as a retry.
     */
    private volatile boolean retryPending;
    /**
     * Only stopWaiting sets this, and nothing shown resets it. It stops prefetch tasks from being
     * launched again after the wait.
     */
    private volatile boolean stopped;

    // 重试等待所用的锁，新任务启动或停止时唤醒
    public final static int[] waitLock = new int[0];

    public OnlineProvider(Context context, Mark tag) {
        this.listener = null;
        this.retryPending = false;
        this.stopped = false;
        this.context = context;
        this.mark = tag;
        // The set is synchronized because add and remove are called both from the starters and
        // from the task callbacks.
        loadingTags = Collections.synchronizedSet(new HashSet<Integer>());
    }

    public void setListener(OnlineReadCallback listener) {
        this.listener = listener;
    }

    /**
     * There is no upper bound check here and the result is always true. For example, index 5
     * becomes 6 with forward set.
     */
    public boolean nextChapter() {
        int newIndex = mark.getChapterIndex() + 1;

        mark.setChapterIndex(newIndex);
        mark.setForward(true);

        return true;
    }

    public boolean previousChapter() {
        boolean updated = true;

        // Indexes look 1-based: at index 1 nothing changes and false is returned, so
        // getChapterFile returns null.
        if (mark.getChapterIndex() > 1) {
            int newIndex = mark.getChapterIndex() - 1;
            mark.setChapterIndex(newIndex);
            mark.setForward(false);
        } else {
            updated = false;
        }
        return updated;
    }

    public boolean reloadChapter() {
        int newIndex = mark.getChapterIndex();
        // Writes back the same index and returns true, so getChapterFile resolves the current
        // chapter's file again.
        mark.setChapterIndex(newIndex);
        return true;
    }

    public boolean jumpToChapter(int index) {
        boolean upadte = false;
        // Index 0 and negative indexes are refused. getChapterFile handles -10, -11 and -12 before
        // this method is reached.
        if (index > 0) {
            mark.setChapterIndex(index);
            upadte = true;
        }
        return upadte;
    }

    public void loadCurrentChapter() {
        // add returns false if this chapter id is already loading, which skips the request. The
        // task gets a copy, so its changes do not touch mark.
        if (loadingTags.add(mark.getChapterId()))
            startLoadTask(mark.copy(), false, false);
    }

    private void startLoadTask(Mark tag, boolean prefetch, boolean force) {
        OnlineReadTask mTask = new OnlineReadTask(tag);
        mTask.setCallback(this);
        mTask.setPrefetch(prefetch);

        if (force) {
            mTask.setRetry();
        }

        // A pending retry marks this task as a retry even when force is false, and the flag is
        // consumed.
        if (retryPending) {
            retryPending = false;
            mTask.setRetry();
        }

        mTask.start();

        // Wakes any onLoadFinished waiting after a prefetch, so the wait ends early when new work
        // starts.
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * This changes the passed Tag in place. With index 9 of 10 it moves to 10 and loads. With
     * index 10 of 10 it does nothing. A cached non-empty file also skips the load.
     */
    public void prefetchChapter(Mark Tag) {
        if (Tag.getChapterIndex() < Tag.getChapterCount()) {
            Tag.setChapterIndex(Tag.getChapterIndex()+1);
            File cacheFile = BookFileUtils.getBookFile(Tag);
            if (cacheFile == null || !cacheFile.exists() || cacheFile.length() <= 0) {
                if (loadingTags.add(Tag.getChapterId()))
                    startLoadTask(Tag, true, false);
            }
        }
    }

    @Override
    public void onLoadFinished(Mark tag, ReadOnline.ReadOnlineResult result, OnlineReadTask mTask) {
        // The id is removed first, so the retry's add below can succeed for the same chapter.
        loadingTags.remove(tag.getChapterId());

        retryPending = true;

        boolean networkAvailable = NetworkUtil.isNetworkAvailable();

        // A null result gives -1, which never equals 1002, so it takes the else branch.
        int resultCode = -1;
        if (result != null) {
            resultCode = result.getResultCode();
        }

        // On this retry path the listener is not told. The restart is forced and flagged as a
        // prefetch, so it cannot take this branch again.
        if (resultCode == 1002 && networkAvailable && mTask != null && !mTask.isCanceled()
                && !mTask.isPrefetch() && mTask.canRetry() && loadingTags.add(tag.getChapterId()))
            startLoadTask(tag, true, true);
        else {
            // The listener gets the provider's mark, not the finished task's tag.
            if (listener != null)
                listener.onLoadFinished(mark, result, mTask);

            // The waiting blocks the thread that delivered this callback for up to 5000 ms.
            if (resultCode != 1002 && networkAvailable && mTask != null && !mTask.isCanceled() && mTask.isPrefetch()) {
                synchronized (waitLock) {
                    try {
                        waitLock.wait(5000);
                    } catch (Exception e) {
                        Log.printErrStackTrace("OnlineProvider", e, null, null);
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // stopped is read after waking, so a stopWaiting call during the wait prevents the
                // relaunch.
                if (!stopped && loadingTags.add(tag.getChapterId())) {
                    startLoadTask(tag, true, true);
                }
            }
        }
    }

    public void stopWaiting() {
        synchronized (waitLock) {
            // The flag is set under the lock, so a waiter woken by this notify sees it.
            stopped = true;
            waitLock.notifyAll();
        }
    }

    @Override
    public void onLoadSuccess(Mark tag, OnlineReadTask mTask) {
        loadingTags.remove(tag.getChapterId());

        // Results for other chapters, such as prefetched ones, only clear their loading entry.
        if (mark.getBookId() == tag.getBookId() && mark.getChapterId() == tag.getChapterId()) {
            tag.setReadChapterId(tag.getChapterId());
            tag.setChapterIndex(tag.getLoadedChapterIndex());

            mark.setPayInfo(tag.getPayInfo());
            mark.setCouponId(tag.getCouponId());
            mark.setPayType(tag.getPayType());
            Log.i("autopay", "getBookSucces  tag.getCouponId()=" + tag.getCouponId());
            Log.i("autopay", "getBookSucces  OnlinePayOption.autoPay=" + OnlinePayOption.autoPay);
            // Pay type 2 copies the flag into auto-coupon. Types other than 1 and 2 copy it into
            // auto-pay. Type 1 changes neither.
            if(tag.isTsHelpPay()){
                if(tag.getPayType()==2){
                    tag.setAutoCoupon(OnlinePayOption.autoPay );
                    mark.setAutoCoupon(OnlinePayOption.autoPay);
                    Log.i("autopay", "getBookSucces  tag.setAutoCoupon mCurTag.setAutoCoupon =" + OnlinePayOption.autoPay);
                }else if(tag.getPayType()!=1){
                    tag.setAutoPay(OnlinePayOption.autoPay);
                    mark.setAutoPay(OnlinePayOption.autoPay);
                    Log.i("autopay", "getBookSucces  tag.setAutoPay mCurTag.setAutoPay=" + OnlinePayOption.autoPay);
                }
                tag.setTsHelpPay(false);
                Log.i("autopay", "getBookSucces  tag.setTsHelpPay(false)");
            }

            tag.setTsHelpPay(false);
            if (listener != null) {
                listener.onLoadSuccess(tag, mTask);

            }
            // A copy is passed, so the tag given to the listener keeps its index while the
            // prefetch advances.
            prefetchChapter(tag.copy());
        }
    }

    @Override
    public void onNeedVipOrPay(Mark tag, ReadOnline.ReadOnlineResult result) {
        loadingTags.remove(tag.getChapterId());

        if (mark.getBookId() == tag.getBookId() && mark.getChapterId() == tag.getChapterId()) {
            if (listener != null) {
                // The pay fields are copied into mark only when a listener exists.
                mark.setPayInfo(tag.getPayInfo());
                mark.setCouponId(tag.getCouponId());
                mark.setPayType(tag.getPayType());
                Log.i("autopay", "getBookNeedVIPOrPay  tag.getCouponId()=" + tag.getCouponId());
                listener.onNeedVipOrPay(mark, result);
            }
        }

    }

    @Override
    public void onLoadFailed(Mark tag, ReadOnline.ReadOnlineResult result) {
        loadingTags.remove(tag.getChapterId());

        if (mark.getBookId() == tag.getBookId() && mark.getChapterId() == tag.getChapterId())
            if (listener != null)
                listener.onLoadFailed(mark, result);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * -12, -11 and -10 mean reload, previous and next, and any other value is a jump. For example,
     * -11 at index 3 moves to 2 and returns that chapter's file. A refused move returns null.
     */
    public File getChapterFile(int chapterIndex) {
        File chapterFile = null;

        boolean chapterAvailable = false;

        switch (chapterIndex) {
            case -12:
                chapterAvailable = reloadChapter();
                break;
            case -11:
                chapterAvailable = previousChapter();
                break;
            case -10:
                chapterAvailable = nextChapter();
                break;
            default:
                chapterAvailable = jumpToChapter(chapterIndex);
                break;
        }

        if (chapterAvailable) {
            chapterFile = BookFileUtils.getBookFile(mark);
        }

        return chapterFile;
    }

    public Mark getMark() {
        return mark;
    }

    /**
     * Tasks still running compare their results against the new mark.
     */
    public void setMark(Mark tag) {
        this.mark = tag;
    }

	/**
	 * The remaining events are forwarded unchanged and only when a listener is set.
	 */
	@Override
	public void onRefresh() {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public void onMessage(String msg) {
		if (listener != null) {
			listener.onMessage(msg);
		}
	}

	@Override
	public void onChapterChanged(Mark tag) {
		if (listener != null) {
			listener.onChapterChanged(tag);
		}
	}

	@Override
	public void onFilesLoaded(List<ReadOnline.ReadOnlineFile> files) {
		if (listener != null) {
			listener.onFilesLoaded(files);
		}
	}
}
