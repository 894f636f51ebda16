package com.qq.reader.module.bookstore.qnative;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.utils.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rank URLs: a rank's books are asked for a page at a time, 20 books a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NewRankActionTest {

    @Test
    public void rankBooksAreAskedForPageByPage() {
        Bundle bundle = new Bundle();
        bundle.putString("NEW_RANK_URL_FLAG", "book_list");
        bundle.putString("NEW_RANK_ACTION_GROUP_ID", "1");
        bundle.putString("NEW_RANK_ACTION_COLUMN_ID", "101");
        // No page asked for: the first.
        assertEquals(UrlConstants.NEW_RANK_URL + "rank/book?&groupId=1&columnId=101&pageNo=1&pageSize=20",
                new NewRankAction(bundle).buildUrl("rank/book?"));
        bundle.putInt("pageNo", 3);
        assertEquals(UrlConstants.NEW_RANK_URL + "rank/book?&groupId=1&columnId=101&pageNo=3&pageSize=20",
                new NewRankAction(bundle).buildUrl("rank/book?"));
        // The ranks of a board go by the board's flag, without paging.
        Bundle board = new Bundle();
        board.putString("NEW_RANK_URL_FLAG", "rank_list");
        board.putString("NEW_RANK_FLAG", "2");
        assertEquals(UrlConstants.NEW_RANK_URL + "rank?&rankPrefer=2", new NewRankAction(board).buildUrl("rank?"));
    }
}
