/*
 * Schedules a periodic background check for updates to followed books, using a JobScheduler job on
 * API 21 and above and a repeating elapsed-realtime alarm below that. startOrderService stores the
 * scheduler, or the alarm manager and pending intent, in static fields. cancelOrderService reads
 * those same fields, so cancelling only has an effect after a start in the same process. Both
 * paths fire every 30 minutes. The job needs some network connection, while the alarm first fires
 * two minutes after it is set.
 */
package com.qq.reader.cservice.bookfollow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.cservice.bookfollow.service.OrderBookScheduleJobService;
import com.qq.reader.cservice.bookfollow.service.OrderBookScheduleService;
import com.tencent.mars.xlog.Log;

/**
 * 定时检查订阅书籍更新的服务管理
 */
public class OrderBookManager {

  /**
   * Static so cancelOrderService can cancel the same PendingIntent made by the pre-21 branch; both
   * stay null until that branch runs.
   */
  private static AlarmManager alarmManager;
  private static PendingIntent pendingIntent;

  private static JobScheduler jobScheduler;

  public static void startOrderService(Context context) {
    if (Build.VERSION.SDK_INT >= 21) {
      Log.d("OrderBookManager", "OrderBookManager startOrderService");
      try {
        jobScheduler = (JobScheduler)BaseApplication.getInstance().getSystemService
            (Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = null;
        ComponentName componentName = new ComponentName(BaseApplication.getInstance(),
            OrderBookScheduleJobService.class);
        // Id 23333 must match the case checked in OrderBookScheduleJobService.onStartJob, and
        // scheduling the same id again replaces the existing job.
        builder = new JobInfo.Builder(23333, componentName);
        // 间隔30分钟
        builder.setPeriodic(1800000L);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobScheduler.schedule(builder.build());
      } catch (Exception e) {
        // Any failure in building or scheduling is only logged, so no job is running afterwards.
        Log.e("OrderBookManager", e.getMessage());
      }
    } else {
      Log.d("OrderBookManager", "OrderBookManager startOrderService");

      alarmManager = (AlarmManager) BaseApplication.getInstance().getSystemService(
              Context.ALARM_SERVICE);
      Intent intent = new Intent(BaseApplication.getInstance(), OrderBookScheduleService.class);
      // Request code 0 with the same service intent lets a later call obtain a matching
      // PendingIntent.
      pendingIntent = PendingIntent.getService(context, 0, intent, 0);
      /** 首次延迟两分钟，之后每30分钟一次*/
      alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
              SystemClock.elapsedRealtime() + 2 * 60 * 1000,
              30 * 60 * 1000,
              pendingIntent);
    }
  }

  /**
   * 取消订阅检测的服务
   */
  public static void cancelOrderService(Context context) {
    // cancelAll removes every job this app has scheduled, not only id 23333.
    if (null != jobScheduler && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
      jobScheduler.cancelAll();
    }
    if (null != alarmManager && pendingIntent != null) {
      alarmManager.cancel(pendingIntent);
    }
  }

}
