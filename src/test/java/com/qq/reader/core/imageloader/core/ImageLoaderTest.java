/*
 * Tests the image loader's display path under Robolectric. Each load goes through display, which
 * passes a URL, an ImageView, the shared options and a fresh Outcome listener to the loader. Then
 * await steps the main looper until that listener reports. Afterwards the view's drawable is
 * checked: a ColorDrawable for the loading or fail colour, or a BitmapDrawable for the decoded
 * image. One test covers the placeholder, a success and a missing file; the other shows that a
 * cached bitmap appears at once and that only a moderate memory trim forces a reload.
 */
package com.qq.reader.core.imageloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.res.R;
import com.qq.reader.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ImageLoaderTest {

    /**
     * Base URL of the test server, set once before the tests; every image URL here is built on it.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = TestServer.baseUrl();
    }

    /**
     * Colour resource shown while a load runs; tests compare it through context.getColor against
     * the view's ColorDrawable.
     */
    private static final int LOADING = R.color.localstore_img_loading;
    /**
     * Colour resource left on the view after a failed load.
     */
    private static final int FAIL = R.color.book_store_default_cover_color;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Shared by every load. Memory caching must stay on, because the trim test relies on a cached
     * bitmap being shown without waiting.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(LOADING).showImageOnFail(FAIL)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /** The outcome of one load, as its listener saw it. */
    private static class Outcome implements ImageLoadListener {
        /**
         * Set last in both callbacks, so once await sees it true, bitmap or failReason is already
         * written; volatile makes a write from another thread visible to the polling test thread.
         */
        volatile boolean done;
        Bitmap bitmap;
        FailReason failReason;

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            bitmap = loadedImage;
            done = true;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
            failReason = reason;
            done = true;
        }
    }

    /**
     * Returns as soon as the load is started; the loading colour may already be on the view, but
     * the image or fail colour arrives only after await.
     */
    private Outcome display(String url, ImageView view) {
        Outcome outcome = new Outcome();
        ImageLoader.getInstance().displayImage(url, view, options, outcome, 0);
        return outcome;
    }

    /** Runs the main looper until the load has ended, at most 5 s. */
    private static Outcome await(Outcome outcome) throws InterruptedException {
        // 250 rounds of a 20 ms sleep give the 5 s limit; idling the main looper each round runs
        // whatever the loader has posted there, so posted work can reach the view and the
        // listener.
        for (int i = 0; i < 250 && !outcome.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A load that never reports fails the test here instead of returning an outcome with
        // neither field set.
        assertTrue("load did not end", outcome.done);
        return outcome;
    }

    private int colorOf(ImageView view) {
        Drawable d = view.getDrawable();
        assertTrue("not a placeholder: " + d, d instanceof ColorDrawable);
        return ((ColorDrawable) d).getColor();
    }

    private static Bitmap bitmapOf(ImageView view) {
        Drawable d = view.getDrawable();
        assertTrue("no bitmap shown: " + d, d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
    }

    @Test
    public void showsPlaceholderThenDecodedImageOrFailImage() throws Exception {
        ImageView view = new ImageView(context);
        Outcome ok = display(base + "/adv/img/sp-autumn_120x180.png", view);
        // Checked before await: the loading colour must already be on the view when displayImage
        // returns.
        assertEquals(context.getColor(LOADING), colorOf(view));
        await(ok);
        assertNull(ok.failReason);
        Bitmap shown = bitmapOf(view);
        // The decoded bitmap must keep the 120 by 180 size named in the URL.
        assertEquals(120, shown.getWidth());
        assertEquals(180, shown.getHeight());

        ImageView missing = new ImageView(context);
        Outcome fail = await(display(base + "/adv/img/no-such-ad_120x180.png", missing));
        assertNotNull(fail.failReason);
        // A file the server lacks ends as IO_ERROR, and the view is left on the FAIL colour.
        assertEquals(FailReason.FailType.IO_ERROR, fail.failReason.getType());
        assertEquals(context.getColor(FAIL), colorOf(missing));
    }

    @Test
    public void moderateTrimMemoryEmptiesMemoryCache() throws Exception {
        String url = base + "/adv/img/sp-salt_90x150.png";
        await(display(url, new ImageView(context)));

        // From the memory cache the bitmap is shown at once.
        ImageView again = new ImageView(context);
        display(url, again);
        // No await: the bitmap must come straight from the memory cache filled by the first load.
        assertEquals(90, bitmapOf(again).getWidth());

        SeededReaderApplication app = (SeededReaderApplication) context;
        // A background-level trim must leave the cache alone, so the next view still gets the
        // bitmap at once.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        ImageView afterLight = new ImageView(context);
        display(url, afterLight);
        assertEquals(90, bitmapOf(afterLight).getWidth());

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        ImageView afterModerate = new ImageView(context);
        Outcome reload = display(url, afterModerate);
        // After the moderate trim the cache is empty, so the view first shows the loading colour
        // and gets the bitmap only from a fresh load.
        assertEquals(context.getColor(LOADING), colorOf(afterModerate));
        await(reload);
        assertEquals(90, bitmapOf(afterModerate).getWidth());
    }
}
