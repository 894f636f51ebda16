/*
 * Checks that a book download which is created and then restarted straight away ends as
 * InstallCompleted with a non-empty file, not as Failed.
 */
package com.qq.reader.cservice.download.book;

import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.testing.TestServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookDownloadManagerTest {

    /** A book fetched again right after it was started ends up downloaded, not failed. */
    @Test
    public void aRestartedDownloadIsKept() throws Exception {
        BookDownloadManager manager = new BookDownloadManager();
        // Initialised with the application before any task is handed to it.
        manager.init(RuntimeEnvironment.getApplication());
        // Placed in the app's files directory; its length is checked at the end to prove the body
        // was written.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "restarted.txt");
        DownloadBookTask task = new DownloadBookTask(7, "restarted", file.getPath(),
                TestServer.baseUrl() + "/book/download/100001.txt");
        manager.createTask(task);
        // The restart comes right after creation, so the same task is started twice in quick
        // succession.
        manager.restartTask(task);
        // Waits for either end state, so a Failed result is seen as soon as it happens rather than
        // after a timeout.
        waitFor(50, () -> task.getState() == TaskStateEnum.InstallCompleted || task.getState() == TaskStateEnum.Failed);
        // The extra 300 ms gives a second run of the same task time to change the state after the
        // first reached an end, so a late Failed is still caught.
        Thread.sleep(300);
        assertEquals(TaskStateEnum.InstallCompleted, task.getState());
        assertTrue(file.length() > 0);
    }
}
