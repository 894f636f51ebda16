/*
 * Drives the classic-books tab. buildUrl sends the reader's sex and, on brands that support it, a
 * page type. Both fillCards and copyFrom turn the reply's "cidsNames" array into the
 * ActionEntryItem list exposed by getActionItems. pageType is set only inside buildUrl, so
 * buildUrl must run before fillCards for the shown-event name to reflect it. Cache entries are
 * keyed on pageKey's hash.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.fragment.ClassicTabFragment;
import com.qq.reader.module.bookstore.qnative.item.ActionEntryItem;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeClassicSecondPage extends NativeBasePage {

    /**
     * Cleared and rebuilt on each parse; a reply without "cidsNames" leaves the previous items in
     * place.
     */
    private List<ActionEntryItem> actionItems = new ArrayList<ActionEntryItem>();
    /**
     * Stays null until buildUrl runs on a supported brand; reportShown then falls back to its
     * default page name.
     */
    String pageType;

    public List<ActionEntryItem> getActionItems() {
        return actionItems;
    }

    public NativeClassicSecondPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void copyFrom(NativePage2 nativePage) {
        super.copyFrom(nativePage);
        // Re-parses jsonString after the base copy, so the action items are rebuilt from the same
        // JSON that fillCards would read.
        try {
            if (!TextUtils.isEmpty(this.jsonString)) {
                JSONArray optJSONArray = new JSONObject(this.jsonString).optJSONArray("cidsNames");
                if (optJSONArray != null) {
                    int length = optJSONArray.length();
                    getActionItems().clear();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            if (optJSONArray.get(i) != null) {
                                // getJSONObject throws when an entry is not an object; the loop
                                // stops there and keeps the items parsed so far.
                                JSONObject jsonObject = optJSONArray.getJSONObject(i);
                                ActionEntryItem actionEntryItem = new ActionEntryItem();
                                actionEntryItem.parseData(jsonObject);
                                addActionItem(actionEntryItem);
                            }
                        }
                    }
                }
            }
        } catch (JSONException jSONException) {
            ThrowableExtension.printStackTrace(jSONException);
        }
    }

    protected void addActionItem(ActionEntryItem actionEntryItem) {
        actionItems.add(actionEntryItem);
    }

    @Override
    public Class getFragmentClass() {
        return ClassicTabFragment.class;
    }

    @Override
    public int cacheKey() {
        return pageKey.hashCode();
    }

    @Override
    public void fillCards(JSONObject jSONObject) {
        super.fillCards(jSONObject);
        try {
            JSONArray optJSONArray = jSONObject.optJSONArray("cidsNames");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                // Example: three objects in cidsNames yield exactly three items, whatever the list
                // held before.
                getActionItems().clear();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        if (optJSONArray.get(i) != null) {
                            JSONObject jsonObject = optJSONArray.getJSONObject(i);
                            ActionEntryItem actionEntryItem = new ActionEntryItem();
                            actionEntryItem.parseData(jsonObject);
                            addActionItem(actionEntryItem);
                        }
                    }

                }
            }
            // Skipped when parsing throws, because the JSONException jumps straight to the catch.
            reportShown();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public String buildUrl(Bundle bundle) {
        BaseAction baseAction = new BaseAction(pageBundle);
        String sex = pageBundle.getString("sex");
        StringBuffer temp = new StringBuffer("nativepage/classicSecondPage?sex=");
        temp.append(sex);
        // Example: on a supported brand with no "pageType" extra, the path ends in
        // "&pageType=hot"; on an unsupported brand no page type is sent and the field keeps its
        // value.
        if (BrandChecker.isPageTypeSupported()) {
            pageType = pageBundle.getString("pageType", "hot");
            temp.append("&pageType=");
            temp.append(pageType);
        }
        return baseAction.buildUrl(UrlConstants.CLASSIC_SERVER_URL, temp.toString());
    }

    /**
     * 增加埋点:经典页面的浏览
     */
    private void reportShown() {
        // "hot" and "classic" each map to their own name; any other value, including null, reports
        // this default.
        String pagename = "classicbook";//默认
        if ("hot".equals(pageType)) {
            pagename = "jingpin-rm";//最热经典
        } else if ("classic".equals(pageType)) {
            pagename = "jingpin-jp";//经典
        }
        new ShownEvent.ShownEventBuilder(pagename)
                .setPositionId("1000001").prepare()
                .build().report();
    }

}
