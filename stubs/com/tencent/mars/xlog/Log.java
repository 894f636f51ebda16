// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log): formats and forwards to android.util.Log, and appends to a daily file once init(dir, id) ran.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_ERROR = 4;
    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static volatile File logDir;
    private static volatile String logId;
    private static volatile int minLevel = LEVEL_VERBOSE;

    /** Writes logs to daily files "<id>_yyyyMMdd.xlog" in dir from now on. */
    public static synchronized void init(String dir, String id) {
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            android.util.Log.w("xlog", "cannot create log dir " + dir);
            return;
        }
        logDir = d;
        logId = id == null || id.length() == 0 ? "log" : id;
    }

    /** Console only, every level from the given one up; stops file output. */
    public static synchronized void debugLog(int level) {
        logDir = null;
        minLevel = Math.max(LEVEL_VERBOSE, Math.min(level, LEVEL_ERROR));
    }

    public static void v(String tag, String format, Object... obj) {
        log(LEVEL_VERBOSE, tag, format(format, obj), null);
    }

    public static void d(String tag, String format, Object... obj) {
        log(LEVEL_DEBUG, tag, format(format, obj), null);
    }

    public static void i(String tag, String format, Object... obj) {
        log(LEVEL_INFO, tag, format(format, obj), null);
    }

    public static void w(String tag, String format, Object... obj) {
        log(LEVEL_WARNING, tag, format(format, obj), null);
    }

    public static void e(String tag, String format, Object... obj) {
        log(LEVEL_ERROR, tag, format(format, obj), null);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        log(LEVEL_ERROR, tag, format(format, obj), tr);
    }

    private static String format(String format, Object[] obj) {
        if (format == null) {
            return "";
        }
        if (obj == null || obj.length == 0) {
            return format;
        }
        try {
            return String.format(format, obj);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        if (level < minLevel) {
            return;
        }
        String text = tr == null ? msg : msg + "  " + stackTrace(tr);
        switch (level) {
            case LEVEL_VERBOSE: android.util.Log.v(tag, text); break;
            case LEVEL_DEBUG: android.util.Log.d(tag, text); break;
            case LEVEL_INFO: android.util.Log.i(tag, text); break;
            case LEVEL_WARNING: android.util.Log.w(tag, text); break;
            default: android.util.Log.e(tag, text); break;
        }
        File dir = logDir;
        if (dir != null) {
            append(dir, level, tag, text);
        }
    }

    private static String stackTrace(Throwable tr) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Each call opens the day's file, appends one plain text line and closes it again, whereas
     * Mars xlog's native appender buffers its records and writes them compressed.
     */
    private static synchronized void append(File dir, int level, String tag, String text) {
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        File file = new File(dir, logId + "_" + day + ".xlog");
        try (FileWriter w = new FileWriter(file, true)) {
            w.write("[" + LEVEL_NAMES[level] + "][" + time + "][" + Thread.currentThread().getName() + "][" + tag + "] " + text + "\n");
        } catch (IOException e) {
            android.util.Log.w("xlog", "write failed: " + e.getMessage());
        }
    }
}
