package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.NativeBaseServerPage;

import org.json.JSONObject;

/**
 * A page loaded from one server URL: the JSON's "expireTime" (seconds since the epoch) says how
 * long its cache holds, and fillCards builds the cards from the rest.
 */
public abstract class NativeServerPage extends NativeBaseServerPage {

    public NativeServerPage(Bundle bundle) {
        if (bundle != null) {
            pageBundle = bundle;
        }
        // One cache entry per page name and action id.
        pageKey = pageBundle.getString("KEY_JUMP_PAGENAME", "") + "_" + pageBundle.getString("KEY_ACTIONID", "");
    }

    @Override
    public void setJsonData(JSONObject json) {
        super.setJsonData(json);
        setExpireTime(json.optLong("expireTime", 0) * 1000L);
        fillCards(json);
    }

    /**
     * Builds the page's cards (into cards and cardMap) from the server JSON.
     */
    public abstract void fillCards(JSONObject json);
}
