/*
 * Binds a book-store card with one featured book on top and four tagged books below, under a title
 * row drawn by CardTitleHelper. Whenever data is present, setData passes the element list to
 * CardTitleHelper.shuffleElements before bindView reads it. Element 0 fills the top area with tag,
 * title, hot value and unit, content, author line and cover. Elements 1 to 4 fill bottom slots
 * whose ids carry suffixes 0 to 3. The top area and each bottom cover open the element's link and
 * report a click with its position, and exposeDataItem reports the card and up to five elements.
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

public class BookCoverStyle9Card extends BaseDataItem<DataItemBean> {

    /**
     * Total books on the card, top included, so the bottom loop runs itemCount - 1 = 4 times.
     */
    private int itemCount = 5;
    /**
     * Field initializers run after super(helper) returns, so the activity is read once per card;
     * click handlers do nothing when it is null.
     */
    private Activity activity = activityRef.get().getActivity();

    public BookCoverStyle9Card(BookstoreCardHost helper) {
        super(helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_style9;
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
        // Five elements are required; with four, nothing is bound and false is returned.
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
        DataItemElement element = elements.get(0);
        CardTitleHelper.bindTag(element.getLable(), element.getItemSex(), tagTv);
        mBookTitle.setText(element.getTitle());
        countNum.setText(element.getHotValue());
        countUnit.setText(element.getHotUnit());
        descTv.setText(element.getContent());
        CardTitleHelper.bindAuthorLine(element, authorTv);
        ImageLoaderHelper.displayLocalstoreImage(mCoverImg, element.getImg()[0]);
        // The whole top book area is clickable and reports position 0; the click does nothing
        // unless the link passes QUrlHelper.isQUrl and an activity is present.
        holder.getView(R.id.book_root_view).setOnClickListener(v -> {
            if (QUrlHelper.isQUrl(element.getQurl()) && activity != null) {
                QUrlHelper.openQurl(activity, element.getQurl());
                CardStatistics.reportClick(this, "bid", element.getId(), 0);
            }
        });

        // Slot i uses ids with suffix i, looked up inside the bottom container, and shows element
        // i + 1; e.g. i = 0 binds element 1 into tv_tag_text0, iv_cover0, tv_title0 and
        // tv_content0.
        for (int i = 0; i < itemCount - 1; i++) {
            int mTagResId = CommonUtility.getResourceIdByName("tv_tag_text" + i, ReaderConstants.CardIdKeys.class);
            int mImgResId = CommonUtility.getResourceIdByName("iv_cover" + i, ReaderConstants.CardIdKeys.class);
            int mTitleResId = CommonUtility.getResourceIdByName("tv_title" + i, ReaderConstants.CardIdKeys.class);
            int mDescResId = CommonUtility.getResourceIdByName("tv_content" + i, ReaderConstants.CardIdKeys.class);
            TextView tagTv_item = (TextView) holder.findViewInParent(mTagResId, R.id.bottom);
            ImageView mCoverImg_item = (ImageView) holder.findViewInParent(mImgResId, R.id.bottom);
            TextView mBookTitle_item = (TextView) holder.findViewInParent(mTitleResId, R.id.bottom);
            TextView mDesc_item = (TextView) holder.findViewInParent(mDescResId, R.id.bottom);
            DataItemElement element_item = elements.get(i + 1);
            // Each bottom book gets its own tag, through the same helper as the top book.
            CardTitleHelper.bindTag(element_item.getLable(), element_item.getItemSex(), tagTv_item);

            mBookTitle_item.setText(element_item.getTitle());
            // The view looked up as tv_content shows the author, not the element's content.
            mDesc_item.setText(element_item.getAuthor());
            ImageLoaderHelper.displayLocalstoreImage(mCoverImg_item, element_item.getImg()[0]);

            final int index = i + 1;
            // Only the cover is clickable for bottom books; the reported position runs from 1 to
            // 4.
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
                CardStatistics.reportShown(this);
                CardStatistics.reportShownMore(this);
                // Bounded by itemCount and the list size, so reported positions 0 to 4 line up
                // with the click positions.
                for (int i = 0; i < itemCount && i < elements.size(); i++) {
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
