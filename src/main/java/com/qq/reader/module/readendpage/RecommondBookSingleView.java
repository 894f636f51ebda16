/*
 * Shows one recommended book as a RelativeLayout whose children come from a portrait or landscape
 * item layout. setBookData copies a BookBean into fields and works out the author length limit.
 * refreshViews then writes those fields into the views: cover, truncated author, optional colored
 * subscript, title, intro, a serial-status tag and an optional read-percentage tag. The score view
 * is hidden, and the two divider setters keep at most one divider style visible.
 */
package com.qq.reader.module.readendpage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.gsonbean.BookBean;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.view.CustomTailIconTextview;
import com.tencent.mars.xlog.Log;

public class RecommondBookSingleView extends RelativeLayout {

    private ImageView coverImage;
    private TextView authorView;
    /**
     * Author text limit in characters. fillFields recomputes it on every setBookData call.
     */
    private int maxAuthorLength = 6;
    private TextView scoreView;
    private TextView tagSubscriptView;
    private TextView titleView;
    private TextView descView;
    private TextView tag1View;
    private TextView tag2View;
    private TextView tag3View;
    private TextView tag4View;
    private long totalWords;
    private int finished;
    private View dividerView;
    private View fullDividerView;

    private boolean selected = false;


    private String desc;
    private String authorName;
    private String cateTag;
    private String categoryName; // 分类
    private String bookId;
    private String cateL2Name;
    private String cateL3Name;
    private String coverUrl;
    private String iconDest;
    private String title;
    CustomTailIconTextview feedTitleContainer;
    private String readPercent;
    private double bookScore;
    private int cardIcon;
    private String subscriptColor;
    private int timeType;
    private long startTime;
    private long endTime;
    private int displayType;
    private String extraTag;

    public RecommondBookSingleView(Context con) {
        super(con);
        LayoutInflater.from(con).inflate(R.layout.recommond_single_bookitem_layout, this, true);
        initViews();
    }

    public RecommondBookSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.recommond_single_bookitem_layout, this, true);
        initViews();
    }

    /**
     * Uses the landscape item layout when isPortrait is false; the other constructors always use
     * the portrait one.
     */
    public RecommondBookSingleView(Context context, boolean isPortrait) {
        super(context);
        int resourceId = isPortrait ? R.layout.recommond_single_bookitem_layout : R.layout.recommond_single_bookitem_land_layout;
        LayoutInflater.from(context).inflate(resourceId, this, true);
        initViews();
    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.concept_cover_img);
        authorView = (TextView) findViewById(R.id.concept_author);
        scoreView = (TextView) findViewById(R.id.books_score);
        tagSubscriptView = (TextView) findViewById(R.id.concept_tag_subscript);
        titleView = (TextView) findViewById(R.id.concept_title);
        descView = (TextView) findViewById(R.id.concept_content);
        tag1View = (TextView) findViewById(R.id.concept_tag_1);
        tag2View = (TextView) findViewById(R.id.concept_tag_2);
        tag3View = (TextView) findViewById(R.id.concept_tag_3);
        tag4View = (TextView) findViewById(R.id.concept_tag_4);
        feedTitleContainer = (CustomTailIconTextview) findViewById(R.id.feed_title_container);

        // All four tags start hidden. refreshViews shows tag1, and tag4 when a read percentage
        // exists; this class never shows tag2 or tag3.
        tag2View.setVisibility(GONE);
        tag1View.setVisibility(GONE);
        tag3View.setVisibility(GONE);
        tag4View.setVisibility(GONE);
        dividerView = findViewById(R.id.concept_bookitem_divider);
        fullDividerView = findViewById(R.id.concept_bookitem_divider_full);
    }

    public void setBookData(BookBean item) {
        fillFields(item);
        refreshViews();
    }

    private void fillFields(BookBean item) {
        this.finished = item.getFinished();
        this.totalWords = item.getTotalWords();
        title = item.getTitle();

        bookScore = item.getBookScore();
        desc = item.getIntro();
        categoryName = item.getCategoryName();
        authorName = item.getAuthor();
        // With no ext on the item, readPercent is cleared.
        if (item.getExt() != null) {
            readPercent = item.getExt().getRead_percent();
        } else {
            readPercent = null;
        }
        // The cover URL is derived from the book id, not read from the bean.
        coverUrl = CommonUtility.getCoverUrlByDensity(item.getBid());
        bookId = String.valueOf(item.getBid());

        // The limit depends on layout type and screen density. Type 5 allows 10 or 14 characters
        // and other types 6 or 8, with the larger value at density 2 or more. A non-empty extraTag
        // takes 3 off, so type 5 at density 3 gives 11.
        if(displayType == 5){
            if (CoreConfig.density < 2) { // ppi小于2可以显示10个字
                maxAuthorLength = 10;
            } else {
                maxAuthorLength = 14;
            }
        }else {
            if (CoreConfig.density < 2) { // ppi小于2可以显示6个字
                maxAuthorLength = 6;
            } else {
                maxAuthorLength = 8;
            }
        }
        if (!TextUtils.isEmpty(extraTag)) {
            maxAuthorLength = maxAuthorLength - 3;
        }
    }

    public void refreshViews() {
        loadCover(coverImage, getCoverUrl(), null);
        String authorStr = getAuthor();
        // Cuts the name to maxAuthorLength - 1 characters plus an ellipsis, so the result is
        // exactly maxAuthorLength long. With a limit of 6, an 8-character name keeps its first 5
        // characters and the ellipsis. getAuthor must not return null here.
        if (authorStr.length() > maxAuthorLength) {
            authorStr = authorStr.substring(0, maxAuthorLength - 1) + "…";
        }
        authorView.setText(authorStr);


        // With timeType 0 the subscript has no time window. Otherwise it shows only when the
        // current time lies between startTime and endTime, both ends included.
        int status = 0;
        if (timeType != 0) {
            long currentLongTime = System.currentTimeMillis();
            if (currentLongTime >= startTime && currentLongTime <= endTime) {  //时间正确
                status = 0;
            } else {//时间不在范围内 或者后台配置有问题
                status = 1;
            }
        }
        if (tagSubscriptView != null) {
            // Needs both a color and a label. Color.parseColor throws on a malformed color, which
            // lands in the catch and hides the subscript.
            if (status == 0 && !TextUtils.isEmpty(subscriptColor) && !TextUtils.isEmpty(getIconDest())) {
                tagSubscriptView.setVisibility(VISIBLE);
                try {
                    ResourceUtil.setViewBackgroundColor(tagSubscriptView, Color.parseColor(subscriptColor));
                    tagSubscriptView.setText(getIconDest());
                } catch (Exception e) {
                    Log.printErrStackTrace("FeedCardSingleView", e, null, null);
                    Log.e("FeedSingleBookCard", e.getMessage());
                    tagSubscriptView.setVisibility(GONE);
                }
            } else {
                tagSubscriptView.setVisibility(GONE);
            }
        }

        titleView.setText(getTitle());
        descView.setText(getDesc());

        // finished must be exactly 1 to get the first label; 0 and any other value give the
        // second.
        String finishText = finished == 1 ? "完本" : "连载";
        tag1View.setText(finishText);
        tag1View.setVisibility(VISIBLE);

        // The percentage is shown with a fixed suffix, so "35" becomes "35%读过".
        if (!TextUtils.isEmpty(readPercent)) {
            tag4View.setText(readPercent + "%读过");
            tag4View.setVisibility(VISIBLE);
        } else {
            tag4View.setVisibility(GONE);
        }

        showBookScore(bookScore, scoreView);
    }

    /**
     * Switches the regular divider on or off and always hides the full-width one.
     */
    public void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (fullDividerView != null) {
            fullDividerView.setVisibility(GONE);
        }
    }

    /**
     * The two dividers are exclusive: showing the full-width one hides the regular one, and hiding
     * it brings the regular one back.
     */
    public void setFullDividerVisible(boolean visible) {
        if (fullDividerView != null) {
            fullDividerView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    /**
     * In this class the score is only logged, and the score view is hidden.
     */
    protected void showBookScore(double score, TextView scoreViews) {
        if (scoreViews != null) {
            Log.d("testDetail", "RecommondBookSingleView bookscore = " + score);
            scoreViews.setVisibility(GONE);
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getCateTag() {
        return cateTag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAuthor() {
        return authorName;
    }

    public int getCardicon() {
        return cardIcon;
    }

    public String getBookid() {
        return bookId;
    }

    /**
     * A blank cached URL is rebuilt from bookId. Long.valueOf throws if bookId is null or not
     * numeric, so setBookData must run first.
     */
    public String getCoverUrl() {
        if (coverUrl == null || coverUrl.trim().equalsIgnoreCase("")) {
            coverUrl = CommonUtility.getCoverUrlByDensity(Long.valueOf(bookId));
        }
        return coverUrl;
    }

    public String getCateL2Name() {
        return cateL2Name;
    }

    public String getCateL3Name() {
        return cateL3Name;
    }

    public String getIconDest() {
        return iconDest;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The click listener is set only when one is given; a null listener leaves any earlier
     * listener in place.
     */
    protected void loadCover(ImageView coverImageView, String url, View.OnClickListener listener) {
        ImageLoader.getInstance().displayImage(url,
                coverImageView,
                ImageLoaderHelper.getLocalstoreImageOptions(), 4);
        if (listener != null) {
            coverImageView.setOnClickListener(listener);
        }
    }


}
