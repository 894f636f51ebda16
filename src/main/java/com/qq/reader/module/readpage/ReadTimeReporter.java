/*
 * Ties a lazily created ReadTimeCalculator to a book id and turns each reported interval longer
 * than ten seconds into a statistics event. startReport creates the calculator on first use and
 * starts timing, pauseReport stops it, and stopReport destroys it and drops the reference so the
 * next startReport begins with a new one.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.monitor.QueryStringUtils;
import com.qq.reader.common.monitor.StatisticsManager;
import com.tencent.mars.xlog.Log;

public class ReadTimeReporter {

    private long bid;
    private ReadTimeCalculator calculator;

    public ReadTimeReporter() {
        this.bid = 0;
    }

    public void setBid(long bid) {
        Log.d("ReadTimeReporter", "setBid: " + bid);
        this.bid = bid;
    }

    public void triggerCheck() {
        if (null != calculator) {
            calculator.triggerCheck();
        }
    }

    public void startReport(Activity activity) {
        if (null == calculator) {
            calculator = new ReadTimeCalculator(activity, new ReadTimeCalculator.ReadTimeCallback() {
                @Override
                public void onReadTime(long timeMs) {
                    Log.i("ReadTimeReporter", "readTime:" + timeMs);
                    // Strictly greater: an interval of exactly 10000 ms is dropped, while 10001 ms
                    // is reported.
                    if (timeMs > 10 * 1000) { // 小于等于10秒不记录
                        // lastSyncTime becomes the total from the monitor package's
                        // ReadTimeCalculator plus this interval, not a sum kept in this class.
                        ReaderConfig
                                .lastSyncTime = com.qq.reader.common.monitor.ReadTimeCalculator
                                .getTotalReadTime() + timeMs;

                        // bid is read when the callback fires, so a setBid between reports applies
                        // to the next report.
                        String stat = QueryStringUtils.encodeParams(String.valueOf(bid));
                        Log.i("ReadTimeReporter", "readTime bid " + bid + " stat " + stat);
                        StatisticsManager.getInstance().addParam("readTime", timeMs).addParam("bid", bid)
                                .setStatParams(stat).setEventType(101)
                                .report(true);
                    }
                }
            });
        }

        calculator.onStart();
    }

    public void pauseReport() {
        if (null != calculator) {
            calculator.onStop();
        }
    }

    public void stopReport() {
        if (null != calculator) {
            calculator.onDestroy();
            calculator = null;
        }
    }
}
