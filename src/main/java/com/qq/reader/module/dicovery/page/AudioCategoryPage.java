/*
 * Builds a native page that queries queryOperation and gathers audio categories into a flat list
 * instead of cards. Both fillCards, for a fresh response, and copyFrom, which re-parses the copied
 * jsonString, call parseCategories. That method clears the list and refills it boy then girl, or
 * girl then boy, according to the first topicinfo element. The response's expireTime, given in
 * seconds, sets the page expiry, and isCacheable returns false.
 */
package com.qq.reader.module.dicovery.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeBasePage;
import com.qq.reader.module.dicovery.item.AudioCategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioCategoryPage extends NativeBasePage {

    private String cacheKey = null;

    /**
     * Refilled from scratch on every parse, and the getter returns the list itself, so callers see
     * later changes.
     */
    private List<AudioCategoryItem> categories = new ArrayList<AudioCategoryItem>();

    private String[] categoryOrder = new String[]{"boyAudioCategoryList", "girlAudioCategoryList", "publishAudioCategoryList"};

    public AudioCategoryPage(Bundle bundle) {
        super(bundle);
    }

    public List<AudioCategoryItem> getCategories() {
        return categories;
    }

    protected void addCategory(AudioCategoryItem category) {
        categories.add(category);
    }

    @Override
    public String buildUrl(Bundle arguements) {
        BaseAction action = new BaseAction(arguements);
        String cUrl = action.buildUrl("queryOperation?");
        return cUrl;
    }

    @Override
    public void copyFrom(NativePage2 pageLoaded) {
        super.copyFrom(pageLoaded);

        // Empty text means no response was copied, and the category list is then left unchanged.
        if (!jsonString.equalsIgnoreCase("")) {
            try {
                JSONObject json = new JSONObject(jsonString);
                parseCategories(json);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }

    }

    public void parseCategories(JSONObject obj) {
        try {
            // Clearing happens first, so when "topicinfo" or "elements" is missing the
            // JSONException is caught after the clear and the list ends up empty.
            getCategories().clear();
            JSONObject topicInfo = obj.getJSONObject("topicinfo");
            JSONArray elements = topicInfo.getJSONArray("elements");
            // An empty elements array throws here and leaves the list empty. Any type other than
            // "boyAudioCategoryList", including a missing one, puts the girl list first, and
            // "publishAudioCategoryList" is never read here.
            String firstElementType = elements.getJSONObject(0).optString("type");
            if (firstElementType.equals("boyAudioCategoryList")) {
                parseCategoryArray(obj.optJSONArray("boyAudioCategoryList"));
                parseCategoryArray(obj.optJSONArray("girlAudioCategoryList"));
            } else {
                parseCategoryArray(obj.optJSONArray("girlAudioCategoryList"));
                parseCategoryArray(obj.optJSONArray("boyAudioCategoryList"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty arrays add nothing. Each entry is parsed inside its own try, so an entry that
     * is not an object is skipped without dropping the rest.
     */
    public void parseCategoryArray(JSONArray array) {
        if (array != null) {
            int len = array.length();
            if (len > 0) {
                for (int index = 0; index < len; index++) {
                    try {
                        if(array.get(index) == null)continue;
                        JSONObject subject = array.getJSONObject(index);
                        AudioCategoryItem category = new AudioCategoryItem();
                        category.parseData(subject);
                        addCategory(category);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void fillCards(JSONObject obj) {
        super.fillCards(obj);
        parseCategories(obj);
        long expireTime = obj.optLong("expireTime", 0);
        // Converts seconds to milliseconds, so 3600 becomes 3,600,000; a missing key gives 0.
        this.setExpireTime(expireTime * 1000);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Class getFragmentClass() {
        return BaseNativeFragment.class;
    }
}
