/*
 * Formats numbers and times as short display text. Word counts and general counts are rounded into
 * ten-thousand and hundred-million units, timestamps become "n units ago" text or a recent-date
 * bucket, and longs get comma grouping. Unit words come from string resources through
 * ResourceUtil, except where formatWordCountLiteral appends literal Chinese text.
 * formatRelativeTime parses its input and hands the millisecond time to the private formatElapsed;
 * the other methods stand alone and keep no state.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.tencent.mars.xlog.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 文本数值格式转换工具
 */
public class ConvertUtil {

    /**
     * 字数
     * 0-9999字 : xxx字
     * 1万-99.9万字 : xx.x万字
     * 100万以上 : xxx万字
     */
    public static String formatWordCount(int wordnum) {
        // Below 10,000 the count is printed as is, with the R.string.word suffix.
        StringBuilder words = new StringBuilder();
        if (wordnum < 10000) {
            words.append(wordnum);
            words.append(ResourceUtil.getString(R.string.word));
        } else if (wordnum >= 10000 && wordnum < 1000000) {
            // Adding 500 rounds to the nearest thousand before the value is split into
            // ten-thousands and one decimal digit: 12,345 becomes 12,845, which gives "1" and "2"
            // for 1.2 ten-thousands. The decimal is always printed, so 10,000 gives "1.0".
            words.append((wordnum + 500) / 10000);
            words.append(".");
            words.append((wordnum + 500) % 10000 / 1000);
            words.append(ResourceUtil.getString(R.string.ten_thousand_word));
        } else {
            // From one million on, adding 5,000 rounds to the nearest ten-thousand, so 1,234,567
            // gives 123.
            words.append((wordnum + 5000) / 10000);
            words.append(ResourceUtil.getString(R.string.ten_thousand_word));
        }
        return words.toString();
    }
    
    /**
     * 字数 纯汉字
     * 0-9999字 : xxx字
     * 1万-99.9万字 : xx.x万字
     * 100万以上 : xxx万字
     */
    public static String formatWordCountLiteral(int wordnum) {
        StringBuilder words = new StringBuilder();
        if (wordnum < 10000) {
            words.append(wordnum);
            words.append("字");
        } else if (wordnum >= 10000 && wordnum < 1000000) {
            words.append((wordnum + 500) / 10000);
            // Unlike formatWordCount, a zero tenths digit is dropped here, so 10,000 gives "1万字"
            // rather than "1.0万字".
            if ((wordnum + 500) % 10000 / 1000 > 0) {
                words.append(".");
                words.append((wordnum + 500) % 10000 / 1000);
            }
            words.append("万字");
        } else {
            words.append((wordnum + 5000) / 10000);
            words.append("万字");
        }
        return words.toString();
    }

    /**
     * 计数
     * 0-9999：xxxx
     * 1万-100万：xx.x万
     * 100万-约1亿：xxx万
     * 1亿以上：以亿为单位，xx.x
     */
    public static String formatCount(long count) {
        StringBuilder textBuilder = new StringBuilder();
        // Zero and negative counts both print "0".
        if (count <= 0) {
            textBuilder.append(0);
        } else if (count < 10000) {
            textBuilder.append(count);
        } else if (count < 1000000) {
            // Uses the same rounding as the word counts, but a zero tenths digit is left out:
            // 12,345 gives "1.2" and 10,000 gives "1" before the unit.
            textBuilder.append((count + 500) / 10000);
            long fraction = ((count + 500) % 10000) / 1000;
            if (fraction != 0) {
                textBuilder.append(".");
                textBuilder.append(fraction);
            }
            textBuilder.append(ResourceUtil.getString(R.string.ten_thousand_zh));
        } else if (count < 99995000) {
            // The cast applies to the sum before the division; every value in this branch is below
            // 99,995,000, so it fits in an int.
            textBuilder.append((int) ((5000 + count)) / 10000);
            textBuilder.append(ResourceUtil.getString(R.string.ten_thousand_zh));
        } else {
            // Adding 5,000,000 rounds to the nearest ten-million, which leaves one decimal of
            // hundred-millions: 123,456,789 gives 1 with a tenths digit of 2, followed by the
            // R.string.million_zh unit.
            textBuilder.append((count + 5000000) / 100000000);
            long fraction = ((count + 5000000) % 100000000) / 10000000;
            if (fraction != 0) {
                textBuilder.append(".");
                textBuilder.append(fraction);
            }
            textBuilder.append(ResourceUtil.getString(R.string.million_zh));
        }
        return textBuilder.toString();
    }
    
    /**
     * 计数 中文
     * 0-9999：xxxx
     * 1万-100万：xx.x万
     * 100万-约1亿：xxx万
     * 1亿以上：以亿为单位，xx.x
     */
    public static String formatCountLiteral(long count) {
        // Takes the same steps and uses the same strings as formatCount.
        StringBuilder textBuilder = new StringBuilder();
        if (count <= 0) {
            textBuilder.append(0);
        } else if (count < 10000) {
            textBuilder.append(count);
        } else if (count < 1000000) {
            textBuilder.append((count + 500) / 10000);
            long fraction = ((count + 500) % 10000) / 1000;
            if (fraction != 0) {
                textBuilder.append(".");
                textBuilder.append(fraction);
            }
            textBuilder.append(ResourceUtil.getString(R.string.ten_thousand_zh));
        } else if (count < 99995000) {
            textBuilder.append((int) ((5000 + count)) / 10000);
            textBuilder.append(ResourceUtil.getString(R.string.ten_thousand_zh));
        } else {
            textBuilder.append((count + 5000000) / 100000000);
            long fraction = ((count + 5000000) % 100000000) / 10000000;
            if (fraction != 0) {
                textBuilder.append(".");
                textBuilder.append(fraction);
            }
            textBuilder.append(ResourceUtil.getString(R.string.million_zh));
        }
        return textBuilder.toString();
    }
    
    //格式化最近更新时间
    public static String formatRelativeTime(String startTime) {
        String result = null;
        long start = 0;
        // Digit-only text is read as epoch milliseconds, and any other text must match "yyyy-MM-dd
        // HH:mm:ss". A failure in either parse is logged and the method returns null.
        if (TextUtils.isDigitsOnly(startTime)) {
            try {
                start = Long.valueOf(startTime);
            } catch (Exception e) {
                Log.printErrStackTrace("ConvertUtil", e, null, null);
                e.printStackTrace();
                return result;
            }
        } else {
            SimpleDateFormat fomat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                start = fomat.parse(startTime).getTime();
            } catch (ParseException e) {
                Log.printErrStackTrace("ConvertUtil", e, null, null);
                e.printStackTrace();
                return result;
            }
        }
        
        result = formatElapsed(start);
        
        return result;
    }
    
    /**
     * The argument holds an epoch time in milliseconds on entry and is then reused to hold the
     * elapsed seconds.
     */
    private static String formatElapsed(long timeInSeconds) {
        StringBuilder elapsedTime = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        timeInSeconds = (currentTime - timeInSeconds) / 1000;// 转换成秒
        long hours, minutes, days;
        
        // hours is the total hour count, not the hour within the day; because days is checked
        // first, hours is only shown when it is below 24. minutes is the minute within the hour.
        days = timeInSeconds / 86400;
        hours = timeInSeconds / 3600;
        minutes = (timeInSeconds / 60) % 60;
        
        // The largest non-zero unit wins: 90,000 s gives 1 day and 5,400 s gives 1 hour, and
        // anything under a minute gives R.string.just.
        return days > 0 ? elapsedTime.append(days).append(ResourceUtil.getString(R.string.day_ago)).toString()
                : hours > 0 ? elapsedTime.append(hours).append(ResourceUtil.getString(R.string.hour_ago)).toString()
                : minutes > 0 ? elapsedTime.append(minutes).append(ResourceUtil.getString(R.string.minute_ago)).toString()
                : elapsedTime.append(ResourceUtil.getString(R.string.just)).toString();
    }
    
	/**
	 * Buckets how long ago dateInMills was: within 3, 7 or 15 days, within 30 days, or older. A
	 * time in the future returns an empty string.
	 */
	public static String getRecentDateLabel(long dateInMills){
	     long now = System.currentTimeMillis();
	     long time = now - dateInMills;
	     if (time < 0) {
	        return "";
	     } else {
            // These int products stay below Integer.MAX_VALUE (15 days is 1,296,000,000 ms). 30
            // days in ms would not fit, which is why the last test uses a long literal.
            if (time < 3 * 24 * 60 * 60 * 1000) {
                return ResourceUtil.getString(R.string.three_day_within);
            } else if (time < 7 * 24 * 3600 * 1000) {
                return ResourceUtil.getString(R.string.seven_day_within);
            } else if (time < 15 * 24 * 3600 * 1000) {
                return ResourceUtil.getString(R.string.fifteen_day_winth);
            } else if (time < 30L * 24 * 3600 * 1000) {
                return ResourceUtil.getString(R.string.last_month);
            } else {
                return ResourceUtil.getString(R.string.month_ago);
            }
	     }
	}
    
    /**
     * Negative values return an empty string.
     */
    public static String addThousandsSeparators(long value) {
        String result;
        if (value < 0) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder(String.valueOf(value));
            final int THOUSAND = 3;
            int s = sb.length();
            // Walks from the right and inserts a comma every three digits: for 1234567 a comma
            // goes in at index 4 and then at index 1, giving "1,234,567".
            while(s > THOUSAND) {
                s -= THOUSAND;
                sb.insert(s, ',');
            }
            result = sb.toString();
        }
        return result;
    }
}
