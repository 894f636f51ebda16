/*
 * Persists reporting state through PrefsHelper: the next or last upload time under LogConfig, and
 * under REPORT the day-of-year markers, the used and success flags, and a backup counter. Each
 * getter returns a fixed default when nothing is stored.
 */
package com.qq.reader.common.monitor;

import com.qq.reader.core.utils.PrefsHelper;

import java.util.Calendar;

public class ReportConfig extends PrefsHelper
{
  private static String getTag()
  {
    return "LogConfig";
  }

  public static long getUploadTime()
  {
    // The default Long.MIN_VALUE makes an unset time compare earlier than any real timestamp.
    return getLong(getTag(), "UPLOAD_TIME", -9223372036854775808L);
  }

  public static void setNextUploadTime()
  {
    // four hours from now
    long l = 14400000L + System.currentTimeMillis();
    // Writes the same key as markUploadTime, so the stored value comes from whichever of the two
    // ran last.
    putLong(getTag(), "UPLOAD_TIME", l);
  }

  public static void markUploadTime()
  {
    long l = System.currentTimeMillis();
    putLong(getTag(), "UPLOAD_TIME", l);
  }

  public static void markReportUseDay()
  {
    // DAY_OF_YEAR (1–366) carries no year, so the same date a year later
    // matches. The getters default to 0, which never equals a real day.
    putInt("REPORT", "REPORT_USE_DAY_OF_YEAR", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
  }

  public static int getReportUseDay()
  {
    return getInt("REPORT", "REPORT_USE_DAY_OF_YEAR", 0);
  }

  public static void setReportUsed(boolean paramBoolean)
  {
    putBoolean("REPORT", "REPORT_USE_USED", paramBoolean);
  }

  public static boolean isReportUsed()
  {
    return getBoolean("REPORT", "REPORT_USE_USED", false);
  }

  public static void setReportSuccess(boolean paramBoolean)
  {
    putBoolean("REPORT", "REPORT_USE_SUCCESS", paramBoolean);
  }

  public static boolean isReportSuccess()
  {
    return getBoolean("REPORT", "REPORT_USE_SUCCESS", false);
  }

  public static void markReaderPageDay()
  {
    putInt("REPORT", "REPORT_READER_PAGE_DAY_OF_YEAR", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
  }

  public static int getReaderPageDay()
  {
    return getInt("REPORT", "REPORT_READER_PAGE_DAY_OF_YEAR", 0);
  }

  public static void markShelfBackupDay()
  {
    putInt("REPORT", "BACKUP_TIME_STORE_SHELF", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
  }

  public static int getShelfBackupDay()
  {
    return getInt("REPORT", "BACKUP_TIME_STORE_SHELF", 0);
  }

  public static void resetUninterruptedTime()
  {
    // Sets the counter back to 0, the same value the getter returns when nothing is stored.
    putInt("REPORT", "BACKUP_STORE_UNINTERRUPED_TIME", 0);
  }

  public static void incrementUninterruptedTime()
  {
    // The read and the write are separate calls, so concurrent increments can lose a count;
    // starting from the default 0, the first call stores 1.
    int i = 1 + getUninterruptedTime();
    putInt("REPORT", "BACKUP_STORE_UNINTERRUPED_TIME", i);
  }

  public static int getUninterruptedTime()
  {
    return getInt("REPORT", "BACKUP_STORE_UNINTERRUPED_TIME", 0);
  }
}
