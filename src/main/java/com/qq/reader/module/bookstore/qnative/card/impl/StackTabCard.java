/*
 * Holds one category tile, parsed from an object with "id", "name", "imgUrl" and "qurl". The page
 * reads the name and picture through the getters and hands a view to setClickListener, which
 * reports the click and then opens the qurl.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.app.Activity;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.qurl.QUrlHelper;

import org.json.JSONObject;

/**
 * One tile of the category grid: the category's name and picture; a click opens its qurl.
 */
public class StackTabCard extends BookstoreCard {
    private String categoryId;
    private String categoryName;
    private String imgUrl;
    private String qurl;

    public StackTabCard(String cardId) {
        super(cardId);
    }

    /**
     * optString gives "" for a missing key, so a tile without a "name" is rejected, for example
     * {"id":"5"} returns false.
     */
    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        categoryId = json.optString("id");
        categoryName = json.optString("name");
        imgUrl = json.optString("imgUrl");
        qurl = json.optString("qurl");
        return categoryName.length() > 0;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Makes a click on view report the tile on page fromPage and open the category's qurl.
     */
    public void setClickListener(View view, final String fromPage) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the navigation, so it is counted even when no
                // activity is found.
                new ClickEvent.ClickEventBuilder(new MonitorEvent.MonitorParam(fromPage))
                        .setDataType("category")
                        .setDataId(categoryId)
                        .build()
                        .report();
                // Prefers the host's activity; without a listener or its activity, falls back to
                // the view's context when that is an Activity.
                Activity activity = getEventListener() != null ? getEventListener().getActivity() : null;
                if (activity == null && v.getContext() instanceof Activity) {
                    activity = (Activity) v.getContext();
                }
                // With no activity at all the qurl is not opened.
                if (activity != null) {
                    QUrlHelper.openQurl(activity, qurl);
                }
            }
        });
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localbookstore_category_item;
    }
}
