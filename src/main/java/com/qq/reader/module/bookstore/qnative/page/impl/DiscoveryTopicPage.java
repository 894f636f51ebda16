/*
 * Builds a native page that lists feed article cards from one fixed feed query. buildRequestUrl
 * supplies the request, and parseJsonData turns the response's body.articleList into cards.
 * Parsing happens in two passes: the factory first fills a local list, and then each card is set
 * up and added to the inherited cards list. Any exception is logged and swallowed.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.feed.card.FeedInterestReaderCardStyle;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;
import com.qq.reader.module.feed.data.impl.FeedCardFactory;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryTopicPage extends NativeBasePage {
    public DiscoveryTopicPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // The bundle is ignored, so every instance requests the same fixed query.
        return UrlConstants.FEED_QUERY_URL + "platform=38&type=20002&pagestamp=1";
    }

    @Override
    public void parseJsonData(JSONObject jSONObject) {
        try {
            this.jsonString = jSONObject.toString();
            // If "body" is absent, optJSONObject returns null and the chained call throws a
            // NullPointerException, which is caught below, so no cards are added.
            JSONArray optJSONArray = jSONObject.optJSONObject("body").optJSONArray("articleList");
            ArrayList arrayList = new ArrayList();
            if (optJSONArray != null && optJSONArray.length() > 0) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        // Null entries are skipped, but i still advances, so each card keeps its
                        // original array position.
                        FeedCardFactory.addCard(arrayList, new FeedInterestReaderCardStyle("", "FeedInterestReader_more", i), getEventListener(), optJSONObject, i, new MonitorEvent.MonitorParam("zhuanlan"));
                    }
                }
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                // The cast assumes the factory adds only FeedBaseCard instances; any other card
                // would throw after the earlier cards were already added.
                FeedBaseCard feedBaseCard = (FeedBaseCard) ((BookstoreCard) it.next());
                feedBaseCard.setEventListener(getEventListener());
                feedBaseCard.setShowDivider(true);
                feedBaseCard.isClickEnable = true;
                feedBaseCard.setCornersType(BookstoreCard.TYPE_CORNERS_NULL);
                this.cards.add(feedBaseCard);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeServerDiscoveryTopicPage", e, null, null);
            e.printStackTrace();
        }
    }
}
