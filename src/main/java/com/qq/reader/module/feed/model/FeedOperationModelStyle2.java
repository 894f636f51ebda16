/*
 * Models a style-2 feed entry built from a list of ranks. parseData reads the common fields and
 * requires uistyle 2 and a non-empty "ranks" array. It converts each element into a RankInfo and
 * picks one at random to fill the title, slogan, book ids and action data. mergeFrom repeats that
 * random pick from another Style2 instance's rank list, so a refreshed card can show a different
 * rank. onClick opens the list for the picked rank and reports the click with that rank's action
 * id.
 */
package com.qq.reader.module.feed.model;

import android.app.Activity;

import com.dravovel.nyb.R;
import com.qq.reader.common.gsonbean.BaseBean;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedOperationModelStyle2 extends FeedOperationModel {

    private String title;
    private String slogan;
    private ArrayList<String> bookIds;
    private long actionId;
    private String actionTag;

    /**
     * Every parsed rank, kept package-visible so that mergeFrom on another instance can read it.
     * Entries may be null; the check after the pick handles that case.
     */
    ArrayList<RankInfo> rankInfos;
    /**
     * Index into rankInfos of the rank whose fields are copied out. It is always 0 when there is
     * only one rank.
     */
    private int rankIndex = 0;

    @Override
    public FeedOperationModel parseData(JSONObject jsonObject) {

        Log.d("devSelect","FeedOperationCommonModel 2 parseData" + jsonObject);
        if (jsonObject == null) {
            return null;
        }
        uiStyle = jsonObject.optInt("uistyle");
        positionId = jsonObject.optString("positionId");
        dtype = jsonObject.optString("dtype");
        // uistyle, positionId and dtype are already set on this instance even when this returns
        // null.
        if(uiStyle != 2){
            return null;
        }
        JSONArray data = jsonObject.optJSONArray("ranks");
        if( data==null || data.length() < 1){
            return null;
        }
        rankInfos = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object. obj.toString()
                // then throws NullPointerException, and the catch turns that into a null result.
                JSONObject obj = data.optJSONObject(i);
                RankInfo rankInfo = JsonUtil.fromJson2(obj.toString(),RankInfo.class);
                rankInfos.add(rankInfo);
            }

            if(rankInfos.size() <= 0){
                return null;
            }else{
                // nextInt(n) yields 0 to n-1. For example, three ranks give index 0, 1 or 2 with
                // equal odds.
                rankIndex = rankInfos.size()>1? new Random().nextInt(rankInfos.size()):0;
            }

            // If the picked rank is null, the whole parse fails, even when other ranks are valid.
            RankInfo rankInfo = rankInfos.get(rankIndex);
            if (rankInfo != null){
                title = rankInfo.getTitle();
                slogan = rankInfo.getSlogan();
                // Book ids arrive as integers and are turned into strings, so [101, 202] becomes
                // ["101", "202"].
                bookIds = toStringList(rankInfo.getBookIds());
                actionId = rankInfo.getActionId();
                actionTag = rankInfo.getActionTag();
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return this;
    }

    @Override
    public FeedOperationModel mergeFrom(FeedOperationModel data) {
        // A model of any other type replaces this one outright.
        if(!(data instanceof FeedOperationModelStyle2)){
           return data;
        }
        // The incoming instance needs a non-empty rank list, as a successful parseData leaves it.
        // A null or empty list makes size or get throw here.
        ArrayList<RankInfo> tempRankInfos = ((FeedOperationModelStyle2)data).rankInfos;
        rankIndex = tempRankInfos.size()>1? new Random().nextInt(tempRankInfos.size()):0;

        RankInfo rankInfo = tempRankInfos.get(rankIndex);
        if (rankInfo != null){
            title = rankInfo.getTitle();
            slogan = rankInfo.getSlogan();
            bookIds = toStringList(rankInfo.getBookIds());
            actionId = rankInfo.getActionId();
            actionTag = rankInfo.getActionTag();
        }else{
            // On a null pick the incoming model is returned, and this instance's display fields
            // stay as they were.
            return data;
        }
        // Only the picked rank's fields are copied over. rankInfos, positionId and the other
        // common fields stay from this instance.
        return this;
    }


    /**
     * A null list gives an empty result. A null element becomes the text "null" through
     * String.valueOf.
     */
    private ArrayList<String> toStringList(List<Integer> intList){
        ArrayList<String> result = new ArrayList<>();
        if(null != intList){
            for(Integer intValue : intList){
                result.add(String.valueOf(intValue));
            }
        }
        return result;
    }

    @Override
    public void onClick(BookstoreCard card, int index) {
        // A null card does nothing. Navigation runs before the click is reported.
        if(card!=null){

            Activity activity = card.getEventListener().getActivity();
            // Passes the rank title, the action id as decimal text, the action tag and a string
            // resource to the rank list page.
            JumpUtils.goRankList(activity,getTitle2(),String.valueOf(getActionId2()),getActionTag2()
                    ,activity.getResources().getString(R.string.bookrecommend),null);

            new ClickEvent.ClickEventBuilder(card.getPageInfo())
                    .setColumnId(card.getColumnId())
                    .setColumnDis(card.getColumnDis())
                    .setDataType("rankId")
                    .setDataId(String.valueOf(actionId))
                    .setDataPosition(index)
                    .build().commit();
        }
    }

    public String getTitle2() {
        return title;
    }

    /**
     * Bean that each "ranks" element is converted into through JsonUtil.fromJson2. Its book ids
     * are integers.
     */
    public class RankInfo extends BaseBean{
        private String title;
        private String slogan;
        private long actionId;
        private String actionTag;
        private List<Integer> bookIds;

        private String dtype;

        public String getSlogan() {
            return slogan;
        }
        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public long getActionId() {
            return actionId;
        }
        public void setActionId(long actionId) {
            this.actionId = actionId;
        }

        public String getDtype() {
            return dtype;
        }
        public void setDtype(String dtype) {
            this.dtype = dtype;
        }

        public List<Integer> getBookIds() {
            return bookIds;
        }
        public void setBookIds(List<Integer> bookIds) {
            this.bookIds = bookIds;
        }
        public String getActionTag() {
            return actionTag;
        }
        public void setActionTag(String actionTag) {
            this.actionTag = actionTag;
        }
    }


    public String getSlogan2() {
        return slogan;
    }

    public ArrayList<String> getBookIds2() {
        return bookIds;
    }

    public long getActionId2() {
        return actionId;
    }

    public String getActionTag2() {
        return actionTag;
    }
}
