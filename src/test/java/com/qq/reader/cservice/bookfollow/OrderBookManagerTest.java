/*
 * Checks that OrderBookManager.startOrderService registers exactly one periodic job with the
 * platform JobScheduler and that cancelOrderService removes it. The pending jobs are read back to
 * verify the job's id, service class, period and network need.
 */
package com.qq.reader.cservice.bookfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.testing.TestServer;
import com.qq.reader.cservice.bookfollow.service.OrderBookScheduleJobService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The periodic check of followed books is scheduled with JobScheduler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class OrderBookManagerTest {

    /** The app's hosts (UrlConstants) must point at the stand-in server before the app first loads them. */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void startSchedulesTheHalfHourlyCheckAndCancelRemovesIt() {
        Context app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears any job left by another test, so the count of one below belongs to this start
        // call.
        scheduler.cancelAll();

        OrderBookManager.startOrderService(app);

        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // The id the job service acts on.
        assertEquals(23333, job.getId());
        assertEquals(OrderBookScheduleJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // 30 * 60 * 1000 = 1,800,000 ms, the half-hour period.
        assertEquals(30 * 60 * 1000L, job.getIntervalMillis());
        // Any kind of network connection is enough for the job to run.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());

        OrderBookManager.cancelOrderService(app);
        // After cancelling, no pending job of any id may remain.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
