/*
 * Native bookstore page that builds the feed request URL from the user's preference and the bundle
 * flags. It turns the response JSON into cards through FeedCardFactory. Each parse replaces the
 * previous card list instead of appending, and paging is switched on.
 */
package com.qq.reader.module.feed.data.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedListPage extends NativeBasePage {
    public static final String TAG = FeedListPage.class.getSimpleName();

    private List<FeedBaseCard> cards;

    public FeedListPage(Bundle bundle) {
        super(bundle);
        cards = new ArrayList<>();
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public String composePageUrl(Bundle bundle) {
        int userLike = AutoPayUtil.getUserLike();
        Log.d(TAG, "composePageUrl userLike = " + userLike);
        // With a null bundle, the method returns this empty string rather than a URL.
        String url = "";
        if (null != bundle) {
            // The cofree channel wins regardless of the bundle flags. Otherwise a positive
            // only-today flag picks that URL, and anything else gets the recommendation URL. For
            // example, with userLike 1 and no manual flag, that gives FEED_RECOMMEND_URL +
            // "?sex=1&manual=0".
            if (BrandChecker.isCofreeChannel()) {
                url = UrlConstants.SERVER_URL+"free/column"+"?sex="+userLike;
            } else if (bundle.getInt("PARA_TYPE_IS_ONLY_TODAY_READ", 0) > 0) {
                url = UrlConstants.ONLY_TODAY_READ_URL +"?sex="+userLike;
                Log.d("testSelect", "firstPageUrl " + url);
            } else {
                url = UrlConstants.FEED_RECOMMEND_URL+"?sex="+userLike;
                url += "&manual="+bundle.getInt("PARA_TYPE_IS_MANUAL", 0);
                Log.d("testSelect", "firstPageUrl " + url);
            }
        }
        return url;
    }

    @Override
    public void parseCards(JSONObject json) {
        ArrayList<FeedBaseCard> tmpCards = FeedCardFactory.createCards(null, json, getPageBundle());
        // Old cards are dropped before the new ones are added. If the factory returns null, the
        // page ends up with no cards.
        if (cards.size() > 0) {
            cards.clear();
        }
		if(tmpCards != null)
	        cards.addAll(tmpCards);
    }

    @Override
    public void parseFreeCards(JSONObject json) {
        // Only the cofree channel parses free cards here; every other channel hands the JSON to
        // the parent class unchanged.
        if(BrandChecker.isCofreeChannel()){
            ArrayList<FeedBaseCard> tmpCards = FeedCardFactory.createFreeCards(null, json, getPageBundle());
            if (cards.size() > 0){
                cards.clear();
            }
			if(tmpCards != null)
            cards.addAll(tmpCards);
        }else{
            super.parseFreeCards(json);
        }
    }
}
