/*
 * Checks the web page's key-value storage. JSStorage calls are queued as database tasks, drained
 * with a marker task, then read back through KvStorageDb. Each test clears the storage first, so
 * rows from earlier runs do not count.
 */
package com.qq.reader.web.js;

import static org.junit.Assert.assertEquals;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page's key-value storage: calls apply in the page's order, one row per key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class JSStorageTest {

    private static void drain() throws InterruptedException {
        // Queues an empty DB task and waits up to 5 s for it; the reads below rely on the
        // scheduler having run the earlier storage tasks before this one.
        final CountDownLatch done = new CountDownLatch(1);
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void storageRules() throws Exception {
        JSStorage storage = new JSStorage(null);
        KvStorageDb db = KvStorageDb.getInstance();
        storage.clear();
        storage.update("font", "large"); // no such key: nothing stored
        storage.insert("font", "small");
        storage.insert("font", "medium"); // an existing key is updated, not added twice
        storage.insert("mode", "day");
        storage.delete("mode");
        drain();
        assertEquals("medium", db.getValue("font"));
        // A deleted key reads back as an empty string.
        assertEquals("", db.getValue("mode"));

        storage.delete("font");
        // After a delete, insert adds the key again.
        storage.insert("font", "small");
        drain();
        assertEquals("small", db.getValue("font"));
    }

    @Test
    public void aKeyStoredEmptyTakesTheNextValue() throws Exception {
        JSStorage storage = new JSStorage(null);
        storage.clear();
        // An existing key whose value is empty is still updated by the next insert.
        storage.insert("note", "");
        storage.insert("note", "read on");
        drain();
        assertEquals("read on", KvStorageDb.getInstance().getValue("note"));
    }
}
