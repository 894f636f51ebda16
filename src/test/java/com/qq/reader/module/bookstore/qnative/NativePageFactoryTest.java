package com.qq.reader.module.bookstore.qnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.module.bookstore.qnative.fragment.RankDetailFragment;
import com.qq.reader.module.bookstore.qnative.fragment.RankLeftTabFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.RankGroupPage;
import com.qq.reader.module.bookstore.qnative.page.RankInventoryPage;
import com.qq.reader.module.bookstore.qnative.page.RankYearPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page names the screens pass pick the page (and so the fragment) that shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativePageFactoryTest {

    @Test
    public void pageNamesOfTheRankBoardPickTheirPagesAndFragments() {
        for (String board : new String[]{"BookLibTopRank_boy", "BookLibTopRank_girl", "BookLibTopRank_publish"}) {
            assertEquals(RankGroupPage.class, page(board).getClass());
        }
        assertEquals(RankLeftTabFragment.class, page("BookLibTopRank_boy").getFragmentClass());
        assertEquals(RankYearPage.class, page("rankboard_detail").getClass());
        assertEquals(RankInventoryPage.class, page("rankboard_inventory").getClass());
        assertEquals(RankDetailFragment.class, page("rankboard_inventory").getFragmentClass());
        assertNull(page("no_such_page"));
    }

    @Test
    public void eachRankKeepsItsOwnCache() {
        NativePage2 boys = page("rankboard_detail", "1", "101");
        NativePage2 girls = page("rankboard_detail", "2", "201");
        assertNotEquals(boys.getPageKey(), girls.getPageKey());
        assertNotEquals(page("rankboard_inventory", "1", "104").getPageKey(),
                page("rankboard_inventory", "2", "202").getPageKey());
    }

    private static NativePage2 page(String name, String board, String column) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", name);
        bundle.putString("NEW_RANK_FLAG", board);
        bundle.putString("NEW_RANK_ACTION_GROUP_ID", "1");
        bundle.putString("NEW_RANK_ACTION_COLUMN_ID", column);
        return NativePageFactory.getInstance().createPage(bundle, null);
    }

    private static NativePage2 page(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", name);
        return NativePageFactory.getInstance().createPage(bundle, null);
    }
}
