/*
 * Displays one exclusive-recommendation book in a bookstore list and reports its statistics.
 * parseData must run first to fill the category, score, form and completion fields from JSON.
 * bindView then fills the row with title, cover, author, blurb, category tags and either a score
 * or a word count, and reports an exposure the first time the item is bound. dispatchEvent runs
 * the inherited click action, then reports a click with the position saved by the latest bindView.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 独家
 */
public class ExclusiveBookItem extends BaseBookItem {

    /**
     * Set by each bindView; it stays -1 if a click is dispatched before the item was ever bound,
     * and -1 is then reported.
     */
    private int position = -1;

    private int finished;

    private String bookScore;

    private String categoryLevel2Name;

    private String categoryLevel3Name;

    private boolean exquisite;//是否精品

    private int form;

    /**
     * Guards exposure reporting so that binding the same item again, such as when a row is
     * recycled and scrolled back, reports only once.
     */
    private boolean exposed = false;

    @Override
    public void parseData(JSONObject obj) {
        super.parseData(obj);
        finished = obj.optInt("finished");
        // Only an exact 1 counts as exquisite; a missing key defaults to 0, giving false.
        exquisite = obj.optInt("exquisite", 0) == 1;
        categoryLevel2Name = obj.optString("catel2name");
        categoryLevel3Name = obj.optString("catel3name");
        // form picks the extra field bindView shows: 1 for a score, 0 for a word count.
        this.form = obj.optInt("form");
        this.bookScore = obj.optString("bookScore");
    }

    @Override
    public void bindView(View convertView, int position, String imgTag) {
        TextView tvTitle = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_title);

        ImageView imvBookLogo = (ImageView) ViewHolderUtil.findCachedView(convertView, R.id.iv_cover);

        TextView tvAuthor = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_author);

        TextView tvContent = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_content);

        TextView tvScore = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tv_score);


        TextView tvTag1 = convertView.findViewById(R.id.tv_tag1);

        TextView tvTag2 = convertView.findViewById(R.id.tv_tag2);

        TextView tvTag3 = convertView.findViewById(R.id.tv_tag3);

        View line = convertView.findViewById(R.id.divider);
        // Some layouts may have no divider, so it is made visible only when found.
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }

        String title = getTitle();

        tvTitle.setText(title == null ? "" : title);

        String logoUrl = getCoverUrl();
        ImageLoader.getInstance().displayImage(logoUrl, imvBookLogo, ImageLoaderHelper.getLocalstoreImageOptions(), 4);

        tvAuthor.setText(getAuthor());

        tvContent.setText(getContent());

        this.position = position;

        if (!TextUtils.isEmpty(categoryLevel3Name)) {
            tvTag1.setVisibility(View.VISIBLE);
            tvTag1.setText(categoryLevel3Name);
        } else {
            tvTag1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(categoryLevel2Name)) {
            tvTag2.setVisibility(View.VISIBLE);
            tvTag2.setText(categoryLevel2Name);
        } else {
            tvTag2.setVisibility(View.GONE);
        }

        // Both extras start hidden so a recycled row keeps no stale score or word count, and a
        // form other than 0 or 1 shows neither.
        tvTag3.setVisibility(View.GONE);
        tvScore.setVisibility(View.GONE);

        if (form == 1) {
            tvTag3.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bookScore)) {
                tvScore.setVisibility(View.GONE);
            } else {
                // An unparsable score leaves 0, which hides it; for example "7.8" shows as 7.8
                // followed by the score suffix, while "4.5" or "abc" stays hidden.
                float score = 0;
                try {
                    score = Float.parseFloat(bookScore);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (score > 5.0f) {
                    tvScore.setVisibility(View.VISIBLE);
                    tvScore.setText(bookScore + BaseApplication.getInstance().getResources().getString(R.string.score));
                } else {
                    tvScore.setVisibility(View.GONE);
                }
            }
        } else if (form == 0) {
            tvScore.setVisibility(View.GONE);
            // A word count of 0 or less hides the third tag; otherwise the count is formatted into
            // the ten-thousand-word string.
            if (Double.valueOf(getWordCount()) <= 0) {
                tvTag3.setVisibility(View.GONE);
            } else {
                tvTag3.setVisibility(View.VISIBLE);
                tvTag3.setText(ResourceUtil.getString(R.string.recommend_item_ten_thousand_word, getWordCount()));
            }
        }

        if (!exposed) {
            reportExposure(getBookId() + "", this.position);
            reportFeedExposure();
            exposed = true;
        }
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        super.dispatchEvent(host);
        // Uses the position stored by the latest bindView, so click and exposure events carry the
        // same index.
        reportClick(getBookId() + "", position);
        reportFeedClick();
    }

    private void reportClick(String value, int position) {
        // Click and exposure events share one tag and report the book id with data type bid.
        ClickEvent.ClickEventBuilder builder = new ClickEvent.ClickEventBuilder("exclusiveromd");
        builder.setDataType("bid").setDataId(value).setPosition(position).prepare().build().report();
    }

    private void reportExposure(String value, int position) {
        ShownEvent.ShownEventBuilder builder = new ShownEvent.ShownEventBuilder("exclusiveromd");
        builder.setDataType("bid").setDataId(value).setPosition(position).prepare().build().report();
    }

    private void reportFeedExposure() {
        // The feed exposure is skipped when the key is empty, whereas the feed click below is
        // always recorded.
        if (!TextUtils.isEmpty(buildFeedKey())) {
            HashMap<String, String> hash = new HashMap<>();
            hash.put("event_feed_exposure", buildFeedKey());
            StatisticsManager.getInstance().addEvent("event_feed_exposure", hash);
        }
    }

    private void reportFeedClick() {
        HashMap<String, String> hash = new HashMap<>();
        hash.put("event_feed_click", buildFeedKey());
        StatisticsManager.getInstance().addEvent("event_feed_click", hash);
    }

    private String buildFeedKey() {
        StringBuilder sb = new StringBuilder();
        // The key joins the book id, a fixed 1 and the algorithm value; book 123 with alg "a"
        // gives "123:1|a|".
        sb.append(getBookId()).append(":").append(1).append("|").append(getAlg()).append("|");
        return sb.toString();
    }
}
