/*
 * Turns push payloads, given as JSON objects, into stored data, settings changes, notifications,
 * broadcasts or activity starts. setPlatform picks the route before a handler is called:
 * xgXiaomiRoute and xiaomiArrived deliver arrivals, and xiaomiClicked means the user tapped a
 * notification. In the activity and message handlers only xgXiaomiRoute posts a notification.
 * setContext must also come first, because most paths call getContext() without a null check.
 * Red-dot pushes run through dispatchPushType into showUrlNotificationWithOrigin and
 * recordUnreadPush, and book-follow results come back through onEvent because this object acts as
 * the BookFollowListener.
 */
package com.qq.reader.common.utils.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.DbHandler;
import com.qq.reader.common.mark.ActiveMark;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.push.PushStatAction;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.NotificationHelper;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.cservice.bookfollow.BookFollowHandler;
import com.qq.reader.module.actinfo.ActInfo;
import com.qq.reader.module.actinfo.ActTaskManager;
import com.qq.reader.module.bookshelf.BookshelfFragment;
import com.qq.reader.module.qmessage.MessageActivity;
import com.qq.reader.push.PushConstants;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class PushHandleAction implements BookFollowHandler.BookFollowListener
{
    /**
     * Route tag compared against PushConstants values in the handlers; it decides whether an
     * arrival is stored, shown as a notification, or treated as a click that opens an activity.
     */
    private String platform;
    /**
     * Used for settings, broadcasts, notifications and activity starts; paths that call
     * getContext() throw NullPointerException if it was never set.
     */
    private Context context;
    /**
     * Static and shared by all instances; set by recordUnreadPush and by the app's activity callbacks.
     */
    public static boolean pushEnabled = true;

    public Context getContext(){
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }
    public void handleSkinListUpdate(JSONObject data)
    {
    }

    public void handleActivityPush(JSONObject data)
    {
        // Both arrival routes store the activity mark, but only xgXiaomiRoute also posts a
        // notification; a click goes to the else branch instead.
        if (PushConstants.xgXiaomiRoute.equals(platform)
                || PushConstants.xiaomiArrived.equals(platform))
        {
            if (data != null)
            {
                long bookNetId = data.optLong("mBookNetId");
                long startTime = data.optLong("mStartTime");
                long endTime = data.optLong("mEndTime");
                String linkUrl = data.optString("mLinkUrl");
                String imageUrl = data.optString("mImageUrl");
                String contentStr = data.optString("mContentStr");
                String showBookName = data.optString("showBookName");
                String showMessage = data.optString("showMessage");
                // An empty showMessage falls back to the content text, so the notification still
                // has a body when only mContentStr is sent.
                if (showMessage.length() == 0)
                {
                    showMessage = contentStr;
                }
                final ActiveMark activeShower = new ActiveMark(bookNetId, startTime, endTime);
                activeShower.setImageUrl(imageUrl);
                activeShower.setLinkUrl(linkUrl);
                activeShower.setContent(contentStr);
                // The save and the broadcast run as one scheduled task, save first, so receivers
                // that read the database already see the new mark.
                ReaderDBTask dbt = new ReaderDBTask(){
                    @Override
                    public void run()
                    {
                        DbHandler.getInstance().saveActiveMark(activeShower);
                        if(context != null)
                        {
                            Intent intent = new Intent(ReaderConfig.activateBookAction);
                            // Only receivers holding the permission named by PushConfig.pushTitle
                            // get this broadcast.
                            context.sendBroadcast(intent,PushConfig.pushTitle);
                        }
                    }
                };
                TaskScheduler.getInstance().addTask(dbt);
                if(PushConstants.xgXiaomiRoute.equals(platform))
                {
                    showActivityNotification(showBookName, showMessage);
                }
            }
        }
        else if (PushConstants.xiaomiClicked.equals(platform))
        {
            //deal with the message user getClicked
            Intent toMain = new Intent();
            // The click path stores fromNotification as the int 0, while message clicks store a
            // boolean true under the same key.
            toMain.putExtra("fromNotification", 0);
            toMain.setClass(getContext(), MainActivity.class);
            toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(toMain);
        }
    }

    public void handleActUpdate(JSONObject data)
    {
        if(PushConstants.xgXiaomiRoute.equals(platform))
        {
            if (data != null)
            {
                try {
                    String actUrl = data.optString("ActUrl");
                    ChannelHelper.ReaderSettings.setActUrl(getContext(), actUrl);

                    //活动id
                    String id = data.optString("id");
                    //活动开始时间
                    long startTime = data.optLong("startTime");
                    //活动结束时间
                    long endTime = data.optLong("endTime");

                    long pastEndTime = ChannelHelper.ReaderSettings.getLastEndTime(getContext());
                    long pastStartTime = ChannelHelper.ReaderSettings.getLastStartTime(getContext());

                    // The act flag and a zeroed notify count are written for every update,
                    // including notifyOnce ones.
                    ChannelHelper.ReaderSettings.setActFlag(getContext(), true);
                    ChannelHelper.ReaderSettings.setActNotifyCount(getContext(), 0);

                    //相同的活动仅仅通知一次，不再加到任务队列中
                    boolean notifyOnce = data.optBoolean("notifyOnce", false);
                    // notifyOnce pushes skip the task queue and the stored window, but still reach
                    // the broadcast below.
                    if (!notifyOnce) {
                        ActInfo act = new ActInfo(id, startTime, endTime, -1, false);
                        ActTaskManager.getInstance().addAct(act);
                        // The stored window only widens: with a stored 100 to 200 and a push of
                        // 150 to 300, start stays 100 and end becomes 300.
                        if (startTime < pastStartTime) {
                            ChannelHelper.ReaderSettings.setStartTime(getContext(), startTime);
                        }
                        if (endTime > pastEndTime) {
                            ChannelHelper.ReaderSettings.setEndTime(getContext(), endTime);
                        }
                    }
                    if (context != null)
                    {
                        Intent intent = new Intent();
                        intent.setAction(ReaderConfig.actGotAction);
                        context.sendBroadcast(intent,PushConfig.pushTitle);
                    }
                }
                catch (Exception e) {
                    // An exception anywhere in the try block is logged and dropped, and no
                    // broadcast is sent for that update.
                    Log.e("PushHandleAction","handlerActUpdateAction json 解析异常");
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    public void handleBookFollow(JSONObject data)
    {
        if (PushConstants.xgXiaomiRoute.equals(platform) || PushConstants.xiaomiArrived.equals(platform))
        {
            // The follow time is stamped before handling, on both arrival routes.
            ChannelHelper.ReaderSettings.setBookFollowTime(getContext(), System.currentTimeMillis());
            BookFollowHandler handler = new BookFollowHandler(getContext());
            // Registering this object means handler results come back through onEvent.
            handler.setListener(this);
            handler.handle(data, null);
        }
    }

    public void handleChapterUpdate(JSONObject data) {
    }

    public void handleAbTest(JSONObject data)
    {
    }

    public void handleMessagePush(JSONObject data)
    {
        if(PushConstants.xgXiaomiRoute.equals(platform)
                || PushConstants.xiaomiArrived.equals(platform))
        {
            if(data != null)
            {
                long createTime = data.optLong("time");
                String messageStr = data.optString("showmessage");
                int type = data.optInt("type");
                // The red dot is updated on both arrival routes, but only xgXiaomiRoute also posts
                // the notification.
                ReddotManager.dealMessageReddot(type);
                //通知栏显示message
                if(PushConstants.xgXiaomiRoute.equals(platform))
                    showMessageNotification(messageStr);
            }
        }
        else if (PushConstants.xiaomiClicked.equals(platform)){
            //deal with the message user getClicked
            Intent toLive = new Intent();
            toLive.putExtra("fromNotification", true);
            toLive.setClass(getContext(), MessageActivity.class);
            toLive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(toLive);
        }
    }

    public void handleRedDotPush(JSONObject data)
    {
        if(data != null)
        {
            long createTime = data.optLong("time");
            String showMessage = data.optString("message");
            String title = data.optString("title");
            String qurl = data.optString("qurl");
            String imgUrlPath = data.optString("image_url");
            // A missing huaweipushtype gives -1, which lands in the default case of
            // dispatchPushTypeWithOrigin, the only case that keeps pushOrigin.
            int huaweipushtyeNode =data.optInt("huaweipushtype",-1);
            String pushTitle = title;
            String pushContent = showMessage;
            String pushOrigin = PushStatAction.buildPushOriginJsonString(
                    data.optString("push_origin"),
                    data.optString("push_id"),
                    data.optString("push_bid"),
                    data.optString("push_srctype"));
            // A missing pushred gives -1, which takes the default branch below.
            int pushred = data.optInt("pushred",-1);
            Log.d("PushHandleAction","pushred="+pushred+"\nhuaweipushtyep="+huaweipushtyeNode);
            // A click forces -1, so every click opens SplashActivity with qurl whatever pushred
            // says. For example, pushred 1 from xgXiaomiRoute posts a notification flagged for the
            // red dot and bumps the unread count, while the same push from xiaomiArrived only
            // bumps the count.
            switch (PushConstants.xiaomiClicked.equals(platform) ? -1 : pushred)
            {
                // No red dot: xiaomiArrived arrivals post nothing in this case.
                case 0:
                    //不显示红点
                    if (!PushConstants.xiaomiArrived.equals(platform))
                        dispatchPushType(huaweipushtyeNode, pushTitle, pushContent, qurl, false);
                    break;

                case 1:
                    //显示小红点
                    if (!PushConstants.xiaomiArrived.equals(platform))
                        dispatchPushType(huaweipushtyeNode, pushTitle, pushContent, qurl, true);
                    recordUnreadPush(qurl);
                    break;
                // Red dot only: the unread count changes, and no notification is posted on any
                // platform.
                case 2:
                    //只显示小红点
                    recordUnreadPush(qurl);
                    break;

                // xiaomiArrived arrivals only log here; xgXiaomiRoute and XM_PUSH_THROUGN post a
                // notification that carries pushOrigin.
                default:
                    Log.d("PushHandleAction","platForm="+platform);
                    //单纯显示推送信息
                    if (PushConstants.xiaomiClicked.equals(platform))
                    {
                        Intent toWeb = new Intent();
                        toWeb.setClass(getContext(),SplashActivity.class);
                        toWeb.setAction("notification_push");
                        toWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // optString returns an empty string rather than null for a missing key, so
                        // Uri.parse always gets a non-null qurl.
                        toWeb.setData(Uri.parse(qurl));
                        if (!TextUtils.isEmpty(pushOrigin))
                        {
                            toWeb.putExtra("push_origin_json",pushOrigin);
                        }
                        getContext().startActivity(toWeb);
                    }
                    else if (PushConstants.xgXiaomiRoute.equals(platform)
                             || "XM_PUSH_THROUGN".equals(platform))
                    {
                        dispatchPushTypeWithOrigin(
                                huaweipushtyeNode, pushTitle, pushContent, qurl,
                                false, pushOrigin
                        );
                    }
            }
        }

    }

    public void handleDelBookCover(JSONObject data)
    {
    }

    public void handleRichMedia(JSONObject data)
    {
    }

    public void showActivityNotification(String bookName, String content)
    {
        // If either text is empty, the method returns without cancelling or posting anything.
        if (bookName == null || bookName.length() == 0 || content == null || content.length() == 0)
        {
            return;
        }
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 29 serves as cancel id, request code and notify id, so each new activity notification
        // replaces the last one and its PendingIntent is updated in place.
        manager.cancel(29);

        Intent intent2Main = new Intent();
        NotificationCompat.Builder rNotification = NotificationHelper.createNotificationBuilder(getContext().getApplicationContext(), manager);
        rNotification.setContentTitle(bookName);
        rNotification.setContentText(content);
        intent2Main.putExtra("fromNotification", 0);
        intent2Main.setClass(getContext(), MainActivity.class);
        intent2Main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent i =PendingIntent.getActivity(getContext(), 29, intent2Main,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rNotification.setContentIntent(i);

        manager.notify(29, rNotification.build());
    }

    public void showMessageNotification(String content)
    {
        if (content == null || content.length() == 0)
        {
            return;
        }
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Same fixed-id scheme as showActivityNotification, with id 27 reserved for message
        // notifications.
        manager.cancel(27);

        Intent intent2Store = new Intent();
        NotificationCompat.Builder rNotification = NotificationHelper.createNotificationBuilder(getContext().getApplicationContext(), manager);
        rNotification.setContentTitle(getContext().getString(R.string.xgmessage_new_msg));
        rNotification.setContentText(content);
        // JumpUtils extras go in first, so the fromNotification value set next wins if they hold
        // the same key.
        intent2Store.putExtras(JumpUtils.buildExtras());
        intent2Store.putExtra("fromNotification", true);
        intent2Store.setClass(getContext(), MessageActivity.class);
        intent2Store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent i =PendingIntent.getActivity(getContext(), 27, intent2Store,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rNotification.setContentIntent(i);

        manager.notify(27, rNotification.build());
    }

    public void showUrlNotification(String title, String content, String url, boolean pushRed)
    {
        // Same as the origin variant, but no push_origin_json extra is added.
        showUrlNotificationWithOrigin(title, content, url, pushRed, null);
    }

    public void showUrlNotificationWithOrigin(String title, String content, String url, boolean pushRed, String pushOrigin)
    {
        // The URL hash is both notification id and request code, so a repeat of the same URL
        // replaces its notification while different URLs stack; url must be non-null.
        int stNotificationId = url.hashCode();
        // unitecofree links are shown even without content
        if (url.startsWith("unitecofree://") || (content != null && content.length() != 0)) {
            NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent2Store = new Intent();
            NotificationCompat.Builder rNotification = NotificationHelper.createNotificationBuilder(getContext().getApplicationContext(), manager);
            // A null or empty title falls back to the app name.
            if (title != null && title.length() != 0)
            {
                rNotification.setContentTitle(title);
            }
            else
            {
                rNotification.setContentTitle(ReaderApplication.getInstance().getString(R.string.app_name));
            }
            rNotification.setContentText(content);
            intent2Store.setAction("notification_push");
            intent2Store.setClass(getContext(), SplashActivity.class);
            intent2Store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2Store.setData(Uri.parse(url));
            // pushRed true writes 0 and pushRed false writes 1 under FromNotificationForRedDot.
            if (pushRed) {
                intent2Store.putExtra("FromNotificationForRedDot", 0);
            } else
            {
                intent2Store.putExtra("FromNotificationForRedDot", 1);
            }
            if (!TextUtils.isEmpty(pushOrigin))
            {
                intent2Store.putExtra("push_origin_json", pushOrigin);
            }
            PendingIntent i = PendingIntent.getActivity(getContext(), stNotificationId, intent2Store,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rNotification.setContentIntent(i);

            manager.notify(stNotificationId, rNotification.build());
        }
    }


    /**
     * Increments the stored unread count and pushes it to the badge: a stored 2 becomes 3. qurl
     * becomes the last push id, so each later push overwrites it.
     */
    public void recordUnreadPush(String qurl) {
        int count = ChannelHelper.ReaderSettings.getUnreadCount(getContext()) + 1;
        ChannelHelper.ReaderSettings.setUnreadCount(getContext(), count);
        ChannelHelper.ReaderSettings.setRedDotShown(getContext(), true);
        ChannelHelper.ReaderSettings.setLastPushId(getContext(), qurl);
        // pushEnabled takes the app's current background state rather than a fixed value.
        pushEnabled = AbsReaderApplication.getInstance().isRunningInBg;
        ResourceUtil.updateBadgeCount(getContext(), count);
    }

    private void dispatchPushType(int pushType, String title, String content, String qurl,
                                  boolean pushred)
    {
        // Forwards with a null origin, so the default case below adds no origin extra.
        dispatchPushTypeWithOrigin(pushType, title, content, qurl, pushred, null);
    }

    private void dispatchPushTypeWithOrigin(int pushType, String title, String content, String qurl,
                                             boolean pushred, String pushOrigin)
    {
        // Types 1 and 2 only show when their user switches are on; for example, type 2 with
        // expiry_switch off shows nothing. Types 1 to 3 call showUrlNotification, which drops
        // pushOrigin, so only other types keep it.
        switch (pushType)
        {
            case 1://福利
                if (ChannelHelper.ReaderSettings.isWelfareSwitchOn(getContext(), "welfare_switch")) {
                    showUrlNotification(title, content, qurl, pushred);
                }
                break;

            case 2://过期提醒
                if (ChannelHelper.ReaderSettings.isExpirySwitchOn(getContext(), "expiry_switch")) {
                    showUrlNotification(title, content, qurl, pushred);
                }
                break;

            case 3:
                showUrlNotification(title, content, qurl, pushred);
                break;
            default:
                showUrlNotificationWithOrigin(title, content, qurl, pushred, pushOrigin);
        }
    }

    @Override
    public void onEvent(int event, Object param) {
        // Only event 8007 is handled, and param must then be a Mark[] or the cast throws
        // ClassCastException.
        if (event == 8007)
        {
            Mark[] marksArr = (Mark[])param;
            if (marksArr == null || marksArr.length == 0)
                return;
            // Null entries are dropped, and if every entry is null nothing is sent.
            ArrayList<Mark> toShow = new ArrayList<Mark>();
            for (Mark i : marksArr) {
                if (i != null)
                {
                    toShow.add(i);
                }
            }
            if (toShow != null && toShow.size() > 0)
            {
                // While the bookshelf is visible it gets a bare permission-guarded broadcast
                // without the marks. Otherwise the marks go out in a package-limited broadcast,
                // and only when auto pay is on; with it off nothing is sent.
                if (BookshelfFragment.isBookshelfShown) {
                    Intent intent = new Intent();
                    intent.setAction(ReaderConfig.bookshelfNotificationAction);
                    getContext().sendBroadcast(intent, PushConfig.pushTitle);
                } else {
                    if (AutoPayUtil.isAutoPayOn()){
                        Intent intent = new Intent();
                        intent.setAction("com.qq.reader.notification");
                        intent.setPackage(getContext().getPackageName());
                        intent.putParcelableArrayListExtra("onlinetag", toShow);
                        getContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }
}
