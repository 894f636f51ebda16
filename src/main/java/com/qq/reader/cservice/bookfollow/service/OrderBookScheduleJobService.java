/*
 * JobService that runs on each firing of job 23333. It first reports pending statistics and ends
 * the run early when DateTimeUtils.isNotEarlyMorning returns false. Otherwise a background task
 * reads the followed book ids and starts a BookFollowHandler update check, with this service as
 * the listener. onEvent receives event 8007, records the check time, and then broadcasts either a
 * bookshelf refresh, when the shelf is showing, or the updated marks for a notification, when book
 * notices are on. The jobParams field links the two halves: onStartJob stores it, and finishJob
 * clears it and calls jobFinished once.
 */
package com.qq.reader.cservice.bookfollow.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.cservice.bookfollow.BookFollowHandler;
import com.qq.reader.module.bookshelf.BookshelfFragment;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用 JobScheduler 定时检查订阅书籍更新（API 21 及以上）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OrderBookScheduleJobService extends JobService
    implements BookFollowHandler.BookFollowListener {

  /**
   * Set in onStartJob before the task is queued. onEvent reads it, so the callback
   * relies on onStartJob having run.
   */
  private Context context;

  /**
   * Held from onStartJob until finishJob clears it; null means this run has already been reported
   * finished.
   */
  private JobParameters jobParams;

  @Override
  public boolean onStartJob(final JobParameters params) {
    Log.i("OrderBookManager", "激发");
    switch (params.getJobId()) {
      case 23333:
        Log.i("OrderBookManager", "激发");
        context = OrderBookScheduleJobService.this;
        jobParams = params;
        try {
          // A failed statistics report is logged and does not stop the update check.
          StatisticsManager.getInstance().tryReport();
        } catch (Exception e) {
          Log.printErrStackTrace("OrderBookManager", e, null, null);
          e.printStackTrace();
        }
        try {
          // Returning false tells the system the run is already done, so jobFinished is not
          // needed; if the time check itself throws, the error is logged and the run continues.
          if (!DateTimeUtils.isNotEarlyMorning()) {
            return false;
          }
        } catch (Throwable e) {
          Log.printErrStackTrace("OrderBookManager", e, null, null);
          e.printStackTrace();
        }
        // The database read and request run on the task scheduler instead of the calling thread;
        // returning true below keeps the job open until finishJob.
        ReaderDBTask readerDBTask = new ReaderDBTask() {

          @Override
          public void run() {
            super.run();
            // Set only once a check has been handed to BookFollowHandler; from then on, onEvent is
            // responsible for finishing the job.
            boolean started = false;
            try {
              // 执行书架书籍更新检查
              List<String> l = MarkDbHandler.getInstance().getFollowedBookIds();
              if (l != null && l.size() > 0) {
                Log.d("OrderBookManager", "check update");
                String updateMessage = BookFollowHandler.buildRequestParams(l, true);
                if (updateMessage != null) {
                  BookFollowHandler bookUpdateHandler =
                      new BookFollowHandler(context);
                  bookUpdateHandler
                      .setListener(OrderBookScheduleJobService.this);
                  bookUpdateHandler
                      .checkUpdate(updateMessage);
                  started = true;
                }
              }
            } catch (Exception e) {
              Log.e("bookupdate", "BookmarkHandle.getInstance() maybe null");
              e.printStackTrace();
            } finally {
              // Covers an empty or null id list, a null request string and any exception, ending
              // the job here instead of waiting for a callback.
              if (!started) {
                finishJob();
              }
            }
          }
        };
        TaskScheduler.getInstance().addTask(readerDBTask);
        return true;

      default:
        break;
    }
    // Other ids return false, which marks the job finished at once.
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // Returning false tells the system not to retry a run that was stopped early.
    return false;
  }

  /**
   * Synchronized, and clears jobParams before calling jobFinished, so calls from both the task and
   * onEvent report each run at most once.
   */
  private synchronized void finishJob() {
    JobParameters p = jobParams;
    if (p != null) {
      jobParams = null;
      jobFinished(p, false);
    }
  }

  /**
   * 通知接口 监听订阅的书更新事件
   */
  @Override
  public void onEvent(int eventType, Object result) {
    // Only event 8007 carries the update result; other event types do nothing here.
    if (eventType == 8007) {
      ChannelHelper.ReaderSettings
          .setLastOrderCheckTime(context, System.currentTimeMillis());
      Mark[] mark = (Mark[]) result;
      if (mark == null || mark.length == 0) {
        finishJob();
        return;
      }
      // Null entries are dropped, so a result of three marks with one null yields two tags.
      ArrayList<Parcelable> onlinetag = new ArrayList<>();
      for (Mark tag : mark) {
        if (tag != null) {
          onlinetag.add(tag);
        }
      }
      int markSize = onlinetag.size();
      Log.i("OrderBookManager", "开始");
      if (markSize > 0) {
        // The shelf branch sends a refresh broadcast without the marks, restricted by the
        // PushConfig.pushTitle permission; the other branch sends the marks only when book notices
        // are on.
        if (BookshelfFragment.isInShelf) {
          //当前在书架页
          Log.i("OrderBookManager", "在书架");
          Intent intent = new Intent();
          intent.setAction(ReaderConfig.bookshelfNotificationAction);
          context.sendBroadcast(intent, PushConfig.pushTitle);
        } else {
          // 展现通知
          if (AutoPayUtil.getBookNoticeState()) {
            Log.i("OrderBookManager", "发notification");
            Intent intent = new Intent();
            intent.setAction("com.qq.reader.notification");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            intent.putParcelableArrayListExtra("onlinetag", onlinetag);
            context.sendBroadcast(intent);
          }
        }
        Log.i("OrderBookManager", "BookShelfFragment.isInShelf="
            + BookshelfFragment.isInShelf + "。。。CommonConfig.getBookNoticeState()=" + AutoPayUtil
            .getBookNoticeState());
      }
      // Reached for any non-empty array, even when every entry was null and nothing was broadcast.
      finishJob();
    }
  }
}
