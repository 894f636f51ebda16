/*
 * Builds a bookstore page that requests the listDispatch endpoint, turns the response's "books"
 * array into one recommendation list card, and is shown in the bookstore list fragment.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import com.qq.reader.module.bookstore.fragment.BookstoreListFragment;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4BookRecommond;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookRecommendPage extends NativeBasePage{
    public BookRecommendPage(Bundle bundle)
    {
        super(bundle);
    }
    @Override
    public String buildUrl(Bundle bundle){
        BaseAction baseAction=new BaseAction(bundle);
        return baseAction.buildUrl("listDispatch?");
    }
    @Override
    public void fillCards(JSONObject object)
    {
        try
        {
            JSONArray jsonArray=object.optJSONArray("books");
            // A missing or non-array "books" value gives null here, so the page gets no card at
            // all rather than an empty one.
            if(jsonArray!=null){
                ListCardCommon listCardCommon=new ListCard4BookRecommond("bookList");
                listCardCommon.setEventListener(getEventListener());
                listCardCommon.fillData(jsonArray);
                // The card goes into both the ordered list and the id-keyed map, so it can be
                // found by its id.
                this.cards.add(listCardCommon);
                this.cardMap.put(listCardCommon.getCardId(), listCardCommon);
            }
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed, so a bad response leaves the page without this
            // card instead of crashing.
            Log.printErrStackTrace("NativeServerPage", e, null, null);
            ThrowableExtension.printStackTrace(e);
        }
    }
    @Override
    public boolean shouldLoadMore(){
        // Always true, whatever the response held.
        return true;
    }

    @Override
    public Class getFragmentClass() {
        return BookstoreListFragment.class;
    }
}
