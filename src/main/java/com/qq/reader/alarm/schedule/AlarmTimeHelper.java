/*
 * Gives the next alarm time as now, in local time, moved forward one calendar day.
 */
package com.qq.reader.alarm.schedule;

import java.util.Calendar;

/**
 * 计算下一次提醒闹钟的时间。
 */
public class AlarmTimeHelper {

    /**
     * One day after now.
     */
    public static Calendar getNextAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        // Month and year roll over at their ends.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }
}
