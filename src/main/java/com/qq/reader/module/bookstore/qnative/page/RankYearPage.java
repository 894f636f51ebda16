/*
 * Rank detail page that shows either the year list of a multi-year ranking or the books of one
 * year, as a single RankBookListCard. setJsonData stores the JSON through the base class and
 * resets the cards and the years list. It then reads "years" if that key is present and "books"
 * otherwise; in the first case it also records each year string for getYears. The
 * NEW_RANK_ACTION_TEN_YEAR bundle flag chooses between the ten-year and single-list requests in
 * buildUrl.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.fragment.RankDetailFragment;
import com.qq.reader.module.bookstore.qnative.card.impl.RankBookListCard;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行Page for 1~10年排行里的指定年份的排行
 *
 */
@SuppressWarnings("unused")
public class RankYearPage extends NativeBasePage {
    /**
     * Overwritten from the response's "frequency" on each non-null setJsonData. It is null before
     * the first response, and getFrequency reports that case as "".
     */
    private String frequency;

    public RankYearPage(Bundle params) {
        super(params);
        // One cache entry per board and rank: the details of all ranks share one page name.
        pageKey = getPageName() + "_" + pageBundle.getString("NEW_RANK_FLAG") + "_"
                + pageBundle.getString("NEW_RANK_ACTION_GROUP_ID") + "_"
                + pageBundle.getString("NEW_RANK_ACTION_COLUMN_ID");
    }

    @Override
    public void copyFrom(NativePage2 page) {
        super.copyFrom(page);
    }

    @Override
    public void setJsonData(JSONObject json) {
        if (json != null) {
            // Base storage runs before the reset, so cards, cardMap and years end up holding only
            // this response's content.
            super.setJsonData(json);
            cards.clear();
            cardMap.clear();
            getYears().clear();
            String rank_title = json.optString("title");
            frequency = json.optString("frequency");
            String slogon = json.optString("slogon");
            String unit = json.optString("unit");
            // "years" wins when both keys exist. Because has() only tests presence, a "years"
            // value that is not an array yields no card and no years, with no fallback to "books".
            if (json.has("years")) {
                JSONArray data = json.optJSONArray("years");
                if (data != null) {
                    RankBookListCard card = new RankBookListCard(
                            "RankBookListCard");
                    int l = data.length();
                    // An empty array yields no card, and the year loop below then runs zero times,
                    // leaving years empty.
                    if (l > 0) {
                        card.setRank_title(rank_title);
                        card.setSlogon(slogon);
                        card.setFrequency(frequency);
                        card.setUnit(unit);
                        String cid = pageBundle
                                .getString("NEW_RANK_ACTION_COLUMN_ID");
                        String pageName = pageBundle
                                .getString("NEW_RANK_FLAG");
                        card.setCid(cid);
                        card.setPageName(pageName);
                        card.fillData(data);
                        card.setEventListener(getEventListener());
                        cards.add(card);
                        cardMap.put(card.getCardId(), card);
                    }
                    for (int i = 0; i < l; i++) {
                        // Every element must be a JSON object, because optJSONObject returns null
                        // otherwise and optString would then throw.
                        JSONObject years = data.optJSONObject(i);
                        // optString gives "" for an element with no "year" entry, so the years
                        // list stays the same length as the array.
                        getYears().add(years.optString("year"));
                    }
                }
            } else if (json.has("books")) {
                JSONArray data = json.optJSONArray("books");
                if (data != null) {
                    RankBookListCard card = new RankBookListCard(
                            "RankBookListCard");
                    int l = data.length();
                    if (l > 0) {
                        card.setRank_title(rank_title);
                        card.setSlogon(slogon);
                        card.setFrequency(frequency);
                        card.setUnit(unit);
                        String cid = pageBundle
                                .getString("NEW_RANK_ACTION_COLUMN_ID");
                        String pageName = pageBundle
                                .getString("NEW_RANK_FLAG");
                        card.setCid(cid);
                        card.setPageName(pageName);
                        card.fillData(data);
                        card.setEventListener(getEventListener());
                        cards.add(card);
                        cardMap.put(card.getCardId(), card);
                    }
                }
            }
        }
    }

    @Override
    public boolean hasData() {

        // Always false, whatever setJsonData parsed.
        return false;
    }

    @Override
    public String buildUrl(Bundle data) {
        // Without a page bundle, the URL comes from the data argument with an empty path and no
        // flag.
        if (pageBundle == null) {
            return new NewRankAction(data).buildUrl("");
        }
        // Example: with NEW_RANK_ACTION_TEN_YEAR true, the flag is "tenyear_list" and the path is
        // "rank/tenYears?"; otherwise they are "book_list" and "rank/book?". Both isTenYearRank
        // calls read the same bundle value.
        if (isTenYearRank()) {
            pageBundle.putString("NEW_RANK_URL_FLAG",
                    "tenyear_list");
        } else {
            pageBundle.putString("NEW_RANK_URL_FLAG",
                    "book_list");
        }
        NewRankAction action = new NewRankAction(pageBundle);
        StringBuffer sb = isTenYearRank() ? new StringBuffer("rank/tenYears?")
                : new StringBuffer("rank/book?");
        String url = action.buildUrl(sb.toString());
        return url;
    }

    private ArrayList<String> years = new ArrayList<>();

    public boolean isTenYearRank() {
        // Defaults to false when the bundle lacks the key.
        return pageBundle.getBoolean("NEW_RANK_ACTION_TEN_YEAR", false);
    }

    /**
     * @return the years
     */
    public ArrayList<String> getYears() {
        // Returns the live list, which setJsonData clears and refills in place.
        return years;
    }

    /**
     * @return the frequency
     */
    public String getFrequency() {
        if (frequency == null) {
            return "";
        }
        return frequency;
    }

    @Override
    public Class getFragmentClass() {
        return RankDetailFragment.class;
    }
}
