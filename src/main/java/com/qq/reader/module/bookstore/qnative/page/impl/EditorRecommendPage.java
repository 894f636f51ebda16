/*
 * Builds the editor's pick page for one editor id taken from the bundle: the request URL, a header
 * card with the editor's details on the first page, and one recommendation card per list entry.
 * The constructor sets firstPage and the MonitorParam before any data arrives. fillCards then uses
 * both: firstPage decides whether the header card is added, and pageReport is attached to every
 * book card. Because shouldLoadMore returns false, the page makes only one request. A fill whose
 * loop ends without an exception sends a shown event for "editorhome".
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.v1.MonitorEvent.MonitorParam;
import com.qq.reader.common.monitor.v1.ShownEvent.ShownEventBuilder;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendCard;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendEditorInfoCard;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendFourBookCard;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendOneBookCard;
import com.qq.reader.module.bookstore.qnative.fragment.EditorRecommendFragment;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

//编辑精选页面
public class EditorRecommendPage extends NativeBasePage {
    boolean firstPage = false; //是否是第一页
    private MonitorParam pageReport;

    /**
     * Set from the editor card's fillData result; while it is false, each fillCards on the first
     * page adds a new editor card.
     */
    private boolean editorCardFilled = false;

    public EditorRecommendPage(Bundle bd) {
        super(bd);
        long eid = bd.getLong("_id", 0);
        // The id defaults to 0 when the bundle has no _id, and buildUrl reads the same key, so the
        // report and the request name the same editor.
        pageReport = new MonitorParam("editorhome",
                String.valueOf(eid));
        long pageIndex = bd.getLong("KEY_PAGEINDEX", 1);
        // A bundle without KEY_PAGEINDEX counts as page 1, so it gets the editor header card.
        this.firstPage = (pageIndex == 1);
        Log.d("devEditor", "mPagestamp = " + pageIndex + " isFirstPage " + firstPage);
    }

    @Override
    public String buildUrl(Bundle bd) {
        BaseAction action = new BaseAction(bd);
        StringBuilder sb = new StringBuilder("common/oneeditorrec?");
        long eid = bd.getLong("_id", 0);
        sb.append("id=").append(eid);
        return action.buildUrl(UrlConstants.EDITOR_BASE_URL
                , sb.toString());
    }


    @Override
    public boolean shouldLoadMore() {
        // All recommendations arrive in one response, so no further page is requested.
        return false;
    }

    @Override
    public Class getFragmentClass() {
        return EditorRecommendFragment.class;
    }

    private void addEditorCard(JSONObject jsonObject) {
        if (!editorCardFilled) {
            try {
                // getJSONObject throws when editor is missing; the catch below logs it and no
                // header card is added.
                JSONObject headObj = jsonObject.getJSONObject("editor");

                if (headObj != null) {
                    VirtualRecommendEditorInfoCard infoCard = new VirtualRecommendEditorInfoCard(this, 1);
                    boolean result = infoCard.fillData(headObj);

                    cards.add(infoCard);
                    editorCardFilled = result;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void fillCards(JSONObject jsonObject) {
        Log.d("devEditor", "fillData ");
        super.fillCards(jsonObject);
        pagestamp = jsonObject.optInt("pagestamp");
        if (jsonObject != null) {
            Log.d("devEditor", "isFirstPage " + firstPage);
            if (firstPage) {
                addEditorCard(jsonObject);
            }

            try {
                JSONArray array = jsonObject.optJSONArray("list");
                // A null item or an item without bookList stops the loop, which drops that entry
                // and every later one; entries with an empty bookList are only skipped.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        break;
                    }

                    JSONArray bookList = item.optJSONArray("bookList");
                    if(bookList == null) {
                        break;
                    }

                    int count = bookList.length();

                    VirtualRecommendCard card = null;
                    // The card type follows the book count: 1 book gives a one-book card, and 2 or
                    // more give the four-book card, so 3 books still use the four-book layout; 0
                    // books gives no card.
                    if (count == 1) {
                        card = new VirtualRecommendOneBookCard(this, count,
                                1);
                    } else if (count >= 2) {
                        card = new VirtualRecommendFourBookCard(this, count,
                                1);
                    }

                    if (null != card) {
                        card.fillData(item);
                        card.setEventListener(getEventListener());
                        card.setPageInfo(pageReport);
                        // The top and bottom flags follow the entry's index in the array, so a
                        // list with a single entry marks the same card as both.
                        if (i == 0) {
                            card.setTopItem(true);
                        }
                        if (i == array.length() - 1) {
                            card.setBottomItem(true);
                        }
                        cards.add(card);
                    }
                }

                // Runs only when the loop finishes without an exception; cards added before a
                // failure stay on the page, but no shown event is sent.
                reportEditorHomeView();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void reportEditorHomeView() {
        ShownEventBuilder shownEventBuilder = new ShownEventBuilder("editorhome");
        shownEventBuilder.build().report();
    }
}
