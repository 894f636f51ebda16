/*
 * Holds the ranking groups of a rank page as a flat list of RankColumnItem entries for the
 * left-tab fragment. setJsonData and copyFrom both pass the "groups" array to parseGroups, which
 * clears and refills the item list and also collects, separately, the items whose id is "3".
 * buildUrl marks the page's own bundle with the rank-list flag before a NewRankAction builds the
 * "rank?" request.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.module.bookstore.qnative.NewRankAction;
import com.qq.reader.module.bookstore.qnative.fragment.RankLeftTabFragment;
import com.qq.reader.module.bookstore.qnative.item.RankColumnItem;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行Page for 排行所有Action
 *
 */
@SuppressWarnings("unused")
public class RankGroupPage extends NativeBasePage {

    /**
     * items feeds the tabs. pinnedItems gets every parsed item whose id is "3"; such an item also
     * enters items only when it is selected.
     */
    private List<RankColumnItem> items = new ArrayList<>();
    private List<RankColumnItem> pinnedItems = new ArrayList<>();

    public RankGroupPage(Bundle params) {
        super(params);
    }

    /**
     * True only when at least two items with id "3" were parsed.
     */
    public boolean hasMultiplePinned() {
        return pinnedItems != null && pinnedItems.size() > 1;
    }

    public List<RankColumnItem> getItems() {
        return items;
    }

    protected void addItem(RankColumnItem item) {
        items.add(item);
    }

    @Override
    public void copyFrom(NativePage2 _page) {
        // After the base copy, the items are rebuilt by reparsing the copied jsonString. A parse
        // error leaves the current items as they were.
        super.copyFrom(_page);
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);
                parseGroups(json.optJSONArray("groups"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTypeId() {
        // Derived from the page name, so pages with equal names get equal type ids.
        return getPageName().hashCode();
    }

    @Override
    public void setJsonData(JSONObject json) {
        super.setJsonData(json);
        parseGroups(json.optJSONArray("groups"));
    }

    /**
     * Each group's "id" and "title" are written into every rank object, as "id" and "rank_title",
     * before it is parsed. The first rank of every group starts selected. Example: ranks A, B, C
     * where B's id is "3": A is selected and added; B goes to pinnedItems but is unselected, so
     * the loop breaks and neither B nor C reaches items. A group without "ranks" throws
     * JSONException, which ends parsing with only the items added so far.
     */
    private void parseGroups(JSONArray data) {
        if (data != null) {
            try {
                int l = data.length();
                // The lists are cleared only when data is non-null, so a response without "groups"
                // keeps the previous items.
                getItems().clear();
                pinnedItems.clear();
                if (l > 0) {
                    for (int i = 0; i < l; i++) {
                        if (data.get(i) != null) {
                            JSONObject rankObj = data.getJSONObject(i);
                            int id = rankObj.optInt("id");
                            String rank_title = rankObj.optString("title");
                            JSONArray jA = rankObj.getJSONArray("ranks");
                            if (jA != null) {
                                for (int j = 0; j < jA.length(); j++) {
                                    JSONObject ranktemp = jA.optJSONObject(j);
                                    ranktemp.putOpt("id", id);
                                    ranktemp.putOpt("rank_title", rank_title);
                                    RankColumnItem item = new RankColumnItem();
                                    if (j == 0) {
                                        item.setSelected(true);
                                    }
                                    item.parseData(ranktemp);
                                    if (item.getId().equals("3")) {
                                        pinnedItems.add(item);
                                        if (!item.isSelected()) {
                                            break;
                                        }
                                    }
                                    addItem(item);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String buildUrl(Bundle data) {
        // The flag goes into pageBundle, not the data argument, so it stays on the page after this
        // call.
        pageBundle.putString("NEW_RANK_URL_FLAG",
                "rank_list");
        NewRankAction action = new NewRankAction(pageBundle);
        StringBuffer sb = new StringBuffer("rank?");
        String url = action.buildUrl(sb.toString());
        return url;
    }

    @Override
    public Class getFragmentClass() {
        return RankLeftTabFragment.class;
    }
}
