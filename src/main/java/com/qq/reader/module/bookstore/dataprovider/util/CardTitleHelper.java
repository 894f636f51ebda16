/*
 * Binds the shared parts of bookstore cards: the title row with its optional icon and "more" link,
 * a colored tag, and the author line with separators. It also holds a shuffle for element lists, a
 * scroll-end test and one popup tip kept in a static field. The bind methods switch views only
 * between VISIBLE and GONE. They can therefore be called again on a recycled view, and will move
 * it to the state the new data needs.
 */
package com.qq.reader.module.bookstore.dataprovider.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.TipFactory;
import com.qq.reader.view.TipPopupListener;
import com.qq.reader.view.tip.TipPopup;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CardTitleHelper {

    /**
     * 随机打乱elements列表的顺序
     */
    public static void shuffleElements(List<DataItemElement> elements) {
        // The shuffle walks from the last index down, swapping each slot with a random one at or
        // below it: for three elements, i=2 swaps with 0..2, i=1 with 0..1, and i=0 with itself.
        Random random = new Random(System.currentTimeMillis());
        // Null, empty or single-element lists are left as they are.
        if (elements == null || elements.size() <= 1) {
            return;
        }
        for (int i = elements.size() - 1; i >= 0; i--) {
            Collections.swap(elements, random.nextInt(i + 1), i);
        }
    }

    /**
     * 绑定Card的统一Title
     *
     * @param isReportMore    :true代表点击更多时上报
     */
    public static void bindTitle(final BaseDataItem<DataItemBean> baseDataItem, final Activity activity, final View titleLayout, final TextView titleView,
                                 final ImageView titleIconView, final View titleMoreLayout,
                                 final TextView titleMoreTv, final boolean isReportMore) {
        if (baseDataItem == null || activity == null || titleIconView == null || titleMoreLayout == null || titleMoreTv == null) {
            return;
        }
        DataItemBean dataItemBean = baseDataItem.getData();
        if (dataItemBean == null) {
            return;
        }

        // An empty title hides the whole title row. Each visibility check tests only for the
        // opposite state, so a view set to INVISIBLE elsewhere is left untouched by this method.
        if (TextUtils.isEmpty(dataItemBean.getTitle())) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
            }
        } else {
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            titleView.setText(dataItemBean.getTitle());
            // The more link is shown only when the item has both a title and a more object.
            if (dataItemBean.getMore() != null) {
                //显示titleMoreLayout
                if (titleMoreLayout.getVisibility() == View.GONE) {
                    titleMoreLayout.setVisibility(View.VISIBLE);
                }
                //显示titleMoreTv
                if (titleMoreTv.getVisibility() == View.GONE) {
                    titleMoreTv.setVisibility(View.VISIBLE);
                }
                titleMoreTv.setText(dataItemBean.getMore().getText());
                // The listener reads getMore() when clicked, not when bound.
                titleMoreTv.setOnClickListener(v -> {
                    // Non-QUrl targets are ignored on click, and the click is reported only after
                    // a QUrl was opened and isReportMore is true.
                    if (QUrlHelper.isQUrl(dataItemBean.getMore().getUrl())) {
                        QUrlHelper.openQurl(activity, dataItemBean.getMore().getUrl());
                        if (isReportMore) {
                            CardStatistics.reportClickMore(baseDataItem);
                        }
                    }
                });

            } else {
                //隐藏titleMoreLayout
                if (titleMoreLayout.getVisibility() == View.VISIBLE) {
                    // Without a more object both the layout and the text are hidden; any earlier
                    // click listener stays on the hidden text view.
                    titleMoreLayout.setVisibility(View.GONE);
                }
                //隐藏titleMoreTv
                if (titleMoreTv.getVisibility() == View.VISIBLE) {
                    titleMoreTv.setVisibility(View.GONE);
                }
            }
            String[] titleIcons = dataItemBean.getTitleIcon();
            // Only the first icon is used; a null or empty array, or an empty first entry, hides
            // the icon view.
            if (titleIcons != null && titleIcons.length > 0 && !TextUtils.isEmpty(titleIcons[0])) {
                if (titleIconView.getVisibility() == View.GONE) {
                    titleIconView.setVisibility(View.VISIBLE);
                }
                String titleIconUrl = titleIcons[0];
                ImageLoaderHelper.displayLocalstoreImage(titleIconView, titleIconUrl);
            } else {
                if (titleIconView.getVisibility() == View.VISIBLE) {
                    titleIconView.setVisibility(View.GONE);
                }
            }
        }


    }

    public static void bindTag(String typeName, int type, TextView typeTextView) {
        if (TextUtils.isEmpty(typeName)) {
            if (typeTextView.getVisibility() == View.VISIBLE) {
                typeTextView.setVisibility(View.GONE);
            }
        } else {
            if (typeTextView.getVisibility() == View.GONE) {
                typeTextView.setVisibility(View.VISIBLE);
            }
            typeTextView.setText(typeName);
            // Type 1 gets the boy tag background; any other value, including 0 or 2, gets the girl
            // one.
            if (type == 1) {
                typeTextView.setBackgroundResource(R.drawable.bg_tag_boy);
            } else {
                typeTextView.setBackgroundResource(R.drawable.bg_tag_girl);
            }
        }
    }

    public static void bindAuthorLine(DataItemElement element, TextView authorTextView) {
        if (element != null && authorTextView != null) {
            try {
                Context themedContext = ReaderApplication.getInstance().getApplicationContext();
                // Builds "author | category | status | word count"; after each " | " is appended,
                // the span from length-2 to length-1 covers just the pipe. Example: author "Ann"
                // plus " | " is 6 chars, so the span is [4,5), the "|".
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(element.getAuthor());
                spannableStringBuilder.append(" | ");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(themedContext.getResources().getColor(R.color.color_C109)), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(element.getCategory());
                spannableStringBuilder.append(" | ");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(themedContext.getResources().getColor(R.color.color_C109)), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // A finished value of "1" shows 完结 (completed); any other value, including null,
                // shows 连载 (ongoing).
                spannableStringBuilder.append("1".equals(element.getFinished()) ? "完结" : "连载");
                spannableStringBuilder.append(" | ");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(themedContext.getResources().getColor(R.color.color_C109)), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(element.getWordCount());
                authorTextView.setText(spannableStringBuilder);
            } catch (Exception e) {
                // Any failure while building is caught, leaving the text view as it was.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    /**
     * One popup shared by all callers; showTip replaces it and hideTip clears it.
     */
    private static TipPopup tipPopup;

    /**
     * Dismisses an active popup, then shows the cached one again. A new tip is created whenever
     * activity is non-null.
     */
    public static void showTip(Activity activity) {
        if (tipPopup != null && tipPopup.isActive()) {
            tipPopup.dismiss();
        }
        if (activity != null) {
            tipPopup = TipFactory.createTip(7, activity);
            tipPopup.addController(new TipPopupListener());
        }
        if (tipPopup != null) {
            tipPopup.show();
        }
    }

    public static void hideTip() {
        if (tipPopup != null && tipPopup.isActive()) {
            // An active popup is dismissed; the cache is cleared in every case.
            tipPopup.dismiss();
        }
        tipPopup = null;
    }

    public static boolean isScrolledToEnd(RecyclerView recyclerView, int newState) {
        // Direction 1 asks about scrolling down. The result is true only when scrolling has
        // stopped and the list cannot move further down, so it is false while flinging or
        // dragging, even at the bottom.
        return newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1);
    }
}
