/*
 * Holds a style-1 feed entry. parseData reads the common fields, rejects any object whose uistyle
 * is not 1, then keeps a slogan and the book ids as strings. onClick reports the click as a
 * "column" with the position id and opens the editor recommendation page. mergeFrom simply hands
 * back the incoming model.
 */
package com.qq.reader.module.feed.model;

import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedOperationModelStyle1 extends FeedOperationModel{

    private ArrayList<String> bookIds;
    private String slogan;

    @Override
    public FeedOperationModel parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        uiStyle = jsonObject.optInt("uistyle");
        positionId = jsonObject.optString("positionId");
        dtype = jsonObject.optString("dtype");
        // The common fields are already overwritten when this check fails, even though the caller
        // gets null.
        if(uiStyle != 1){
            return null;
        }
        slogan = jsonObject.optString("slogan");
        JSONArray bookIdsJson = jsonObject.optJSONArray("bookIds");
        // When bookIds is missing or empty, the field keeps its previous value, which is null on a
        // fresh instance.
        if(bookIdsJson != null && bookIdsJson.length() > 0){
            ArrayList<String> bids = new ArrayList<>();
            for(int i=0;i<bookIdsJson.length();i++){
                bids.add( bookIdsJson.optString(i));
            }
            bookIds = bids;
        }

        return this;
    }

    @Override
    public void onClick(BookstoreCard card, int index) {
        card.statClick("column",positionId,index);
        JumpUtils.goEditorRecommend(card.getEventListener().getActivity(),null);
    }

    @Override
    public FeedOperationModel mergeFrom(FeedOperationModel data) {

        return data;
    }


    public ArrayList<String> getBookIds() {
        return bookIds;
    }
    public String getSlogan() {
        return slogan;
    }
}
