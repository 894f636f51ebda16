/*
 * Shows one inventory ranking as a single RankInventoryCard. The card is built from the response's
 * "books" array, takes its header text from the response, and takes its column details from the
 * page bundle. The constructor keys the cache per rank, and hasData reports whether the last
 * response carried any books. buildUrl asks NewRankAction for the "rank/book?" request, and
 * RankDetailFragment displays the page.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.fragment.RankDetailFragment;
import com.qq.reader.module.bookstore.qnative.card.impl.RankInventoryCard;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日/周/月/年盘点 Page
 *
 */
@SuppressWarnings("unused")
public class RankInventoryPage extends NativeBasePage {
    public RankInventoryPage(Bundle params) {
        super(params);
        // One cache entry per board and rank: the details of all ranks share one page name.
        pageKey = getPageName() + "_" + pageBundle.getString("NEW_RANK_FLAG") + "_"
                + pageBundle.getString("NEW_RANK_ACTION_GROUP_ID") + "_"
                + pageBundle.getString("NEW_RANK_ACTION_COLUMN_ID");
    }

    private List<BaseCardItem> items = new ArrayList<>();
    /**
     * Starts true, so the page counts as having data until a response with an empty "books" array
     * arrives.
     */
    private boolean hasBooks = true;

    @Override
    public void copyFrom(NativePage2 page) {
        super.copyFrom(page);
    }

    @Override
    public void setJsonData(JSONObject json) {
        // A null json, or a response with no "books" array, leaves hasBooks and the cards
        // unchanged.
        if (json != null) {
            String rank_title = json.optString("title");
            String frequency = json.optString("frequency");
            String slogon = json.optString("slogon");
            JSONArray data = json.optJSONArray("books");
            if (data != null) {
                RankInventoryCard card = new RankInventoryCard(
                        "RankInventoryCard");
                int l = data.length();
                if (l > 0) {
                    card.setRank_title(rank_title);
                    card.setSlogon(slogon);
                    card.setFrequency(frequency);
                    // Column id, title and intro come from the bundle the page was opened with,
                    // not from the response.
                    String columnId = pageBundle
                            .getString("NEW_RANK_ACTION_COLUMN_ID");
                    String columnTitle = pageBundle.getString("columnTitle");
                    String columnIntro = pageBundle.getString("columnIntro");
                    card.setColumnId(columnId);
                    card.setColumnTitle(columnTitle);
                    card.setColumnIntro(columnIntro);
                    String pageName = pageBundle
                            .getString("NEW_RANK_FLAG");
                    card.setPageName(pageName);
                    card.fillData(data);
                    card.setEventListener(getEventListener());
                    cards.add(card);
                    cardMap.put(card.getCardId(), card);
                    hasBooks = true;
                } else {
                    hasBooks = false;
                }
            }
        }
    }

    @Override
    public boolean hasData() {
        return hasBooks;
    }

    @Override
    public String buildUrl(Bundle data) {
        // Without a page bundle, the URL is built from the data argument with an empty path.
        if (pageBundle == null) {
            return new NewRankAction(data).buildUrl("");
        }
        // The "book_list" flag is stored on pageBundle, so it stays set after this call.
        pageBundle.putString("NEW_RANK_URL_FLAG",
                "book_list");
        NewRankAction action = new NewRankAction(pageBundle);
        StringBuffer sb = new StringBuffer("rank/book?");
        return action.buildUrl(sb.toString());
    }

    @Override
    public Class getFragmentClass() {
        return RankDetailFragment.class;
    }
}
