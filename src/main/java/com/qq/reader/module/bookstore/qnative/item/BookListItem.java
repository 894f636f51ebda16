/*
 * Holds one book entry of a bookstore list and draws it into a list row. parseData fills the
 * fields from a JSON object and builds a BaseAction whose bundle targets the detail page for the
 * parsed book id. bindView then reads those fields to set the title, cover, author or anchor,
 * tags, word count and score. dispatchEvent picks between the audio-book jump and that prepared
 * action, so parseData is expected to run before the other two calls for the row to show data and
 * react to taps.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class BookListItem extends BaseStoreItemHolder {
    private long bookId;
    private String title;
    private String author;
    private String categoryName;
    private String catel2Name;
    private int price;
    private String intro;
    /**
     * This default lasts only until parseData runs, because optInt replaces it, with 0 when the
     * "star" key is missing.
     */
    private int star = 75;
    private int totalWords = 0;
    private String recommendText = null;
    private int jzCount = 0;
    private String anchor;
    /**
     * The sign of this id picks the audio-book path: values above zero send taps and author text
     * to the audio variant, while -1 before parsing and 0 when the key is absent both count as an
     * ordinary book.
     */
    private long mediaBookId = -1;
    private int origin = 0;
    private String recTitle = null;
    private String discount = null;
    private String rent = null;
    private String presentPrice = null;
    private String originalPrice = null;
    /**
     * optDouble yields NaN when "bookScore" is absent; NaN and this -1 default both fail the >= 1
     * test in bindScore, so the score view stays hidden.
     */
    private double bookScore = -1;
    private String extLeftKey = "";
    private String extRightKey = "";
    private String extLeft = "";
    private String extRight = "";

    private String num = "";
    private String unit = "";
    protected String headline = "";
    protected String subtitle = "";

    public BookListItem() {
        super();
    }

    @Override
    public void dispatchEvent(BookstoreCardHost actionHost) {
        // Audio books open their own page instead of the book detail page
        if (getMediaBookId() > 0) {
            com.qq.reader.common.utils.JumpUtils.jump(actionHost.getActivity(), getMediaBookId(), null);
        } else if (listener != null) {
            listener.handleEvent(actionHost);
        }
    }

    @Override
    public void parseData(JSONObject item_obj) {
        // The opt getters do not throw on missing keys: strings come back as "", numbers as 0.
        this.bookId = item_obj.optLong("bid");
        this.title = item_obj.optString("title");
        this.author = item_obj.optString("author");
        this.categoryName = item_obj.optString("categoryName");
        this.catel2Name = item_obj.optString("catel2name");
        this.price = item_obj.optInt("price");
        this.intro = item_obj.optString("intro");
        this.star = item_obj.optInt("star");
        this.totalWords = item_obj.optInt("totalWords");
        this.num = item_obj.optString("num");
        this.jzCount = item_obj.optInt("jzcount");
        this.anchor = item_obj.optString("anchor");
        this.mediaBookId = item_obj.optLong("mediaBookId");
        this.bookScore = item_obj.optDouble("bookScore");
        JSONObject extObj = item_obj.optJSONObject("ext");
        // Without an "ext" object these fields keep their initial values, "" for the ext keys and
        // unit, null for recTitle, discount and rent.
        if (extObj != null) {
            this.extLeft = extObj.optString("extleft");
            this.extRight = extObj.optString("extright");
            this.extRightKey = extObj.optString("extrightkey");
            this.extLeftKey = extObj.optString("extleftkey");
            this.unit = extObj.optString("unit");
            this.recTitle = extObj.optString("recTitle");
            this.discount = extObj.optString("discount");
            this.rent = extObj.optString("rent");

            // The limit price sits inside "ext", so both prices stay null unless both objects are
            // present.
            JSONObject limitPirce = extObj.optJSONObject("limitPrice");
            if (limitPirce != null) {
                presentPrice = limitPirce.optString("presentPrice");
                originalPrice = limitPirce.optString("originalPrice");
            }
        }
        JSONObject statObj = item_obj.optJSONObject("stat_params");
        if (statObj != null) {
            this.origin = statObj.optInt("origin");
        }
        // A new action replaces any earlier one on each parse; its bundle carries the title, the
        // "DetailPage" page name and the book id for the jump.
        listener = new BaseAction(null);
        Bundle localBundle1 = listener.getBundle();
        localBundle1.putString("LOCAL_STORE_IN_TITLE", getTitle());
        localBundle1.putString("KEY_JUMP_PAGENAME", "DetailPage");
        localBundle1.putLong("URL_BUILD_PERE_BOOK_ID", getBookId());

        // Statistics are attached to the same bundle after the jump keys are written.
        setStatisic(item_obj, localBundle1);
    }

    public String getCoverUrlByDensity() {
        return com.qq.reader.common.utils.CommonUtility.getCoverUrlByDensity(bookId);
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

    public String getCategoryName() {
        return categoryName;
    }

    public String getCatel2Name() {
        return catel2Name;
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
    public void bindView(View view, int dataPosition, String methodId) {
        TextView bookTitle = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_title);
        ImageView bookCoverView = (ImageView) ViewHolderUtil.findCachedView(view, R.id.iv_cover);
        TextView bookAuthorView = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_author);
        TextView bookDescView = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_content);
        TextView bookTagFour = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag4);
        TextView bookTagThree = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag3);
        TextView bookTagTwo = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag2);
        TextView bookTagOne = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_tag1);
        TextView tvSpecial = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_special);
        ImageView ivTag = (ImageView) ViewHolderUtil.findCachedView(view, R.id.img_tag1);
        TextView noTagTv = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_score);

        ImageLoader.getInstance().displayImage(getCoverUrlByDensity(), bookCoverView, ImageLoaderHelper.getLocalstoreImageOptions(),
            4);

        // Chart lists prefix a one-based rank, e.g. dataPosition 0 and title "Foo" give "1.Foo".
        if (methodId.equalsIgnoreCase("charts")) {
            bookTitle.setText((dataPosition + 1) + "." + getTitle());
            ImageView rankBg = (ImageView) ViewHolderUtil.findCachedView(view, R.id.rank_list_bg);
            // The rank image may be absent from the layout, so it is checked before use.
            if (rankBg != null) {
                // Only the first ten entries show a rank badge
                if (dataPosition >= 0 && dataPosition < 10) {
                    rankBg.setVisibility(View.VISIBLE);
                    rankBg.setImageResource(com.qq.reader.common.utils.ResourceUtil.getRankIconRes(dataPosition));
                } else {
                    rankBg.setVisibility(View.GONE);
                }
            }
        } else {
            String titleStr = getTitle();
            // Outside charts a null title is shown as an empty string.
            if (titleStr == null) {
                titleStr = "";
            }
            bookTitle.setText(titleStr);
        }

        bindScore(bookScore, noTagTv);
        // An audio book shows the mic drawable left of the anchor name; the else branch clears
        // that drawable so a view bound earlier to an audio book does not keep it.
        if (getMediaBookId() > 0) {
            ivTag.setVisibility(View.VISIBLE);
            Drawable drawable = ReaderApplication.getInstance().getResources()
                .getDrawable(R.drawable.mic_icon);
            bookAuthorView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            bookAuthorView.setText(getAnchor());
        } else {
            ivTag.setVisibility(View.GONE);
            bookAuthorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            bookAuthorView.setText(getAuthor());
        }
        // The special label is hidden for every book in this list.
        tvSpecial.setVisibility(View.GONE);

        bindText(getCatel2Name(), bookTagOne);
        bindText(getCategoryName(), bookTagThree);
        bindCount(totalWords, bookTagFour);

        bookDescView.setText(getIntro());
    }

    /**
     * Shows the text when it is non-empty and hides the view for null or "", so missing categories
     * take no space.
     */
    private void bindText(String text, TextView tv_category) {

        if (!TextUtils.isEmpty(text)) {
            tv_category.setText(text);
            tv_category.setVisibility(View.VISIBLE);
        } else {
            tv_category.setVisibility(View.GONE);
        }
    }

    /**
     * A count of zero or below hides the view; the text is formatted from the totalWords field,
     * which is also what the one caller passes as num.
     */
    private void bindCount(int num, TextView tvReadCount) {
        if (num <= 0) {
            tvReadCount.setVisibility(View.GONE);
        } else {
            tvReadCount.setText(com.qq.reader.common.utils.ConvertUtil.formatWordCount(totalWords));
            tvReadCount.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the score when it is at least 1, e.g. 8.5 becomes "8.5" and 9.0 becomes "9.0";
     * anything lower, including 0 and NaN, hides the view, and a null view is tolerated.
     */
    protected void bindScore(double avgPrice, TextView tv_score) {
        Log.d("testDetail", "ListBookItemCategoryHotBooks bookscore = " + avgPrice);
        if (tv_score != null) {
            if (avgPrice >= 1) {
                tv_score.setVisibility(View.VISIBLE);
                tv_score.setText(String.valueOf(avgPrice));
            } else
                tv_score.setVisibility(View.GONE);
        }
    }
}
