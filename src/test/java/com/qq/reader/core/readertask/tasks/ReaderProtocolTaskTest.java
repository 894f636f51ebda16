/*
 * Tests ReaderProtocolTask end to end against the test server. The run helper builds a task whose
 * request content is the given string, sets its URL, hands it to TaskScheduler, and blocks until
 * the Result listener hears success or error. Success must carry the server's body. A 404 page and
 * a port with nothing listening must each reach onConnectionError instead.
 */
package com.qq.reader.core.readertask.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.testing.TestServer;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReaderProtocolTaskTest {

    /**
     * Base URL of the test server, used only to derive an address on a closed port.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = TestServer.baseUrl();
    }

    /** What one task reported: the body on success, the exception on error. */
    private static class Result implements ConnectionListener {
        /**
         * Whichever callback fires first counts this down, so await returns after the first
         * report.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile Exception error;

        @Override
        public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
            body = str;
            done.countDown();
        }

        @Override
        public void onConnectionError(ReaderProtocolTask task, Exception e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("listener not called", done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Blocks the test thread until a callback arrives, or fails the test after 5 s.
     */
    private static Result run(String url, final String content) throws InterruptedException {
        Result result = new Result();
        ReaderProtocolTask task = new ReaderProtocolTask(result) {
            @Override
            public String getRequestContent() {
                return content;
            }
        };
        task.setUrl(url);
        TaskScheduler.getInstance().addTask(task);
        return result.await();
    }

    @Test
    public void postWithContentReachesSuccessWithServerAnswer() throws Exception {
        // The request asks about book 100002 with update time 0; the body must name that book's
        // last chapter.
        Result ok = run(UrlConstants.SERVER_URL + "book/follow/check",
                "{\"books\":[{\"bid\":\"100002\",\"updateTime\":0}]}");
        assertNull(ok.error);
        assertTrue(ok.body, ok.body.contains("\"lastChapter\":\"Chapter 2 Tidewater\""));
    }

    @Test
    public void notFoundAndUnreachableUrlsReachErrorPath() throws Exception {
        Result notFound = run(UrlConstants.SERVER_URL + "no/such/page", null);
        assertNull(notFound.body);
        assertNotNull(notFound.error);
        // The exception message must carry the 404 status.
        assertTrue(notFound.error.getMessage(), notFound.error.getMessage().contains("404"));

        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves a
        // port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The trailing port of base is swapped for the closed one, for example a base ending in
        // :8080 becomes :54321 followed by /android/, so the connection cannot be made. The regex
        // needs the port at the very end of base.
        Result unreachable = run(base.replaceFirst(":\\d+$", ":" + closedPort) + "/android/", null);
        assertNull(unreachable.body);
        assertNotNull(unreachable.error);
    }
}
