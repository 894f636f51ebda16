/*
 * Binds a book-store card with one featured book on top and four smaller books below, under a
 * title row drawn by CardTitleHelper. Element 0 fills the top area with title, hot value and unit,
 * content and author line, but no tag. Elements 1 to 4 fill bottom slots whose ids carry suffixes
 * 0 to 3, showing title, author and cover. The top area and each bottom cover open the element's
 * link and report a click with its position. exposeDataItem reports the data's id under rankId,
 * the card itself and up to five elements.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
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

public class BookCoverStyle11Card extends BaseDataItem<DataItemBean> {

    /**
     * Counts only the bottom slots; the top book makes the total itemCount + 1, so five elements
     * are required.
     */
    private int itemCount = 4;
    private Activity activity = activityRef.get().getActivity();

    public BookCoverStyle11Card(BookstoreCardHost helper) {
        super(helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_style11;
    }

    @Override
    public boolean bindView() throws Exception {
        ItemViewHolder holder = this.holder.get();
        List<DataItemElement> elements = data.getElements();
        // With four elements this returns false, because the fifth is needed for the last bottom
        // slot.
        if (elements == null || elements.size() < itemCount + 1) {
            return false;
        }
        View top = holder.getView(R.id.top);
        TextView mSubTitleContent = (TextView) holder.getView(R.id.tv_subtitle_title);
        ImageView mSubTitleContentArrow = (ImageView) holder.getView(R.id.tv_subtitle_img);
        ImageView mSubTitleMoreArrow = (ImageView) holder.getView(R.id.tv_subtitle_arrow);
        TextView mSubTitleMore = (TextView) holder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, top, mSubTitleContent, mSubTitleContentArrow, mSubTitleMoreArrow, mSubTitleMore, true);
        ImageView mCoverImg = (ImageView) holder.getView(R.id.iv_cover);
        TextView mBookTitle = (TextView) holder.getView(R.id.tv_title);
        TextView countUnit = (TextView) holder.getView(R.id.tv_lable_unit);
        TextView countNum = (TextView) holder.getView(R.id.tv_lable_number);
        TextView descTv = (TextView) holder.getView(R.id.tv_content);
        TextView authorTv = (TextView) holder.getView(R.id.tv_author);
        DataItemElement element = elements.get(0);
        mBookTitle.setText(element.getTitle());
        countNum.setText(element.getHotValue());
        countUnit.setText(element.getHotUnit());
        descTv.setText(element.getContent());
        CardTitleHelper.bindAuthorLine(element, authorTv);
        ImageLoaderHelper.displayLocalstoreImage(mCoverImg, element.getImg()[0]);
        // The click is ignored unless the link passes QUrlHelper.isQUrl and an activity is
        // present; the report uses position 0.
        holder.getView(R.id.book_root_view).setOnClickListener(v -> {
            if (QUrlHelper.isQUrl(element.getQurl()) && activity != null) {
                QUrlHelper.openQurl(activity, element.getQurl());
                CardStatistics.reportClick(this, "bid", element.getId(), 0);
            }
        });

        for (int i = 0; i < itemCount; i++) {
            int mImgResId = CommonUtility.getResourceIdByName("iv_cover" + i, ReaderConstants.CardIdKeys.class);
            int mTitleResId = CommonUtility.getResourceIdByName("tv_title" + i, ReaderConstants.CardIdKeys.class);

            int mDescResId = CommonUtility.getResourceIdByName("tv_content" + i, ReaderConstants.CardIdKeys.class);
            ImageView mCoverImg_item = (ImageView) holder.findViewInParent(mImgResId, R.id.bottom);
            TextView mBookTitle_item = (TextView) holder.findViewInParent(mTitleResId, R.id.bottom);
            TextView mDesc_item = (TextView) holder.findViewInParent(mDescResId, R.id.bottom);
            // Slot i shows element i + 1, e.g. slot 3 takes element 4.
            DataItemElement element_item = elements.get(i + 1);

            mBookTitle_item.setText(element_item.getTitle());
            // The view looked up as tv_content shows the author here, not the element's content.
            mDesc_item.setText(element_item.getAuthor());
            ImageLoaderHelper.displayLocalstoreImage(mCoverImg_item, element_item.getImg()[0]);

            // The click index is the element position i + 1, 1 to 4.
            final int index = i + 1;
            // Only the cover is clickable for bottom books; title and author views get no
            // listener.
            mCoverImg_item.setOnClickListener(v -> {
                if (QUrlHelper.isQUrl(element_item.getQurl()) && activity != null) {
                    QUrlHelper.openQurl(activity, element_item.getQurl());
                    CardStatistics.reportClick(this, "bid", element_item.getId(), index);
                }
            });
        }
        return true;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            if (elements != null) {
                // Besides the card and book reports, this card reports the data's id under the
                // rankId key and sends no shown-more report.
                CardStatistics.reportShown(this, "rankId", data.getId());
                CardStatistics.reportShown(this);
                // Bounded by itemCount + 1 and the list size, so positions 0 to 4 match the click
                // positions.
                for (int i = 0; i < itemCount + 1 && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "bid", elements.get(i).getId(), i);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time rather than a value derived from the data.
        return System.currentTimeMillis();
    }
}
