/*
 * Binds a book-store card with one featured book on top and two smaller books below, under a title
 * row drawn by CardTitleHelper. Whenever data is present, setData passes the element list to
 * CardTitleHelper.shuffleElements, so bindView reads the order that call leaves. Element 0 fills
 * the top area with its tag, hot value and unit, content and author line. Elements 1 and 2 fill
 * the bottom container through views whose ids carry the suffixes 0 and 1. Every click path goes
 * through onItemClick, which opens the element's link and reports the click with the element's
 * position; exposeDataItem reports the card and the first three elements.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderConstants;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

public class BookCoverStyle10Card extends BaseDataItem<DataItemBean> {

    /**
     * Total books on the card: one in the top area plus itemCount - 1 in the bottom container.
     */
    private int itemCount = 3;
    /**
     * Field initializers run after super(helper) returns, so the activity is read once per card;
     * onItemClick does nothing when it is null.
     */
    private Activity activity = activityRef.get().getActivity();

    public BookCoverStyle10Card(BookstoreCardHost helper) {
        super(helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_style10;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            CardTitleHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean bindView() throws Exception {
        ItemViewHolder holder = this.holder.get();
        List<DataItemElement> elements = data.getElements();
        // At least three elements are needed; any beyond the third are neither drawn nor reported.
        if (elements == null || elements.size() < itemCount) {
            return false;
        }
        View top = holder.getView(R.id.top);
        TextView mSubTitleContent = (TextView) holder.getView(R.id.tv_subtitle_title);
        ImageView mSubTitleContentArrow = (ImageView) holder.getView(R.id.tv_subtitle_img);
        ImageView mSubTitleMoreArrow = (ImageView) holder.getView(R.id.tv_subtitle_arrow);
        TextView mSubTitleMore = (TextView) holder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, top, mSubTitleContent, mSubTitleContentArrow, mSubTitleMoreArrow, mSubTitleMore, true);
        TextView tagTv = (TextView) holder.getView(R.id.tv_tag_text);
        ImageView mCoverImg = (ImageView) holder.getView(R.id.iv_cover);
        TextView mBookTitle = (TextView) holder.getView(R.id.tv_title);
        TextView countUnit = (TextView) holder.getView(R.id.tv_lable_unit);
        TextView countNum = (TextView) holder.getView(R.id.tv_lable_number);
        TextView descTv = (TextView) holder.getView(R.id.tv_content);
        TextView authorTv = (TextView) holder.getView(R.id.tv_author);
        // The top book is always element 0, and its click is reported with position 0.
        DataItemElement element = elements.get(0);
        CardTitleHelper.bindTag(element.getLable(), element.getItemSex(), tagTv);
        mBookTitle.setText(element.getTitle());
        countNum.setText(element.getHotValue());
        countUnit.setText(element.getHotUnit());
        descTv.setText(element.getContent());
        CardTitleHelper.bindAuthorLine(element, authorTv);
        ImageLoaderHelper.displayLocalstoreImage(mCoverImg, element.getImg()[0]);
        // The whole top book area is clickable, unlike the bottom books, where only cover,
        // description and title get listeners.
        holder.getView(R.id.book_root_view).setOnClickListener(v -> onItemClick(element, 0));

        // Loop index i picks view ids with suffix i but element i + 1, e.g. i = 1 binds element 2
        // into tv_title1, iv_cover1 and the rest.
        for (int i = 0; i < itemCount - 1; i++) {
            int mTitleResId = CommonUtility.getResourceIdByName("tv_title" + i, ReaderConstants.CardIdKeys.class);
            int mLCountResId = CommonUtility.getResourceIdByName("tv_lable_count" + i, ReaderConstants.CardIdKeys.class);
            int mLableResId = CommonUtility.getResourceIdByName("tv_lable" + i, ReaderConstants.CardIdKeys.class);
            int mDescResId = CommonUtility.getResourceIdByName("tv_content" + i, ReaderConstants.CardIdKeys.class);
            int mImgResId = CommonUtility.getResourceIdByName("iv_cover" + i, ReaderConstants.CardIdKeys.class);
            int mAuthorResId = CommonUtility.getResourceIdByName("tv_author" + i, ReaderConstants.CardIdKeys.class);

            // Lookups are scoped to the bottom container, which keeps these suffixed ids apart
            // from the top area's views.
            TextView mBookTitle_item = (TextView) holder.findViewInParent(mTitleResId, R.id.bottom);
            TextView mLCount_item = (TextView) holder.findViewInParent(mLCountResId, R.id.bottom);
            TextView mLableC_item = (TextView) holder.findViewInParent(mLableResId, R.id.bottom);
            TextView mDesc_item = (TextView) holder.findViewInParent(mDescResId, R.id.bottom);
            ImageView mCoverImg_item = (ImageView) holder.findViewInParent(mImgResId, R.id.bottom);
            TextView mAuthorC_item = (TextView) holder.findViewInParent(mAuthorResId, R.id.bottom);
            DataItemElement element_item = elements.get(i + 1);

            mBookTitle_item.setText(element_item.getTitle());
            // Value and unit are joined with no separator before being shown in one view.
            String countStr = element_item.getHotValue() + element_item.getHotUnit();
            // When the joined text is empty the view is not updated, so it keeps any text it
            // already had.
            if (!TextUtils.isEmpty(countStr))
                mLCount_item.setText(countStr);
            // Any exception here, such as from reading resources through activity, is printed and
            // skipped; the description, cover and listeners below are still bound.
            try {
                // 作者
                String author = element_item.getAuthor();
                if (!TextUtils.isEmpty(author)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" | ");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_C109));
                    // For the three-character prefix " | " the span runs from 1 to 2, so only the
                    // bar is tinted with color_C109; the author appended after it stays outside
                    // the span.
                    builder.setSpan(colorSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(author);
                    mAuthorC_item.setText(builder);
                }
                // 标签
                String lable = element_item.getLable();
                // Same prefix and tint as the author line, but written to the label view; an empty
                // label leaves that view untouched.
                if (!TextUtils.isEmpty(lable)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(" | ");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_C109));
                    builder.setSpan(colorSpan, builder.length() - 2, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(lable);
                    mLableC_item.setText(builder);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            mDesc_item.setText(element_item.getContent());
            ImageLoaderHelper.displayLocalstoreImage(mCoverImg_item, element_item.getImg()[0]);

            // Positions reported for the bottom books are 1 and 2, matching their element indexes.
            final int index = i + 1;
            mCoverImg_item.setOnClickListener(v -> onItemClick(element_item, index));
            mDesc_item.setOnClickListener(v -> onItemClick(element_item, index));
            mBookTitle_item.setOnClickListener(v -> onItemClick(element_item, index));
        }
        return true;
    }

    /**
     * All click listeners share this method; a null element, a link that fails QUrlHelper.isQUrl
     * or a missing activity makes the click do nothing, and the report is sent only after the link
     * is opened.
     */
    private void onItemClick(DataItemElement element, int index) {
        if (element != null && QUrlHelper.isQUrl(element.getQurl()) && activity != null) {
            QUrlHelper.openQurl(activity, element.getQurl());
            CardStatistics.reportClick(this, "bid", element.getId(), index);
        }
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            if (elements != null) {
                CardStatistics.reportShown(this);
                CardStatistics.reportShownMore(this);
                // Reports elements 0 to 2 with their positions, capped by the list size, even when
                // bindView declined a short list.
                for (int i = 0; i < itemCount && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "bid", elements.get(i).getId(), i);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time, not a value derived from the data.
        return System.currentTimeMillis();
    }
}
