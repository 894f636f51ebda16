/*
 * Date and time formatting helpers that share static state. That state is five SimpleDateFormat
 * patterns (switched to slash separators for the Huawei channel when the class loads), one
 * Calendar per thread, and cachedNow. cachedNow holds the next local midnight and is refreshed by
 * a single-thread scheduler shortly after each midnight. The methods that return "today" or
 * "yesterday" text measure from cachedNow back to the given time, while the "ago" methods measure
 * from System.currentTimeMillis(). The parsing methods turn "yyyy-MM-dd HH:mm:ss" text into epoch
 * milliseconds and fall back to a default when parsing fails.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {
    /**
     * These formats are shared by every method below and by all threads. The static block after
     * them runs next, in source order, and may replace four of them.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static {
        // For the Huawei channel, the date parts use yyyy/MM/dd instead of yyyy-MM-dd. timeFormat
        // keeps HH:mm because it has no date part.
        if (BrandChecker.isHuawei()) {
            dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            monthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
            shortDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
    }
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    // 下一个零点的时间，每天定时刷新
    private static volatile Calendar cachedNow = Calendar.getInstance();

    private static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Each thread gets its own Calendar, so the formatting methods can call setTimeInMillis on it
     * without sharing one mutable Calendar across threads.
     */
    private static ThreadLocal<Calendar> threadCalendar = new ThreadLocal<Calendar>() {

        @Override
        protected Calendar initialValue() {
            return createCalendar();
        }

        protected Calendar createCalendar() {
            return Calendar.getInstance();
        }
    };

    static {
        // startMillis is read before the calendar is moved, so the first delay is the time left
        // until the next midnight plus 10 s; loading at 23:00 gives 3,610,000 ms. After that the
        // task repeats every 86,400,000 ms and sets cachedNow to the midnight after the one that
        // just passed.
        Calendar calendar = Calendar.getInstance();
        long startMillis = calendar.getTimeInMillis();
        setToNextMidnight(calendar);
        cachedNow = calendar;
        // 过零点10秒后刷新，之后每天一次
        scheduler.scheduleWithFixedDelay(() -> {
            Calendar next = Calendar.getInstance();
            setToNextMidnight(next);
            cachedNow = next;
        }, cachedNow.getTimeInMillis() + 10000L - startMillis, 86400000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Moves c forward one calendar day and then clears the time of day, so any moment of a given
     * day maps to 00:00:00.000 of the following day.
     */
    private static void setToNextMidnight(Calendar c) {
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns "今天", "昨天" or "前天" plus the HH:mm time for the last three calendar days. Older times
     * get month, day and time if they fall in the year of cachedNow, and a full date otherwise.
     * Returns an empty string if anything throws.
     */
    public static String formatSmartDate(long date) {
        String result = "";
        try {

            Calendar threadLocalCal = threadCalendar.get();
            threadLocalCal.setTimeInMillis(date);
            // del is measured back from the next midnight, not from now. With cachedNow at 00:00
            // tomorrow, 09:00 today gives 15 h and falls in the first branch, and 09:00 yesterday
            // gives 39 h and falls in the second. Times later than cachedNow give a negative del
            // and also land in the first branch.
            long del = cachedNow.getTimeInMillis() - date;
            Date d = new Date(date);
            if (del <= 86400000L) {
                result = "今天" + timeFormat.format(d);
            } else if (del >= 86400000L && del < 172800000L) {
                result = "昨天 " + timeFormat.format(d);
            } else if (del >= 172800000L && del < 259200000L) {
                result = "前天 " + timeFormat.format(d);
            } else {
                // threadLocalCal was set to date above, so this compares the year of date with the
                // year of the coming midnight.
                if (threadLocalCal.get(Calendar.YEAR) == cachedNow.get(Calendar.YEAR)) {
                    result = monthDayTimeFormat.format(d);
                } else {
                    result = dateFormat.format(d);
                }
            }
        } catch (Throwable e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
        return result;
    }

    /**
     * Each unit rounds down. Up to one minute is "刚刚", up to an hour gives minutes, and up to 24
     * hours gives hours. From 30 days on the result is months or years, and the gap in between is
     * shown as whole days: 36 hours gives "1天前" and 45 days gives "1月前".
     */
    public static String formatRelativeTime(long date) {
        String result = "";
        try {
            Calendar threadLocalCal = threadCalendar.get();
            threadLocalCal.setTimeInMillis(date);
            long del = System.currentTimeMillis() - date;

            if (del <= (1000 * 60)) {
                result = "刚刚";
            } else if (del > (1000 * 60) && del <= 3600000) {
                result = del / 1000 / 60 + "分钟前";
            } else if (del > 1000 * 3600 && del <= 24 * 3600000) {
                result = del / 1000 / 3600 + "小时前";
            } else if (del >= 2592000000L) {
                // Less than 365 days back counts in months, even across a new year.
                if (threadLocalCal.get(Calendar.YEAR) == cachedNow.get(Calendar.YEAR)
                        || del < 31536000000L) {
                    result = del / 1000 / 3600 / 24 / 30 + "月前";
                } else {
                    long years = del / 1000 / 3600 / 24 / 365;
                    // Years count 365-day blocks and are capped at 40, so 800 days gives "2年前" and
                    // anything older than about 40 years still gives "40年前".
                    result = (years > 40L ? 40L : years) + "年前";
                }
            } else {
                result = del / 1000 / 3600 / 24 + "天前";
            }
        } catch (Throwable e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
        return result;
    }

    /**
     * Uses shortDateTimeFormat, so the pattern follows the channel choice made when the class
     * loaded.
     */
    public static String formatDateTime(long date) {
        return shortDateTimeFormat.format(date);
    }

    /**
     * Works like formatSmartDate, except that times within the last hour by the wall clock are
     * shown first as "刚刚" or as minutes. Only older times fall through to the calendar-day buckets
     * measured from cachedNow.
     */
    public static String formatDayOrTime(long date) {
        String result = "";
        try {
            Calendar threadLocalCal = threadCalendar.get();
            threadLocalCal.setTimeInMillis(date);
            long deltaStamp = System.currentTimeMillis() - date;
            long del = cachedNow.getTimeInMillis() - date;
            Date d = new Date(date);
            // deltaStamp is the real elapsed time and drives the minute tiers, while del from
            // cachedNow decides which calendar day the time falls on.
            if (deltaStamp <= (1000 * 60)) {
                result = "刚刚";
            } else if (deltaStamp > (1000 * 60) && deltaStamp <= 3600000) {
                result = deltaStamp / 1000 / 60 + "分钟前";
            } else if (del <= 86400000L) {
                result = "今天" + timeFormat.format(d);
            } else if (del >= 86400000L && del < 172800000L) {
                result = "昨天 " + timeFormat.format(d);
            } else if (del >= 172800000L && del < 259200000L) {
                result = "前天 " + timeFormat.format(d);
            } else {
                if (threadLocalCal.get(Calendar.YEAR) == cachedNow.get(Calendar.YEAR)) {
                    result = monthDayTimeFormat.format(d);
                } else {
                    result = dateFormat.format(d);
                }
            }
        } catch (Throwable e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
        return result;
    }

    //日期格式转为毫秒
    public static long parseMillis(String dataString) {
        // "kk" is the 1-24 hour field. Returns 0 when the text does not parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        long millis = 0;
        try {
            millis = sdf.parse(dataString).getTime();
        } catch (Exception e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
        return millis;
    }

    /**
     * Null or empty input and unparsable text all fall back to the current time, so the result is
     * never null.
     */
    public static Long parseDateOrNow(String dataString) {
        Long result = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(dataString)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = sdf.parse(dataString).getTime();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
            result = System.currentTimeMillis();
        }
        return result;
    }

    //剩余时间
    public static String getRemainingTimeText(String dataString) {
        // An empty or unparsable date string yields the current time, so left is at most zero and
        // the result is an empty string.
        long result = parseDateOrNow(dataString);
        StringBuilder builder = new StringBuilder();
        long left = result - System.currentTimeMillis();
        if (left > 0) {
            builder.append("还剩");
            // Whole days are taken first, then whole hours and minutes from what is left, and zero
            // parts are skipped. With 1 day 2 h 5 min 30 s left the result is "还剩1天2小时5分钟", while
            // 30 s left gives just "还剩".
            int day = (int) (left / (24 * 60 * 60 * 1000));
            if (day > 0) {
                builder.append(day).append("天");
                left = left - day * (24 * 60 * 60 * 1000L);
            }
            int hour = (int) (left / (60 * 60 * 1000));
            if (hour > 0) {
                builder.append(hour).append("小时");
                left = left - hour * (60 * 60 * 1000);
            }
            int min = (int) (left / (60 * 1000));
            if (min > 0) {
                builder.append(min).append("分钟");
            }
        }

        return builder.toString();
    }

    /**
     * Works in whole seconds from a millisecond argument. Each boundary is strict, so exactly
     * 86,400 s gives "24小时前" and exactly 60 s gives "刚刚".
     */
    public static String formatSecondsAgo(long positionMillis) {
        long positionTime = positionMillis / 1000;
        long nowTime = System.currentTimeMillis() / 1000;
        long deltaTime = nowTime - positionTime;

        StringBuffer sb = new StringBuffer();
        if (deltaTime > 86400) {
            sb.append(deltaTime / 86400);
            sb.append("天前");
        } else if (deltaTime > 3600) {
            sb.append(deltaTime / 3600);
            sb.append("小时前");
        } else if (deltaTime > 60) {
            sb.append(deltaTime / 60);
            sb.append("分钟前");
        } else {
            sb.append("刚刚");
        }
        return sb.toString();
    }

    /**
     * 距离当前时间多长时间
     *
     * @param date 单位是秒
     */
    public static String formatRelativeAgo(long date) {
        // date is in seconds. A month counts as 30 days and a year as 360 days (12 x 30), so 45
        // days back gives "1个月前" and 400 days back gives "1年前".
        String result = "";
        try {
            date = System.currentTimeMillis() / 1000 - date;
            if (date <= 60) {
                result = "刚刚";
            } else if (date < 60 * 60) {
                result = (int) (date / 60) + "分钟前";
            } else if (date < 24 * 60 * 60) {
                result = (int) (date / (60 * 60)) + "小时前";
            } else if (date < 30 * 24 * 60 * 60) {
                result = (int) (date / (24 * 60 * 60)) + "天前";
            } else if (date < 12 * 30 * 24 * 60 * 60) {
                result = (int) (date / (30 * 24 * 60 * 60)) + "个月前";
            } else {
                result = (int) (date / (12 * 30 * 24 * 60 * 60)) + "年前";
            }
        } catch (Exception e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 距离今日还有几天
     *
     * @param date 时间戳 单位是毫秒
     */
    public static int getDayDiffFromToday(long date) {
        // Rounds both times up to a whole count of days since the epoch and subtracts them, so the
        // result counts 24-hour boundaries of UTC epoch time, not local midnights. A time exactly
        // two days after now gives 2.
        int dayLong = 1000 * 60 * 60 * 24;
        return (int) ((date + dayLong - 1) / dayLong) - (int) ((System.currentTimeMillis() + dayLong - 1) / dayLong);
    }

    /**
     * date时间戳是否和当前时间是在同月
     *
     * @param date 时间戳 单位是毫秒
     */
    public static boolean isSameMonth(long date) {
        // Compares month numbers only and then also requires the same year through isSameYear, so
        // the same month of another year gives false.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.clear();
        calendarNow.setTimeInMillis(date);

        calendarNow.get(Calendar.MONTH);

        int month = calendarNow.get(Calendar.MONTH);

        Calendar calendarNow2 = Calendar.getInstance();
        calendarNow2.clear();
        calendarNow2.setTimeInMillis(System.currentTimeMillis());

        int month2 = calendarNow2.get(Calendar.MONTH);

        return month - month2 == 0 && isSameYear(date);
    }

    /**
     * date时间是否和现在时间为同一年
     * @param date 时间戳 单位是毫秒
     */
    public static boolean isSameYear(long date) {
        // Compares only the calendar year of date with the current year, both in the default time
        // zone.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.clear();
        calendarNow.setTimeInMillis(date);
        int year = calendarNow.get(Calendar.YEAR);

        Calendar calendarNow2 = Calendar.getInstance();
        calendarNow2.clear();
        calendarNow2.setTimeInMillis(System.currentTimeMillis());
        int year2 = calendarNow2.get(Calendar.YEAR);

        return year - year2 == 0;
    }

    /**
     * 当前小时是否不在 2~6 点之间
     */
    public static boolean isNotEarlyMorning() {
        // Returns false only for hours 2 through 6 inclusive; hours 0, 1 and 7 to 23 give true.
        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        return (hour <= 1
                || hour > 6);
    }

    public static String formatDate(long date) {
        return dateFormat.format(new Date(date));
    }

    // 秒转成天数
    public static float secondsToDays(long seconds) {
        // Uses float division, so 129,600 seconds gives 1.5 days.
        return seconds / (86400.0f);
    }

    /**
     * 将unix的时间函数转化
     *
     * @param time 秒
     */
    public static String formatDateAndTime(long time, long currentTime) {
        // Both arguments are in seconds. The month and day prefix is added only when time is at
        // least 86,400 s after currentTime; earlier times show just the hour and minute.
        StringBuffer timeString = new StringBuffer();
        try {
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(time * 1000);
            // 相差一天以上时带上月日
            if (time - currentTime >= 86400) {
                int month = ca.get(Calendar.MONTH) + 1;
                int day = ca.get(Calendar.DAY_OF_MONTH);
                timeString.append(month).append("月").append(day).append("日");
                timeString.append(" ");
            }
            ca.get(Calendar.AM_PM);

            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int min = ca.get(Calendar.MINUTE);

            timeString.append(hour).append(":");
            // Only the minute is zero-padded: 9:05 prints as "9:05", and a single-digit hour gets
            // no padding.
            if (min < 10) {
                timeString.append("0");
            }
            timeString.append(min);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString.toString();
    }

    /**
     * time is in seconds. Calendar months are zero-based, so one is added before the "月" text.
     */
    public static String formatMonthDay(long time) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time * 1000);
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);

        StringBuffer timeString = new StringBuffer();
        timeString.append(month).append("月").append(day).append("日");
        return timeString.toString();
    }

    /**
     * 距离当前时间多长时间
     *
     * @param date 时间戳，单位毫秒
     */
    public static String formatShortRelative(long date) {
        // A shorter form of formatDayOrTime. After the minute tiers it has only the "今天" and "昨天"
        // buckets, and anything older gets month, day and time without a year.
        String result = "";
        try {
            Calendar threadLocalCal = threadCalendar.get();
            threadLocalCal.setTimeInMillis(date);
            long deltaStamp = System.currentTimeMillis() - date;
            long del = cachedNow.getTimeInMillis() - date;
            Date d = new Date(date);
            if (deltaStamp <= (1000 * 60)) {
                result = "刚刚";
            } else if (deltaStamp > (1000 * 60) && deltaStamp <= 3600000) {
                result = deltaStamp / 1000 / 60 + "分钟前";
            } else if (del <= 86400000L) {
                result = "今天" + timeFormat.format(d);
            } else if (del >= 86400000L && del < 172800000L) {
                result = "昨天 " + timeFormat.format(d);
            } else {
                result = monthDayTimeFormat.format(d);
            }
        } catch (Throwable e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
        return result;
    }
}
