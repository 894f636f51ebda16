/*
 * On each alarm, restarts the followed-book check and then schedules the next alarm, so the alarms
 * keep going as a chain.
 */
package com.qq.reader.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.common.utils.NotificationHelper;
import com.qq.reader.cservice.bookfollow.OrderBookManager;

/**
 * 退出应用后设定的闹钟（NotificationHelper.scheduleAlarm）：重启追更检查，并设定下一次闹钟。
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OrderBookManager.startOrderService(context);
        // Without this call the alarm fires only once.
        NotificationHelper.scheduleAlarm(context);
    }
}
