/*
 * Holds one recommended book parsed from a store JSON object, renders it into a list row and
 * handles a click on it. parseData fills the fields and builds a BaseAction listener whose bundle
 * points at the detail page for this book id. bindView then reads those fields, and dispatchEvent
 * either jumps by media book id or hands off to that listener. parseData has to run first, since
 * both later calls read what it stores.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class ListBookRecommendItem extends BaseStoreItemHolder {
    private String anchor;
    private String author;
    protected String subtitle;
    protected String subtitleKey;
    private String categoryName;
    private String intro;
    private long bookId;
    private String title;
    private int starRating;
    private int totalWords;
    private String unusedText;
    private String num;
    private int jzCount;
    private long mediaBookId;
    private double bookScore;
    private double readPercent;
    private int finished;
    private String leftKey;
    private String leftText;
    private String rightKey;
    private String rightText;
    private String unit;
    private int price;

    private int origin;
    private String recTitle;
    private String discount;
    private String rent;
    private String presentPrice;
    private String originalPrice;

    /**
     * These defaults hold only until parseData reassigns most of them. A missing key then gives 0
     * for ints and longs, an empty string for optString and NaN for optDouble, so starRating drops
     * from 75 to 0 and mediaBookId from -1 to 0 when those keys are absent.
     */
    public ListBookRecommendItem() {
        this.subtitle = "";
        this.subtitleKey = "";
        this.starRating = 75;
        this.totalWords = 0;
        this.unusedText = null;
        this.jzCount = 0;
        this.mediaBookId = -1;
        this.origin = 0;
        this.recTitle = null;
        this.discount = null;
        this.rent = null;
        this.presentPrice = null;
        this.originalPrice = null;
        this.bookScore = -1.0;
        this.readPercent = 0.0;
        this.finished = 1;
        this.leftKey = "";
        this.rightKey = "";
        this.leftText = "";
        this.rightText = "";
        this.num = "";
        this.unit = "";
    }

    //点击item，响应事件
    @Override
    public void dispatchEvent(BookstoreCardHost bookstoreCardHost)
    {
        // Any positive media book id takes priority over the listener. Both the parseData value of
        // 0 for a missing key and the constructor's -1 take the listener path.
        if(getMediaBookId() > 0)
        {
            JumpUtils.jump(bookstoreCardHost.getContext(), getMediaBookId(),null);
        }
        else
        {
            // parseData assigns the listener; if it has not been assigned, the click is ignored.
            if(listener != null)
            {
                listener.handleEvent(bookstoreCardHost);
            }
        }
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        bookId = jSONObject.optLong("bid");
        title = jSONObject.optString("title");
        author = jSONObject.optString("author");
        categoryName = jSONObject.optString("categoryName");
        price = jSONObject.optInt("price");
        intro = jSONObject.optString("intro");
        starRating = jSONObject.optInt("star");
        totalWords = jSONObject.optInt("totalWords");
        num = jSONObject.optString("num");
        jzCount = jSONObject.optInt("jzcount");
        anchor = jSONObject.optString("anchor");
        mediaBookId = jSONObject.optLong("mediaBookId");
        bookScore = jSONObject.optDouble("bookScore");
        // A missing finished key gives 0, which bindView shows as 连载 rather than 完本.
        finished = jSONObject.optInt("finished");
        // The ext block is optional. Without it, readPercent keeps 0.0, the left/right texts and
        // unit stay empty, and recTitle, discount and rent stay null. With it, a missing
        // read_percent becomes NaN, which bindView's readPercent > 0 test rejects.
        JSONObject optJSONObject = jSONObject.optJSONObject("ext");
        if (optJSONObject != null) {
            leftText = optJSONObject.optString("extleft");
            rightText = optJSONObject.optString("extright");
            rightKey = optJSONObject.optString("extrightkey");
            leftKey = optJSONObject.optString("extleftkey");
            unit = optJSONObject.optString("unit");
            readPercent = optJSONObject.optDouble("read_percent");
            recTitle = optJSONObject.optString("recTitle");
            discount = optJSONObject.optString("discount");
            rent = optJSONObject.optString("rent");
            JSONObject limitPrice = optJSONObject.optJSONObject("limitPrice");
            // presentPrice and originalPrice stay null unless ext carries a limitPrice object.
            if (limitPrice != null) {
                presentPrice = limitPrice.optString("presentPrice");
                originalPrice = limitPrice.optString("originalPrice");
            }

        }

        JSONObject statParams = jSONObject.optJSONObject("stat_params");
        if (statParams != null) {
            origin = statParams.optInt("origin");
        }

        // A new BaseAction replaces any earlier listener on each parse. Its bundle is filled after
        // title and bookId are set, so getTitle() and getBookId() return the values just parsed.
        listener = new BaseAction(null);

        Bundle bundle = listener.getBundle();
        bundle.putString("LOCAL_STORE_IN_TITLE", getTitle());
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", getBookId());
        // The raw JSON and the same bundle go to setStatisic once the navigation keys are in
        // place.
        setStatisic(jSONObject, bundle);
    }


    /**
     * The cover URL is derived from the book id by CommonUtility, not read from the JSON.
     */
    public String getCoverUrl() {
        return CommonUtility.getCoverUrlByDensity(bookId);
    }

    public long getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntro() {
        return intro;
    }

    public String getAnchor() {
        return anchor;
    }

    public long getMediaBookId() {
        return mediaBookId;
    }


    @Override
    public void bindView(View view, int index,String tagName) {
        TextView tv_title = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_title);
        ImageView iv_cover = (ImageView) ViewHolderUtil.findCachedView(view, R.id.iv_cover);
        TextView tv_author = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_author);
        TextView tv_subtitle = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_content);
        TextView tv_tag4 = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag4);
        TextView tv_tag3 = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag3);
        TextView tv_special = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_special);

        ImageView img_isGy = (ImageView) ViewHolderUtil.findCachedView(view, R.id.img_tag1);
        TextView tv_score = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_score);
        TextView tv_read = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag2);
        TextView tv_state = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag1);

        ImageLoader.getInstance().displayImage(getCoverUrl(), iv_cover,
                ImageLoaderHelper.getLocalstoreImageOptions(), 4);

        // In the charts layout the title gets a 1-based rank prefix, so index 0 shows "1.Title".
        // The first ten rows (index 0 to 9) get a rank icon from ResourceUtil, while later rows
        // hide it.
        if (tagName.equalsIgnoreCase("charts")) {
            tv_title.setText((index + 1) + "." + getTitle());
            //排行榜样式
            ImageView rank_list_bg = (ImageView) ViewHolderUtil.findCachedView(view, R.id.rank_list_bg);
            if (index >= 0 && index < 10) {
                rank_list_bg.setVisibility(View.VISIBLE);
                rank_list_bg.setImageResource(ResourceUtil.getRankIconRes(index));
            } else {
                rank_list_bg.setVisibility(View.GONE);
            }
        } else {
            String localTitle = getTitle();
            // Outside charts, a null title is shown as an empty string.
            tv_title.setText(localTitle == null ? "" : localTitle);
        }

        // Media books show the anchor with a mic icon on its left and reveal the img_tag1 marker.
        // Other books clear the compound drawable and show the author.
        if (getMediaBookId() > 0) {
            img_isGy.setVisibility(View.VISIBLE);
            tv_author.setCompoundDrawablesWithIntrinsicBounds(ReaderApplication.getInstance().getResources().getDrawable(R.drawable.mic_icon), null, null, null);
            tv_author.setText(getAnchor());
        } else {
            img_isGy.setVisibility(View.GONE);
            tv_author.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_author.setText(getAuthor());
        }

        String finishedStr = finished == 1 ? "完本" : "连载";

        //评分
        showScore(bookScore, tv_score);
        // The read percent is printed as is, so 12.5 becomes "12.5%读过"; zero, negative and NaN
        // values hide the view.
        if (readPercent > 0) {
            tv_read.setText(readPercent + "%读过");
            tv_read.setVisibility(View.VISIBLE);
        } else {
            tv_read.setVisibility(View.GONE);
        }

        tv_state.setText(finishedStr);
        tv_state.setVisibility(View.VISIBLE);
        // The special, tag3 and tag4 views are hidden on every bind, whatever the data.
        tv_special.setVisibility(View.GONE);
        tv_tag3.setVisibility(View.GONE);
        tv_tag4.setVisibility(View.GONE);

        tv_subtitle.setText(getIntro());
    }

    /**
     * Shows the score only when it is at least 1.0. For example, 8.5 displays "8.5", while the
     * -1.0 default, 0 and the NaN from a missing bookScore all fail the test and hide the view. A
     * null view is skipped.
     */
    protected void showScore(double bookScore, TextView tv) {

        Log.d("testDetail","ListBookItemRecommond bookscore = "+bookScore);
        if (tv != null) {
            if (bookScore >=1.0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(String.valueOf(bookScore));
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    public double getReadPercent() {
        return readPercent;
    }

}
