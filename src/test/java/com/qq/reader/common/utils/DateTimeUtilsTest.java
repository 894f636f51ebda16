package com.qq.reader.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    /** A time in the last days of the previous year, under a year back, reads in months. */
    @Test
    public void lessThanAYearBackAcrossNewYearReadsInMonths() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        c.add(Calendar.MINUTE, -1);
        if (System.currentTimeMillis() - c.getTimeInMillis() < 30L * 24 * 3600000) {
            c.add(Calendar.MONTH, -1);
        }
        long del = System.currentTimeMillis() - c.getTimeInMillis();
        assertEquals(del / 1000 / 3600 / 24 / 30 + "月前", DateTimeUtils.formatRelativeTime(c.getTimeInMillis()));
    }

    /** The same month of last year is not this month. */
    @Test
    public void sameMonthOfLastYearIsNotThisMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertFalse(DateTimeUtils.isSameMonth(c.getTimeInMillis()));
    }

    /** Minutes under ten get a leading zero. */
    @Test
    public void minutesUnderTenHaveTwoDigits() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 4, 10, 5, 0);
        long seconds = c.getTimeInMillis() / 1000;
        assertEquals("10:05", DateTimeUtils.formatDateAndTime(seconds, seconds));
    }
}
