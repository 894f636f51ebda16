/*
 * Parses a style-4 feed entry into a new instance rather than into the receiver. The new instance
 * gets the common fields plus, from the "content" object, the link, time, first info title and
 * description, and book ids. onClick requires an activity and a network connection. It then sends
 * logged-out users to login, or sends logged-in users to one of two recommendation pages depending
 * on requireGene, and reports the click. mergeFrom hands back the incoming model.
 */
package com.qq.reader.module.feed.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedOperationModelStyle4 extends FeedOperationModel{

    private String qurl;
    private ArrayList<String> bids;
    private long time;
    private String title;
    private String desc;
    /**
     * Chooses the native "exclusiverecommend" page over the plain recommendation page in onClick.
     * Parsing reads it from the top-level object, not from "content".
     */
    private boolean requireGene=false;

    @Override
    public FeedOperationModel parseData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        uiStyle = jsonObject.optInt("uistyle");

        // positionId is read from JSON only while the receiver has none, so a receiver reused for
        // parsing keeps its first position id.
        if(TextUtils.isEmpty(positionId)){
            positionId = jsonObject.optString("positionId");
        }

        dtype = jsonObject.optString("dtype");
        if(uiStyle != 4){
            return null;
        }
        // Results go into a fresh object. The receiver itself only keeps uistyle, positionId and
        // dtype.
        FeedOperationModelStyle4 entity = new FeedOperationModelStyle4();
        entity.requireGene=jsonObject.optBoolean("requireGene");
        JSONObject postsJson = jsonObject.optJSONObject("content");
        if (postsJson != null) {

            entity.qurl = postsJson.optString("qurl");
            entity.time = postsJson.optLong("time");

            JSONArray infoJsonArray =  postsJson.optJSONArray("info");
            if(infoJsonArray!=null && infoJsonArray.length()>0){
                // Only the first info element is used, and any later ones are ignored.
                JSONObject infoJsonObject =  infoJsonArray.optJSONObject(0);
                if(infoJsonObject != null){
                    entity.title = infoJsonObject.optString("title");
                    entity.desc = infoJsonObject.optString("desc");
                }
            }

            JSONArray bidsJsonArray =  postsJson.optJSONArray("bids");
            if(bidsJsonArray != null && bidsJsonArray.length()>0){
                ArrayList<String> bids = new ArrayList<>();
                for(int i=0;i<bidsJsonArray.length();i++){
                    bids.add(bidsJsonArray.optString(i));
                }
                entity.bids= bids;
            }

            // The common fields are copied only on this path, taken from the values the receiver
            // just read, or from its earlier positionId.
            entity.uiStyle = uiStyle;
            entity.positionId = positionId;
            entity.dtype = dtype;
        }else{
            // A missing "content" object, or one that is not an object, fails the whole parse.
            return null;
        }
        return entity;
    }

    @Override
    public void onClick(BookstoreCard card, int index) {
        Activity activity = card.getEventListener().getActivity();
        if (activity == null) {
            return;
        }

        // Without a network connection a toast is shown, and neither navigation nor the click
        // report happens.
        if(!NetworkUtil.isNetworkAvailable()){
            ToastHelper.makeText(activity,R.string.net_disconnect_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        // A logged-out user is sent to login instead of a page, but the click is still reported
        // below.
        if (LoginManager.isLogin()) {
            if (!requireGene) {
                JumpUtils.goRecommendPage(activity,null);
            }else{
                Map<String,String> pageBdArgs = new HashMap<>();
                pageBdArgs.put("type","exclusiverecommend");
                JumpUtils.goNativePage(activity, new JumpActivityParameter().setArgs(pageBdArgs));
            }
        }else{
            LoginManager.login(activity,0);
        }
        // 点击数据上报
        MonitorEvent.EventRecord eventRecord =new ClickEvent.ClickEventBuilder(card.getPageInfo())
                .setColumnId(card.getColumnId())
                .setColumnDis(card.getColumnDis());
        // For special channels the record carries only the column id and distribution, with no
        // data type, id or position.
        if(!BrandChecker.isSpecialChannel()){
            eventRecord.setDataType("column")
                    .setDataId(positionId)
                    .setDataPosition(index);
        }
        // The extra info is the fixed value "olduser" on every reported click.
        eventRecord.setExtInfo("olduser");
        eventRecord.build().commit();
    }

    @Override
    public FeedOperationModel mergeFrom(FeedOperationModel data) {
        return data;
    }

    public ArrayList<String> getBids() {
        return bids;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

}
