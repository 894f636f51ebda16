package com.qq.reader.module.bookstore.qnative;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.RankGroupPage;
import com.qq.reader.module.bookstore.qnative.page.RankInventoryPage;
import com.qq.reader.module.bookstore.qnative.page.RankYearPage;
import com.qq.reader.module.bookstore.qnative.page.impl.BookRecommendPage;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassicBookListPage;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassifyServerPage;
import com.qq.reader.module.bookstore.qnative.page.impl.EditorRecommendPage;
import com.qq.reader.module.bookstore.qnative.page.impl.HallOfFamePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeLocalDetailPage;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.StackTabPage;
import com.qq.reader.module.dicovery.page.AudioBookListPage;
import com.qq.reader.module.dicovery.page.AudioCategoryPage;
import com.qq.reader.module.dicovery.page.SingleBookListPage;

/**
 * Makes the page that a Bundle's KEY_JUMP_PAGENAME names, with the Bundle as its arguments.
 */
public class NativePageFactory {

    /** The stack tab's category page. */
    public static final String PAGE_STACK_TAB = "stack_tab";
    /** The books of a category (the stack tab's category tiles). */
    public static final String PAGE_CLASSIFY = "classify";
    /** The books of a classic column or of a hall of fame author. */
    public static final String PAGE_CLASSIC_DETAIL = "classicboard_detail";
    /** The hall of fame's authors. */
    public static final String PAGE_HALL_OF_FAME = "HallOfFamePage";
    /** The listen zone's audio categories, for boys and for girls. */
    public static final String PAGE_AUDIO_CATEGORY_BOY = "BookLibAudioCategory_boy";
    public static final String PAGE_AUDIO_CATEGORY_GIRL = "BookLibAudioCategory_girl";
    /** The listen zone's hot list (its first tab). */
    public static final String PAGE_LISTEN_ZONE = "Listen_Zone";
    /** The audio books of one audio category (KEY_ACTIONID). */
    public static final String PAGE_AUDIO = "Audio";
    /** The rank board's ranks, for boys, girls and publishing (RankLeftTabFragment). */
    public static final String PAGE_RANK_BOY = "BookLibTopRank_boy";
    public static final String PAGE_RANK_GIRL = "BookLibTopRank_girl";
    public static final String PAGE_RANK_PUBLISH = "BookLibTopRank_publish";
    /** The books of one rank, or the ten-year rank (RankDetailFragment). */
    public static final String PAGE_RANK_DETAIL = "rankboard_detail";
    /** The books of an inventory rank (day/week/month/year). */
    public static final String PAGE_RANK_INVENTORY = "rankboard_inventory";
    /** The editors' recommendations (JumpUtils.goEditorRecommend). */
    public static final String PAGE_EDITOR_RECOMMEND = "editorrecommend";
    /** A book's detail page (URL_BUILD_PERE_BOOK_ID): every book tile's jump. */
    public static final String PAGE_DETAIL = "DetailPage";
    /** The recommended books (JumpUtils.goRecommendPage). */
    public static final String PAGE_BOOK_RECOMMEND = "bookrecommend";

    private static NativePageFactory instance;

    private NativePageFactory() {
    }

    public static synchronized NativePageFactory getInstance() {
        if (instance == null) {
            instance = new NativePageFactory();
        }
        return instance;
    }

    /**
     * The page for bundle's KEY_JUMP_PAGENAME, reporting to host; null for a name no page has.
     */
    public NativePage2 createPage(Bundle bundle, BookstoreCardHost host) {
        String pageName = bundle.getString("KEY_JUMP_PAGENAME");
        NativePage2 page = null;
        if (PAGE_STACK_TAB.equals(pageName)) {
            page = new StackTabPage(bundle);
        } else if (PAGE_CLASSIFY.equals(pageName)) {
            page = new ClassifyServerPage(bundle);
        } else if (PAGE_CLASSIC_DETAIL.equals(pageName)) {
            page = new ClassicBookListPage(bundle);
        } else if (PAGE_HALL_OF_FAME.equals(pageName)) {
            page = new HallOfFamePage(bundle);
        } else if (PAGE_AUDIO_CATEGORY_BOY.equals(pageName) || PAGE_AUDIO_CATEGORY_GIRL.equals(pageName)) {
            page = new AudioCategoryPage(bundle);
        } else if (PAGE_LISTEN_ZONE.equals(pageName)) {
            page = new SingleBookListPage(bundle);
        } else if (PAGE_AUDIO.equals(pageName)) {
            page = new AudioBookListPage(bundle);
        } else if (PAGE_RANK_BOY.equals(pageName) || PAGE_RANK_GIRL.equals(pageName)
                || PAGE_RANK_PUBLISH.equals(pageName)) {
            page = new RankGroupPage(bundle);
        } else if (PAGE_RANK_DETAIL.equals(pageName)) {
            page = new RankYearPage(bundle);
        } else if (PAGE_RANK_INVENTORY.equals(pageName)) {
            page = new RankInventoryPage(bundle);
        } else if (PAGE_EDITOR_RECOMMEND.equals(pageName)) {
            page = new EditorRecommendPage(bundle);
        } else if (PAGE_DETAIL.equals(pageName)) {
            page = new NativeLocalDetailPage(bundle);
        } else if (PAGE_BOOK_RECOMMEND.equals(pageName)) {
            page = new BookRecommendPage(bundle);
        }
        if (page != null) {
            page.setHost(host);
        }
        return page;
    }
}
