/*
 * Each time the system starts the job, it logs and asks the offline resource manager for an update
 * check.
 */
package com.qq.reader.web.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.qq.reader.web.offline.resouces.OfflineResourceManager;
import com.tencent.mars.xlog.Log;

/**
 * Periodic job (API 21+) that checks the offline web package for updates.
 */
public class OfflineJobScheduleJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("OfflineJobScheduleService", "OfflineJobRunning onStartJob");
        OfflineResourceManager.getInstance().checkResourceUpdate();
        // False tells the system the job is already done, so no jobFinished call is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
