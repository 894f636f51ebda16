/*
 * Fills the bookStore route group. Each put maps a path key to a RouteMeta that names the target
 * class and route type, a stored path and group, no parameter type map, priority -1 and extra
 * Integer.MIN_VALUE. ARouter calls loadInto when a route in this group is first needed and merges
 * these entries into its route table. The entries do not depend on each other, so their order does
 * not matter, but a second put under the same key would replace the first.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.qq.reader.activity.DiscoveryCommentIndexActivity;
import com.qq.reader.activity.HallOfFameActivity;
import com.qq.reader.activity.NativeBookStoreCommonSearchActivity;
import com.qq.reader.activity.NativeBookStoreFreeBookSearchActivity;
import com.qq.reader.activity.NativeBookStoreListenSearchActivity;
import com.qq.reader.activity.NativeBookStoreMonthBookSearchActivity;
import com.qq.reader.activity.NativeLimitTimeDiscountBuyActivity;
import com.qq.reader.activity.UserCenterNewActivity;
import com.qq.reader.common.push.PushHandleAction;
import com.qq.reader.cservice.cloud.big.CloudBookListActivity;
import com.qq.reader.module.bookstore.bookstorezone.BookStoreZoneActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeAuthorPageActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigDetailActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreEndPageActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreExclusiveRecommendActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreSelectedCommentActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeLocalZoneTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeNewRankActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeSearchResultsActivity;
import com.qq.reader.module.bookstore.qnative.activity.NativeSearchToolMainActivity;
import com.qq.reader.module.feed.activity.FeedSearchOptionActivity;

import java.util.Map;

public class ARouter$$Group$$bookStore implements IRouteGroup {
    /**
     * Only adds keys to atlas and never reads or clears it, so entries the caller has already
     * stored under other keys are kept; a null atlas fails on the first put.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The only provider in this group; the other twenty-two entries are activities. A provider
        // route resolves to a service object instead of starting a screen, so code that navigates
        // to this path must use the returned object.
        atlas.put("/bookStore/actionHandle", RouteMeta.build(RouteType.PROVIDER, PushHandleAction.class, "/bookstore/actionhandle", "bookstore", null, -1, Integer.MIN_VALUE));
        // The key keeps its mixed case, /bookStore/authorPage, while the path and group stored in
        // the RouteMeta are lowercased to /bookstore/authorpage and bookstore. String keys compare
        // case-sensitively, so a lookup in atlas must use the key's exact case.
        atlas.put("/bookStore/authorPage", RouteMeta.build(RouteType.ACTIVITY, NativeAuthorPageActivity.class, "/bookstore/authorpage", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/bookCommentIndex", RouteMeta.build(RouteType.ACTIVITY, DiscoveryCommentIndexActivity.class, "/bookstore/bookcommentindex", "bookstore", null, -1, Integer.MIN_VALUE));
        // Keys and class names do not track each other here: bookDetail opens
        // NativeBookStoreConfigDetailActivity, and popTwoLevel opens
        // NativeLocalZoneTwoLevelActivity. Find a route by its key, not by guessing from the class
        // name.
        atlas.put("/bookStore/bookDetail", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreConfigDetailActivity.class, "/bookstore/bookdetail", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/bookstorezone", RouteMeta.build(RouteType.ACTIVITY, BookStoreZoneActivity.class, "/bookstore/bookstorezone", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/classic", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreClassicActivity.class, "/bookstore/classic", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/cloudBookList", RouteMeta.build(RouteType.ACTIVITY, CloudBookListActivity.class, "/bookstore/cloudbooklist", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/commonSearch", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreCommonSearchActivity.class, "/bookstore/commonsearch", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/endPage", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreEndPageActivity.class, "/bookstore/endpage", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/exclusiverecommedn", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreExclusiveRecommendActivity.class, "/bookstore/exclusiverecommedn", "bookstore", null, -1, Integer.MIN_VALUE));
        // commonSearch, freeSearch, listenSearch and monthSearch each map to their own activity
        // class, so the caller chooses the search mode by choosing the key.
        atlas.put("/bookStore/freeSearch", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreFreeBookSearchActivity.class, "/bookstore/freesearch", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/hallOfFame", RouteMeta.build(RouteType.ACTIVITY, HallOfFameActivity.class, "/bookstore/halloffame", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/limitTimeDiscountBuy", RouteMeta.build(RouteType.ACTIVITY, NativeLimitTimeDiscountBuyActivity.class, "/bookstore/limittimediscountbuy", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/listenSearch", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreListenSearchActivity.class, "/bookstore/listensearch", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/monthSearch", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreMonthBookSearchActivity.class, "/bookstore/monthsearch", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/nativeSelectedComment", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreSelectedCommentActivity.class, "/bookstore/nativeselectedcomment", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/newRank", RouteMeta.build(RouteType.ACTIVITY, NativeNewRankActivity.class, "/bookstore/newrank", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/popTwoLevel", RouteMeta.build(RouteType.ACTIVITY, NativeLocalZoneTwoLevelActivity.class, "/bookstore/poptwolevel", "bookstore", null, -1, Integer.MIN_VALUE));
        // searchOption opens FeedSearchOptionActivity from the feed module, while searchResults
        // and searchTool open separate qnative activities, so these three search keys lead to
        // three different screens.
        atlas.put("/bookStore/searchOption", RouteMeta.build(RouteType.ACTIVITY, FeedSearchOptionActivity.class, "/bookstore/searchoption", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/searchResults", RouteMeta.build(RouteType.ACTIVITY, NativeSearchResultsActivity.class, "/bookstore/searchresults", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/searchTool", RouteMeta.build(RouteType.ACTIVITY, NativeSearchToolMainActivity.class, "/bookstore/searchtool", "bookstore", null, -1, Integer.MIN_VALUE));
        atlas.put("/bookStore/twoLevel", RouteMeta.build(RouteType.ACTIVITY, NativeBookStoreTwoLevelActivity.class, "/bookstore/twolevel", "bookstore", null, -1, Integer.MIN_VALUE));
        // Because its key begins with /bookStore, this screen is registered with this group and
        // becomes known to ARouter only after this group loads.
        atlas.put("/bookStore/userCenter", RouteMeta.build(RouteType.ACTIVITY, UserCenterNewActivity.class, "/bookstore/usercenter", "bookstore", null, -1, Integer.MIN_VALUE));
    }
}
