/*
 * Turns a server response for a category book listing into a single list card and builds the
 * request URL for it. fillCards finds the book array in the JSON. In the cofree channel it looks
 * under a "body" wrapper when there is one, and at the top level otherwise. It then replaces any
 * earlier cards with one ListCardClassifyBook. getClassifyBarInfo parses the stored jsonString
 * again to return the "info" object for the category bar. Both methods read the same body or
 * top-level layout, and both may set the inherited pagestamp.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassifyBook;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.page.PageInfo2;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyServerPage extends NativeBasePage {
    public static final String TAG = ClassifyServerPage.class.getSimpleName();
    public ClassifyServerPage(Bundle bd) {
        super(bd);
    }

    /**
     * 解析后台返回的json数据成卡片
     */
    @Override
    public void fillCards(JSONObject jsonObject) {
        Log.i(TAG, "NativeServerPageOfClassify pageJson = " + jsonObject);
        super.fillCards(jsonObject);
        if (jsonObject != null) {
            // The super call runs first and these lists are emptied after it, so the page ends up
            // holding at most the one card built below; a reply without a usable bookList leaves
            // it with none.
            cards.clear();
            cardMap.clear();
            JSONArray list;
            if (BrandChecker.isCofreeChannel()) {
                JSONObject body = jsonObject.optJSONObject("body");
                // A cofree reply may or may not wrap its data in body; without body the book list
                // is read from the top level and neither pagestamp nor pageInfo is changed.
                if (body == null) {
                    list = jsonObject.optJSONArray("bookList");
                } else {
                    list = body.optJSONArray("bookList");
                    JSONObject obj = body.optJSONObject("info");
                    // optLong yields 0 when body has no pagestamp, so a missing value overwrites
                    // any earlier stamp with 0.
                    pagestamp = body.optLong("pagestamp");
                    if (obj != null) {
                        pageInfo = new PageInfo2();
                        pageInfo.parseData(obj);
                    }
                }
            } else {
                // Outside the cofree channel only the top-level bookList is read here; the info
                // object is left to getClassifyBarInfo.
                list = jsonObject.optJSONArray("bookList");
            }
            if (list != null) {
                ListCardCommon listCardCommon = new ListCardClassifyBook("bookList");
                listCardCommon.setEventListener(getEventListener());
                listCardCommon.fillData(list);
                cards.add(listCardCommon);
                cardMap.put(listCardCommon.getCardId(), listCardCommon);
            }
        }
    }

    /**
     * native协议的BaseAction的buildUrl方法会生成URL连接
     */
    @Override
    public String buildUrl(Bundle bd) {
        BaseAction action = new BaseAction(bd);
        Log.i(TAG, "NativeServerPageOfClassify action.buildUrl(sb.toString() = " + action.buildUrl("category/books/get?"));
        // The URL returned is the one built on CLASSIFY_BASE_URL with the category/books/get path.
        return action.buildUrl(UrlConstants.CLASSIFY_BASE_URL, "category/books/get?");
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }

    public JSONObject getClassifyBarInfo() {
        JSONObject obj = null;
        try {
            // Parses the stored raw response instead of taking an argument, so the result reflects
            // whatever jsonString the base page last kept; a parse failure is logged and null is
            // returned, as it is when no info object exists.
            JSONObject jo = new JSONObject(jsonString);
            if (BrandChecker.isCofreeChannel()) {
                JSONObject body = jo.optJSONObject("body");
                if (body == null) {
                    obj = jo.optJSONObject("info");
                } else {
                    obj = body.optJSONObject("info");
                    // As in fillCards, reading the bar info from a body-wrapped reply also updates
                    // pagestamp.
                    pagestamp = body.optLong("pagestamp");
                }
            } else {
                obj = jo.optJSONObject("info");
            }
        } catch (JSONException e) {
            Log.printErrStackTrace("NativeServerPageOfClassify", e, null, null);
            ThrowableExtension.printStackTrace(e);
        }
        Log.i(TAG, "NativeServerPageOfClassify getClassifyBarInfo = " + obj);
        return obj;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }
}
