/*
 * Checks the bookshelf header ad in two ways. With MainActivity open, the shelf fragment's private
 * ad container, read by reflection, must gain a child, and the fragment's provider must hold a
 * BookshelfHeaderAdvCard first. Separately, a provider fed an answer with an empty item list must
 * keep no items.
 */
package com.qq.reader.module.bookstore.dataprovider.channel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookshelf.BaseBookshelfFragment;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.card.BookshelfHeaderAdvCard;
import com.qq.reader.testing.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J45: the bookshelf, as the main screen opens on it, shows the header ad the server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookshelfHeaderAdvProviderTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void openingTheShelfShowsTheHeaderAdCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseBookshelfFragment shelf = null;
        // Keeps the last BaseBookshelfFragment found; if there is none, shelf stays null and the
        // reflective reads below fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseBookshelfFragment) {
                shelf = (BaseBookshelfFragment) f;
            }
        }
        // The fields are private, so they are read by reflection; renaming either field makes
        // getDeclaredField throw.
        Field container = BaseBookshelfFragment.class.getDeclaredField("advContainer");
        container.setAccessible(true);
        Field provider = BaseBookshelfFragment.class.getDeclaredField("advDataProvider");
        provider.setAccessible(true);
        LinearLayout header = (LinearLayout) container.get(shelf);
        // Up to 50 rounds of a 100 ms sleep and 100 ms of main-looper tasks, stopping once the
        // container has a child.
        for (int i = 0; i < 50 && header.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("no header ad on the shelf", header.getChildCount() > 0);
        BookshelfHeaderAdvProvider ads = (BookshelfHeaderAdvProvider) provider.get(shelf);
        assertTrue(ads.getDataItems().get(0) instanceof BookshelfHeaderAdvCard);
    }

    @Test
    public void anAnswerWithNoAdsLeavesTheHeaderEmpty() {
        // Built directly with no fragment or activity; fillData is fed the answer text by hand.
        BookshelfHeaderAdvProvider ads = new BookshelfHeaderAdvProvider(new CommonProviderRequestBean(), null);
        ads.fillData("{\"code\":0,\"hasNext\":false,\"dataItemList\":[]}");
        assertTrue(ads.getDataItems().isEmpty());
    }
}
