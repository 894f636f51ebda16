/*
 * Schedules one repeating background job from a JobConfig. It uses JobScheduler on API 21 and
 * above and an AlarmManager repeating alarm below that. The scheduler, alarm manager and pending
 * intent are kept in static fields so that cancel can undo what schedule set up. cancel therefore
 * has an effect only after schedule has run in the same process.
 */
package com.qq.reader.web.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

public class JobScheduleManager {
    private static AlarmManager mAlarmManager;
    private static JobScheduler mJobScheduler;
    private static PendingIntent mPendingIntent;

    public static void schedule(JobConfig jobConfig) {
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("OfflineJobScheduleService", "OfflineJobRunning checkUpdate JobScheduler");
            // Any failure while building or scheduling the job is logged and swallowed, so the
            // caller is not told it failed.
            try {
                mJobScheduler = (JobScheduler) BaseApplication.getInstance().getSystemService("jobscheduler");
                JobInfo.Builder builder = new JobInfo.Builder(jobConfig.getJobId(),
                        new ComponentName(BaseApplication.getInstance(), OfflineJobScheduleJobService.class));
                // The interval comes from JobConfig, so an unset interval becomes 30 minutes.
                builder.setPeriodic((long) jobConfig.getIntervalMillis());
                builder.setRequiredNetworkType(jobConfig.getNetworkType());
                mJobScheduler.schedule(builder.build());
            } catch (Exception e) {
                Log.e("OfflineJobScheduleService", e.getMessage());
            }
        } else {
            Log.d("OfflineJobScheduleService", "OfflineJobRunning checkUpdate");
            mAlarmManager = (AlarmManager) BaseApplication.getInstance().getSystemService("alarm");
            Intent intent = new Intent(BaseApplication.getInstance(), OfflineJobScheduleService.class);
            // The job id serves as the request code; FLAG_UPDATE_CURRENT reuses a matching pending
            // intent and refreshes its extras.
            mPendingIntent = PendingIntent.getService(BaseApplication.getInstance(), jobConfig.getJobId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Type 3 is ELAPSED_REALTIME, which counts from boot and does not wake the device; the
            // first trigger is due now.
            mAlarmManager.setRepeating(3, SystemClock.elapsedRealtime(), (long) jobConfig.getIntervalMillis(),
                    mPendingIntent);
        }
    }

    public static void cancel() {
        if (mJobScheduler != null && Build.VERSION.SDK_INT >= 21) {
            // cancelAll removes every job this app scheduled, not only the one with the config's
            // id.
            mJobScheduler.cancelAll();
        }
        if (mAlarmManager != null && mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
    }
}
