/*
 * Pre-API-21 counterpart, started by the repeating alarm. Each onStartCommand reports statistics
 * and stops early when DateTimeUtils.isNotEarlyMorning returns false. Otherwise it queues a
 * background task that reads the followed book ids and starts a BookFollowHandler update check,
 * with this service as the listener. onEvent handles event 8007 as the job version does: it
 * records the check time, drops null marks, and broadcasts either a bookshelf refresh or the mark
 * list for a notification. There is no job to finish here, and this code never calls stopSelf.
 */
package com.qq.reader.cservice.bookfollow.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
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

public class OrderBookScheduleService extends Service
    implements BookFollowHandler.BookFollowListener {

  private Context context;

  @Override
  public IBinder onBind(Intent intent) {
    Log.d("OrderBookManager", "onBind");
    // Started only through onStartCommand; binding returns no interface.
    return null;
  }

  @Override
  public void onCreate() {
    Log.d("OrderBookManager", "onCreate");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("OrderBookManager", "onStartCommand");
    Log.d("OrderBookManager", "激发");
    // Set here before the task is queued. onEvent reads it, so the callback relies on a
    // prior start.
    context = OrderBookScheduleService.this;
    try {
      // A failed statistics report is logged and the start continues.
      StatisticsManager.getInstance().tryReport();
    } catch (Exception e) {
      Log.printErrStackTrace("OrderBookReceiver", e, null, null);
      e.printStackTrace();
    }
    try {
      if (!DateTimeUtils.isNotEarlyMorning()) {
        // Skips the check but still returns the default Service start mode; the alarm fires again
        // 30 minutes later.
        return super.onStartCommand(intent, flags, startId);
      }
    } catch (Throwable e) {
      Log.printErrStackTrace("OrderBookManager", e, null, null);
      e.printStackTrace();
    }
    // Nothing records whether a check started, because there is no job to finish; results arrive
    // only through onEvent.
    ReaderDBTask readerDBTask = new ReaderDBTask() {

      @Override
      public void run() {
        super.run();
        // 执行书架书籍更新检查
        List<String> l = MarkDbHandler.getInstance().getFollowedBookIds();
        // A null or empty id list means no request is sent, so no onEvent follows from this start.
        if (l != null && l.size() > 0) {
          Log.d("OrderBookManager", "check update");
          String updateMessage = BookFollowHandler.buildRequestParams(l, true);
          if (updateMessage != null) {
            BookFollowHandler bookUpdateHandler =
                new BookFollowHandler(context);
            bookUpdateHandler
                .setListener(OrderBookScheduleService.this);
            bookUpdateHandler
                .checkUpdate(updateMessage);
          }
        }
      }
    };
    TaskScheduler.getInstance().addTask(readerDBTask);

    // Returns at once while the queued task does the work.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    Log.d("OrderBookManager", "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onEvent(int eventType, Object result) {
    if (eventType == 8007) {
      ChannelHelper.ReaderSettings
          .setLastOrderCheckTime(context, System.currentTimeMillis());
      Mark[] mark = (Mark[]) result;
      if (mark == null || mark.length == 0) {
        return;
      }
      // Null marks are skipped, so two marks with one null give a single tag.
      ArrayList<Parcelable> onlinetag = new ArrayList<>();
      for (Mark tag : mark) {
        if (tag != null) {
          onlinetag.add(tag);
        }
      }
      int markSize = onlinetag.size();
      Log.i("OrderBookManager", "开始");
      if (markSize > 0) {
        // When the shelf is showing, only a refresh broadcast is sent, restricted by the
        // PushConfig.pushTitle permission; otherwise the marks go out only when book notices are
        // on.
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
    }
  }
}
