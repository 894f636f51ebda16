/*
 * Checks that a native page's load task reads a fresh on-disk cache, skips the cache when the
 * network is forced, and skips it once the cache has expired. Each load runs a new task from the
 * same page, and the outcome is read from the message that the task posts to a main-looper
 * handler. The first load has no cache, so it must go to the server; that load writes the cache
 * that the later loads read. The test then rewrites the stored expiry to a past second, which
 * turns the next load back into a network load that refreshes the cache.
 */
package com.qq.reader.module.bookstore.qnative.storage.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.StackTabPage;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The category page's cache: read while fresh, skipped when expired or when the net is forced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LoadNativePageDataTaskTest {

    @BeforeClass
    public static void server() throws Exception {
        // The returned URL is ignored; the call is made once, before any test, for its effect on
        // the test server.
        TestServer.baseUrl();
    }

    @Test
    public void freshCacheIsReadExpiredOrForcedGoesToTheServer() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", NativePageFactory.PAGE_STACK_TAB);
        NativePage2 page = new StackTabPage(bundle);

        // With no cache file yet, the first load must report a network load and carry more than
        // one card.
        Message first = load(page, false);
        assertEquals(BaseNativeDataTask.MSG_LOAD_NET, first.what);
        assertTrue(((NativePage2) first.obj).getCardList().size() > 1);
        // The same page is loaded again without forcing, so the cache written by the first load is
        // read, with the same number of cards.
        Message cached = load(page, false);
        assertEquals(BaseNativeDataTask.MSG_LOAD_CACHE, cached.what);
        assertEquals(((NativePage2) first.obj).getCardList().size(), ((NativePage2) cached.obj).getCardList().size());
        // Forcing the network bypasses the cache even though it is still fresh.
        assertEquals(BaseNativeDataTask.MSG_LOAD_NET, load(page, true).what);

        // The server's expireTime (seconds) has passed: the cache no longer counts.
        File[] files = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nativepage").listFiles();
        // Exactly one cache file is expected, so files[0] is this page's entry.
        assertEquals(1, files.length);
        String json = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The expiry is in whole seconds, so this is one second ago; for example, 5,000,000 ms
        // gives 5000 - 1 = 4999.
        long past = System.currentTimeMillis() / 1000L - 1;
        // replaceFirst changes only the first expireTime field in the stored JSON; the rest of the
        // entry stays as written.
        Files.write(files[0].toPath(), json.replaceFirst("\"expireTime\":\\d+", "\"expireTime\":" + past)
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(BaseNativeDataTask.MSG_LOAD_NET, load(page, false).what);
        // The network load just before this wrote a new expiry, so the cache counts again.
        assertEquals(BaseNativeDataTask.MSG_LOAD_CACHE, load(page, false).what);
    }

    /**
     * Builds a new task on each call and runs it synchronously on the test thread, then idles the
     * main looper so that the posted message reaches the handler. The result is null if the task
     * sent nothing.
     */
    private static Message load(NativePage2 page, boolean forceNet) {
        final Message[] result = new Message[1];
        BaseNativeDataTask task = page.createLoadTask();
        task.setRequest(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the delivered one after
                // handleMessage returns.
                result[0] = Message.obtain(msg);
            }
        }, forceNet);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
