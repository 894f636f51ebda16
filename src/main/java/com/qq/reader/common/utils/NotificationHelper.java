/*
 * Builds and posts the app's status-bar notifications: chapter download results, book download
 * start and completion, and a notice that a skin is unsupported. It also schedules a reminder
 * alarm. Each show method gets the NotificationManager, starts from the common builder made by
 * createNotificationBuilder, picks text and a PendingIntent by the id passed in, and posts under
 * that same id. The id is also the PendingIntent request code, so with FLAG_UPDATE_CURRENT a new
 * post for an id replaces the extras of the earlier intent. Book titles pass through shortenTitle
 * before they are shown.
 */
package com.qq.reader.common.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.activity.SwitchViewActivity;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.receiver.AlarmReceiver;
import com.qq.reader.core.utils.BitmapUtils;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.module.bookstore.qnative.activity.NativeSkinManageActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper
{
  public static void cancelAlarm(Context context)
  {
    // scheduleAlarm builds the same broadcast intent to AlarmReceiver with request code 0. The
    // PendingIntent here therefore matches the one it registered, and cancel removes that alarm.
    android.app.AlarmManager alarms = (android.app.AlarmManager)context.getSystemService("alarm");
    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    alarms.cancel(sender);
  }
  
  public static void scheduleAlarm(Context context)
  {
    android.app.AlarmManager alarms = (android.app.AlarmManager)context.getSystemService("alarm");
    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    // RTC fires at the wall-clock time from AlarmTimeHelper but does not wake the device. A new
    // set with a matching PendingIntent replaces the old alarm, so only one is pending at a time.
    alarms.set(AlarmManager.RTC, com.qq.reader.alarm.schedule.AlarmTimeHelper.getNextAlarmTime().getTimeInMillis(), sender);
  }
  
  public static NotificationCompat.Builder createNotificationBuilder(Context context, NotificationManager notificationManager)
  {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    // Shared defaults for every notification: the current timestamp, dismissal on tap, the app
    // icons and the app name as title. Callers override the title and text as needed.
    builder.setWhen(System.currentTimeMillis());
    builder.setAutoCancel(true);
    Bitmap largeIcon = BitmapUtils.loadResourceBitmap(R.drawable.icon_notify_large);
    builder.setLargeIcon(largeIcon);
    if (Build.VERSION.SDK_INT >= 21) {
      builder.setSmallIcon(R.drawable.icon_notify_small);
    } else {
      builder.setSmallIcon(R.drawable.icon_notify_small);
    }
    String subTitle = context.getResources().getString(R.string.app_name);
    builder.setContentTitle(subTitle);
    return builder;
  }
  
  public static NotificationCompat.Builder createEmptyBuilder(Context context, NotificationManager notificationManager)
  {
    return null;
  }
  
  public static void cancelNotification(Context context, int id)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    notificationManager.cancel(id);
  }
  
  public static void showChapterNotification(Context context, byte notidicationId, Mark mark, List<Integer> chapterIds)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    Intent intent = new Intent();
    Bundle data = new Bundle();
    String sheetName = mark.getBookName();
    sheetName = shortenTitle(sheetName);
    // Wraps the shortened name in CJK title brackets. Only the failure branch uses it.
    String bookName = "\u300A" + sheetName + "\u300B";
    NotificationCompat.Builder builder = createNotificationBuilder(context, notificationManager);
    PendingIntent pendingIntent;
    switch (notidicationId)
    {
    // Id 25 is the success notice. Both branches first cancel ids 25 and 26, so only the latest
    // chapter download result is visible. Ids other than 25 and 26 post nothing.
    case 25: 
      notificationManager.cancel(25);
      notificationManager.cancel(26);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(context, SwitchViewActivity.class);
      intent.putExtra("notification_tag", (byte)25);
      intent.putExtra("com.qq.reader.mark", mark);
      // Tapping reopens SwitchViewActivity with the mark and tag 25, so the activity can tell
      // which notification launched it. NEW_TASK is needed because the start may come from a
      // non-activity context.
      pendingIntent = PendingIntent.getActivity(context, 25, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      String msgText = ResourceUtil.getString(R.string.selected_chapter_download_finished);
      builder.setTicker(msgText);
      builder.setContentTitle(msgText);
      builder.setContentText(msgText);
      builder.setContentIntent(pendingIntent);
      notificationManager.notify(notidicationId, builder.build());
      break;
    case 26: 
      notificationManager.cancel(25);
      notificationManager.cancel(26);
      String title = ResourceUtil.getString(R.string.download_chapter_faild);
      intent.setAction("com.qq.reader.chapter.download");
      data.putBoolean("com.qq.reader.chapter.downloadresult", false);
      data.putParcelable("com.qq.reader.mark", mark);
      ArrayList<Integer> arrayList = new ArrayList<Integer>();
      // Copied into an ArrayList because Bundle.putIntegerArrayList accepts only that type.
      // chapterIds must be non-null.
      arrayList.addAll(chapterIds);
      data.putIntegerArrayList("com.qq.reader.chapter.DownloadResult", arrayList);
      intent.putExtras(data);
      // On failure, tapping opens no screen. It sends a broadcast with action
      // com.qq.reader.chapter.download that carries result false, the mark and the chapter ids.
      PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 26, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      String faildText = ResourceUtil.getString(R.string.batch_selected_chapter_download_failed);
      builder.setTicker(title);
      builder.setSmallIcon(R.drawable.download_plugin_icon_fail);
      builder.setContentTitle(bookName);
      builder.setContentText(faildText);
      builder.setContentIntent(mPendingIntent);
      notificationManager.notify(notidicationId, builder.build());
    }
  }
  
  public static void showDownloadNotification(Context context, byte notidicationId, int totalFinished, DownloadTask downloadtask)
  {
    // A single-task notice without its task has nothing to name, so nothing is posted for either
    // id.
    if ((totalFinished == 1) && (downloadtask == null)) {
      return;
    }
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    Intent intent = new Intent();
    Bundle data = new Bundle();
    String title = "";
    
    StringBuffer sb = new StringBuffer();
    
    NotificationCompat.Builder builder = createNotificationBuilder(context, notificationManager);
    PendingIntent pendingIntent;
    switch (notidicationId)
    {
    case 0: 
      // Id 0 announces a started download, and only for exactly one task. The intent is empty, so
      // tapping just dismisses the notice.
      if ((totalFinished == 1) && (downloadtask != null))
      {
        notificationManager.cancel(0);
        sb.append("\u300A");
        sb.append(shortenTitle(downloadtask.getName()));
        sb.append("\u300B");
        sb.append(ResourceUtil.getString(R.string.start_download));
        title = sb.toString();
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(ResourceUtil.getString(R.string.start_download));
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notidicationId, builder.build());
      }
      break;
    case 1: 
      notificationManager.cancel(1);
      String mTitle;
      // For one finished task, the title is its bracketed short name and tapping opens that book
      // with tag 2. The book's mark is looked up by task id in MarkDbHandler when the task is a
      // DownloadBookTask. Otherwise the title is a count summary and the tag is 3.
      if ((totalFinished == 1) && (downloadtask != null))
      {
        sb.append("\u300A");
        sb.append(shortenTitle(downloadtask.getName()));
        sb.append("\u300B");
        mTitle = sb.toString();
        intent.setClass(context, SwitchViewActivity.class);
        if ((downloadtask instanceof DownloadBookTask))
        {
          Mark mMark = MarkDbHandler.getInstance().queryMark("" + ((DownloadBookTask)downloadtask).getId(), true);
          intent.putExtra("com.qq.reader.mark", mMark);
        }
        intent.putExtras(data);
        intent.putExtra("notification_tag", (byte)2);
      }
      else
      {
        if (downloadtask != null)
        {
          sb.append("\u300A");
          sb.append(shortenTitle(downloadtask.getName()));
          sb.append("\u300B");
        }
        // Example: three finished tasks whose last task is named X give the bracketed X, then the
        // et string, then 3, then the cur_book string.
        sb.append(ResourceUtil.getString(R.string.et));
        sb.append(totalFinished);
        sb.append(ResourceUtil.getString(R.string.cur_book));
        
        mTitle = sb.toString();
        intent.setClass(context, SwitchViewActivity.class);
        intent.putExtra("notification_tag", (byte)3);
      }
      // The intent is stored in a static field of SwitchViewActivity as well as in the
      // PendingIntent, so the activity can read the latest completion intent. Each call overwrites
      // it.
      SwitchViewActivity.lastNotificationIntent = intent;
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setTicker(mTitle);
      builder.setContentTitle(mTitle);
      builder.setContentText(ResourceUtil.getString(R.string.readerpage_download_complete_title));
      builder.setContentIntent(pendingIntent);
      notificationManager.notify(notidicationId, builder.build());
    }
  }
  
  public static void showSkinNotSupportedNotification(String osVersion, Context context)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    // An empty or null version posts nothing. The title stays the app name set by the builder.
    if (!TextUtils.isEmpty(osVersion))
    {
      String text = ResourceUtil.formatString(R.string.cur_version_no_support_skin, new Object[] { osVersion });
      NotificationCompat.Builder builder = createNotificationBuilder(context, notificationManager);
      builder.setTicker(text);
      builder.setContentText(text);
      
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setClass(context, NativeSkinManageActivity.class);
      // Request code and notification id are both 80, so a repeated call replaces the earlier
      // notice instead of adding another.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 80, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pendingIntent);
      notificationManager.notify(80, builder.build());
    }
  }
  
  public static String shortenTitle(String title)
  {
    // Titles of 13 characters or fewer are returned unchanged. Example: a 20-character title keeps
    // its first 12 characters plus an ellipsis, 13 in all. title must be non-null.
    if (title.length() > 13) {
      title = title.substring(0, 12) + "\u2026";
    }
    return title;
  }
}
