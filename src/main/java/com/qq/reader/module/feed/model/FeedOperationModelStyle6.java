/*
 * Models a style-6 feed entry that shows one rank picked at random from a "ranks" array. The rank
 * carries a cover image, a link and a list of books with title, author, intro and large cover.
 * parseData fills the common fields plus adId, converts each rank into a RankInfo and copies the
 * picked rank's fields. Unlike the style-2 model, it never checks uistyle. mergeFrom picks again
 * from another Style6 instance's ranks. onClick opens the picked rank's list and reports the click
 * by action id.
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

public class FeedOperationModelStyle6 extends FeedOperationModel{

    private String title;
    private String slogan;
    private long actionId;
    private String qurl;
    private String actionTag;

    private String coverImageUrl;// 封面图
    /**
     * Books of the picked rank, taken directly from its RankInfo rather than converted like the
     * style-2 ids.
     */
    private ArrayList<RankBook> bookList;

    /**
     * All converted ranks, kept package-visible so that mergeFrom can read another instance's
     * list.
     */
    ArrayList<RankInfo> rankInfos;
    /**
     * Position in rankInfos of the rank currently shown.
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
        // Among the models here, only this style reads adId.
        adId = jsonObject.optString("adId");
        // No uistyle check comes before this, so any object with a non-empty ranks array is
        // accepted whatever its style.
        JSONArray data = jsonObject.optJSONArray("ranks");
        if( data==null || data.length() < 1){
            return null;
        }
        rankInfos = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                // An element that is not an object makes obj null, and the NullPointerException
                // from toString is caught below as a failed parse.
                RankInfo rankInfo = JsonUtil.fromJson2(obj.toString(),RankInfo.class);
                rankInfos.add(rankInfo);
            }

            if(rankInfos.size() <= 0){
                return null;
            }else{
                // For example, five ranks let nextInt(5) pick 0 to 4, and a single rank always
                // uses 0.
                rankIndex = rankInfos.size()>1? new Random().nextInt(rankInfos.size()):0;
            }

            RankInfo rankInfo = rankInfos.get(rankIndex);
            if (rankInfo != null){
                title = rankInfo.getTitle();
                slogan = rankInfo.getSlogan();
                // The cast succeeds only when the list is an ArrayList or null. Otherwise a
                // ClassCastException is caught below and the parse returns null.
                bookList = (ArrayList<RankBook>) rankInfo.getBookList();
                actionId = rankInfo.getActionId();
                actionTag = rankInfo.getActionTag();
                coverImageUrl = rankInfo.getCoverImageUrl();
                qurl = rankInfo.getQurl();
            }else{
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return this;
    }

    /**
     * Returns the picked rank's qurl, as last set by parseData or mergeFrom.
     */
    public String getQurl2() {
        return qurl;
    }

    @Override
    public FeedOperationModel mergeFrom(FeedOperationModel data) {
        // A model of another type replaces this one.
        if(!(data instanceof FeedOperationModelStyle6)){
            return data;
        }
        // The incoming instance needs a non-empty rank list. Nothing in this method catches
        // exceptions, so an empty list or a failed cast reaches the caller.
        ArrayList<RankInfo> tempRankInfos = ((FeedOperationModelStyle6)data).rankInfos;
        rankIndex = tempRankInfos.size()>1? new Random().nextInt(tempRankInfos.size()):0;

        // On a null pick the incoming model is returned, and this instance keeps its previous
        // display fields.
        RankInfo rankInfo = tempRankInfos.get(rankIndex);
        if (rankInfo != null){
            title = rankInfo.getTitle();
            slogan = rankInfo.getSlogan();
            bookList = (ArrayList<RankBook>) rankInfo.getBookList();
            actionId = rankInfo.getActionId();
            actionTag = rankInfo.getActionTag();
            coverImageUrl = rankInfo.getCoverImageUrl();
            qurl = rankInfo.getQurl();
        }else{
            return data;
        }
        // The rank list and the common fields such as positionId and adId are not taken from the
        // incoming model.
        return this;
    }

    @Override
    public void onClick(BookstoreCard card, int index) {
        // A null card does nothing. Navigation runs before the click is reported.
        if(card!=null){

            Activity activity = card.getEventListener().getActivity();
            // Passes the rank title, the action id as decimal text, the action tag and a string
            // resource to the rank list page.
            JumpUtils.goRankList(activity,getTitle3(),String.valueOf(getActionId3()),getActionTag3()
                    ,activity.getResources().getString(R.string.bookrecommend),null);

            // The click is reported as type "rankId" with the picked rank's action id and the
            // given card index.
            new ClickEvent.ClickEventBuilder(card.getPageInfo())
                    .setColumnId(card.getColumnId())
                    .setColumnDis(card.getColumnDis())
                    .setDataType("rankId")
                    .setDataId(String.valueOf(actionId))
                    .setDataPosition(index)
                    .build().commit();
        }
    }

    public String getTitle3() {
        return title;
    }

    public String getSlogan3() {
        return slogan;
    }

    public ArrayList<RankBook> getBookList2() {
        return bookList;
    }

    public long getActionId3() {
        return actionId;
    }

    public String getActionTag3() {
        return actionTag;
    }

    /**
     * Bean that each "ranks" element is converted into through JsonUtil.fromJson2. Its bookList
     * holds RankBook items, and it also carries a cover image URL and a qurl.
     */
    public class RankInfo extends BaseBean{
        private String title;
        private String slogan;
        private long actionId;
        private String actionTag;
        private List<RankBook> bookList;

        private String dtype;

        private String coverImageUrl;
        private String qurl;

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

        public List<RankBook> getBookList() {
            return bookList;
        }

        public void setBookList(List<RankBook> bookList) {
            this.bookList = bookList;
        }

        public String getActionTag() {
            return actionTag;
        }
        public void setActionTag(String actionTag) {
            this.actionTag = actionTag;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getQurl() {
            return qurl;
        }

        public void setQurl(String qurl) {
            this.qurl = qurl;
        }
    }

    /**
     * Each rank book keeps its details in ext_info, which may be null if the element carried none.
     */
    public class RankBook extends BaseBean {
        private Book ext_info;

        public Book getExt_info() {
            return ext_info;
        }

        public void setExt_info(Book ext_info) {
            this.ext_info = ext_info;
        }
    }

    /**
     * Display details of one book: title, author, intro and the large cover URL.
     */
    public class Book extends BaseBean {

        private String title;
        private String author;
        private String bookIntro;
        private String coverBigUrl;
        public String getCoverBigUrl() {
            return coverBigUrl;
        }
        public void setCoverBigUrl(String coverBigUrl) {
            this.coverBigUrl = coverBigUrl;
        }
        public String getBookIntro() {
            return bookIntro;
        }
        public void setBookIntro(String bookIntro) {
            this.bookIntro = bookIntro;
        }
        public String getAuthor() {
            return author;
        }
        public void setAuthor(String author) {
            this.author = author;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

    }
}
