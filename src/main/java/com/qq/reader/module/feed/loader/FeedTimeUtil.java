/*
 * Formats the current hour as a yyyyMMddHH key and orders feed keys of the form time or
 * time-slice.
 */
package com.qq.reader.module.feed.loader;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedTimeUtil {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHH", Locale.CHINA);

	public static String getCurrentHourKey() {
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		return dateFormat.format(date);
	}

	/**
	 * Compares the hours first, then the slice numbers when both keys have one. A sliced key beats
	 * a bare key of the same hour: T-1 is newer than T, but T is not newer than T-1. A time that
	 * cannot be parsed gives false.
	 */
	public static boolean isNewerThan(String displayTime, String off) {
		if (TextUtils.isEmpty(displayTime))
			return false;
		if (TextUtils.isEmpty(off))
			return true;

		boolean rv = true;
		try {
			String[] a = displayTime.split("-");
			String[] b = off.split("-");
			long aTime = dateFormat.parse(a[0]).getTime();
			long bTime = dateFormat.parse(b[0]).getTime();
			if (aTime == bTime) {
				if (a.length > 1 && b.length > 1) {
					if (Integer.parseInt(a[1]) > Integer.parseInt(b[1]))
						rv = true;
					else
						rv = false;
				} else {
					if (a.length > b.length)
						rv = true;
					else
						rv = false;
				}
			} else if (aTime > bTime)
				rv = true;
			else
				rv = false;
		} catch (ParseException e) {
			Log.printErrStackTrace("FeedTimeUtil", e, null,
					null);
			Log.e("FeedTimeUtil",
					e.getMessage());
			rv = false;
		}
		return rv;
	}
}
