/*
 * Builds the option rows for a book filter panel. Two parsers turn server JSON into tag rows, and
 * builders make fixed rows for sort order, serial status, price and word count. Every built row
 * puts its preselected option first. addFilterGroups assembles the rows: it puts a sort row in
 * front of whatever the caller's list already holds, then appends status, price and word count.
 * collectFirstNames reads back the first label of each row, which for these rows is the default
 * choice. All labels come from app resources resolved with Locale.CHINA, whatever the device
 * locale.
 */
package com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterHelper {
    /**
     * Returns null when the input is empty, is not valid JSON, or has a missing or empty "catel3"
     * array. Otherwise the list opens with a preselected "all" option whose id is the response's
     * l2CateId. One unselected option follows for each object in the array. Example:
     * {"l2CateId":7,"catel3":[{"id":3,"keyword":"x"}]} yields [(7, all, selected), (3, "x",
     * unselected)].
     */
    public static List<FilterOption> parseCateTags(String responseData) {
        List<FilterOption> tags = null;
        if (!TextUtils.isEmpty(responseData)) {
            JSONArray tagsArray = null;
            int cateId =0;
            try {
                JSONObject dataObj = new JSONObject(responseData);
                tagsArray = dataObj.optJSONArray("catel3");
                // If parsing throws, tagsArray stays null and the method returns null. A missing
                // l2CateId becomes 0 through optInt.
                cateId = dataObj.optInt("l2CateId");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (tagsArray != null && tagsArray.length() != 0) {
                tags = new ArrayList<>();

                String allName = ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.search_classify_tags_all);
                tags.add(new FilterOption(cateId,allName,true));
                // Elements that are not JSON objects come back null from optJSONObject and are
                // skipped, so the list can be shorter than the array plus one.
                for (int i = 0; i < tagsArray.length(); i++) {
                    JSONObject json = tagsArray.optJSONObject(i);
                    if (json != null) {
                        // With missing keys, optInt gives 0 and optString gives an empty string,
                        // so an entry can still be added with id 0 or an empty name.
                        int id = json.optInt("id");
                        String name = json.optString("keyword");
                        tags.add(new FilterOption(id, name, false));
                    }
                }
            }
        }
        return tags;
    }

    /**
     * Works like parseCateTags but reads the "tag" array. The id of the leading "all" option comes
     * from the cateId argument rather than from the response, and its label uses a different
     * resource string.
     */
    public static List<FilterOption> parseLabelTags(String responseData,int cateId) {
        List<FilterOption> tags = null;
        if (!TextUtils.isEmpty(responseData)) {
            JSONArray tagsArray = null;
            try {
                JSONObject dataObj = new JSONObject(responseData);
                tagsArray  = dataObj.optJSONArray("tag");
                dataObj.optInt("l2CateId");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (tagsArray != null && tagsArray.length() != 0) {
                tags = new ArrayList<>();
                String allName = ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.search_label_tags_all);
                tags.add(new FilterOption(cateId,allName,true));
                for (int i = 0; i < tagsArray.length(); i++) {
                    JSONObject json = tagsArray.optJSONObject(i);
                    if (json != null) {
                        int id = json.optInt("id");
                        String name = json.optString("keyword");
                        tags.add(new FilterOption(id, name, false));
                    }
                }
            }
        }
        return tags;
    }


    /**
     * Changes the caller's list in place and does nothing when it is null. A sort row is added
     * only for the two recognised source values; any other source, including null, gets none.
     * Example: a list holding one tag row with source "classify_from_search" ends as [search sort,
     * tag, status, price, word count].
     */
    public static void addFilterGroups(List<List<FilterOption>> result, String source){
        if (result == null) {
            return;
        }
        if (TextUtils.equals(source, "classify_from_search")) {
            List<FilterOption> sort = buildSearchSortFilters();
            // Index 0 puts the sort row ahead of any rows the caller already added.
            result.add(0,sort);
        } else if(TextUtils.equals(source, "classify_from_category")){
            List<FilterOption> sort = buildCategorySortFilters();
            result.add(0,sort);
        }

        // These three rows are always appended after the existing rows, in this order, so the
        // final row order depends on this sequence.
        List<FilterOption> status = buildStatusFilters();
        result.add(status);

        List<FilterOption> price = buildPriceFilters();
        result.add(price);

        List<FilterOption> wordCount = buildWordCountFilters();
        result.add(wordCount);
    }

    /**
     * Each option pairs an id with a localized label. The first option, id -1, is the preselected
     * "all prices" choice, and the other ids are fixed values.
     */
    public static List<FilterOption> buildPriceFilters() {
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(-1, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.search_all_price), true));
        options.add(new FilterOption(0,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.free),false));
        options.add(new FilterOption(1, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.month_vip), false));
        options.add(new FilterOption(6, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.charge), false));
        return options;
    }

    /**
     * The preselected "all" option uses id -1. The remaining ids are listed in the order end,
     * serialize, excerpt, not in numeric order.
     */
    public static List<FilterOption> buildStatusFilters(){
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(-1,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.search_all_status),true));
        options.add(new FilterOption(1,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.end),false));
        options.add(new FilterOption(0,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.serialize),false));
        options.add(new FilterOption(2,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.excerpt),false));
        return options;
    }


    /**
     * Differs from the search sort row only in its first, preselected option (popularity, id 6).
     * The other four options and their ids match those of buildSearchSortFilters.
     */
    public static List<FilterOption> buildCategorySortFilters(){
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(6,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_popularity),true));
        options.add(new FilterOption(10,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_sale),false));
        options.add(new FilterOption(2,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_update),false));
        options.add(new FilterOption(9,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_words),false));
        options.add(new FilterOption(3,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_collection),false));
        return options;
    }


    /**
     * Private, so it is reached only through addFilterGroups. Its preselected first option is
     * synthesize with id 0.
     */
    private static List<FilterOption> buildSearchSortFilters(){
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(0,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_synthesize),true));
        options.add(new FilterOption(10,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_sale),false));
        options.add(new FilterOption(2,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_update),false));
        options.add(new FilterOption(9,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_words),false));
        options.add(new FilterOption(3,ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.by_collection),false));
        return options;
    }


    /**
     * Rows follow the word-count ranges named by the resources, from smallest to largest. The ids
     * are not sequential (11, 12, 3, 24, 25, 26), so an option's position cannot be worked out
     * from its id.
     */
    public static List<FilterOption> buildWordCountFilters(){
        List<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(-1, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.no_limit_word_count), true));
        options.add(new FilterOption(11, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.word_count_20_down), false));
        options.add(new FilterOption(12, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.word_count_20_30), false));
        options.add(new FilterOption(3,ResourceUtil.getString(ReaderApplication.getInstance().getResources(),Locale.CHINA,R.string.word_count_30_50),false));
        options.add(new FilterOption(24, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.word_count_50_100), false));
        options.add(new FilterOption(25,ResourceUtil.getString(ReaderApplication.getInstance().getResources(),Locale.CHINA,R.string.word_count_100_200),false));
        options.add(new FilterOption(26, ResourceUtil.getString(ReaderApplication.getInstance().getResources(), Locale.CHINA, R.string.word_count_200_up), false));
        return options;
    }


    /**
     * Returns null, not an empty list, when the input is null or empty. The rows themselves must
     * be non-null, because size() is called on each one.
     */
    public static List<String> collectFirstNames( List<List<FilterOption>> original){
        if (original == null || original.size() ==0){
            return null;
        }
        List<String> result = new ArrayList<>();
        int size = original.size();
        for (int i = 0; i < size; i++) {
            List<FilterOption> children = original.get(i);
            // Skipped rows leave no placeholder, so result indices may not line up with row
            // indices. Example: rows [empty, status] give a single name, the status row's first
            // label.
            if (children.size() ==0){
                continue;
            }
            FilterOption firstFilterOption = children.get(0);
            if (firstFilterOption == null || TextUtils.isEmpty(firstFilterOption.getName())) {
                continue;
            }
            result.add(firstFilterOption.getName());
        }
        return result;
    }


}
