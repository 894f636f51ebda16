package com.qq.reader.web.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.web.js.v2.JSBook;
import com.qq.reader.common.multiprocess.binderpool.BinderPoolService;
import com.qq.reader.testing.TestServer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** J43: a page in the web process gets its shelf answer from the main process through the binder pool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class JsMultiProcessHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void shelfCallGoesThroughTheBinderPool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the shelf database lives as long as the test JVM: start from an empty shelf
        com.qq.reader.common.db.handle.MarkDbHandler shelf = com.qq.reader.common.db.handle.MarkDbHandler.getInstance();
        for (com.qq.reader.common.mark.Mark m : shelf.getAllMarks()) {
            shelf.deleteMark(m.getMarkId());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderPoolService.class),
                Robolectric.setupService(BinderPoolService.class).onBind(null));
        // the pool blocks its caller until the service connects, so the call runs off the main thread
        FutureTask<String> call = new FutureTask<>(() -> JsMultiProcessHelper.getResultBinder(app)
                .getResult("com.qq.reader.common.web.js.v2.JSBook", "getLocalBookList", Collections.<String>emptyList()));
        new Thread(call).start();
        for (int i = 0; i < 40 && !call.isDone(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[]", call.get());
    }

    /** In the web process, a shelf call made while the pool cannot connect answers nothing (and does not crash). */
    @Test
    public void aCallBeforeThePoolConnectsAnswersNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo web = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":web", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(web));
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BinderPoolService.class));
        ReflectionHelpers.setStaticField(BinderPool.class, "binderService", null);
        assertNull(JsMultiProcessHelper.getResult(new JSBook(), app, JSBook.class.getName(), "findBook", Collections.singletonList("100001")));
    }

    /** Only the shelf, download and coupon calls leave the web process. */
    @Test
    public void remoteCalls() {
        assertTrue(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v2.JSBook", "findBook"));
        assertFalse(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v2.JSBook", "getBook"));
        assertTrue(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v1.JSDownLoad", "download"));
        assertFalse(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v1.JSDownLoad", "cancel"));
        assertTrue(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v2.JSCouponTree", "returnSelectedCoupon"));
        assertFalse(JsMultiProcessHelper.isRemoteAllowed("com.qq.reader.common.web.js.v2.JSUser", "isLogin"));
    }
}
