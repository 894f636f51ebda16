/*
 * Binds a book-store card that shows a single featured book, with an optional subtitle row above
 * it. bindView reads only element 0, filling tag, title, hot value and unit, content, author line
 * and cover. It also makes the bottom area open the element's link. Both the click report and the
 * exposure report pass the element id, the inherited index and a source name taken from the
 * element's stat parameter. There is no CardTitleHelper.bindTitle call and no card-level shown
 * report.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.NamedBean;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

public class BookCoverStyle6Card extends BaseDataItem<DataItemBean> {

    private Activity activity = activityRef.get().getActivity();

    public BookCoverStyle6Card(BookstoreCardHost helper) {
        super(helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_style6;
    }

    @Override
    public boolean bindView() throws Exception {
        ItemViewHolder holder = this.holder.get();
        List<DataItemElement> elements = data.getElements();
        // Any non-empty list is enough; elements after the first are ignored.
        if (elements == null || elements.size() <= 0) {
            return false;
        }
        TextView subtitle = (TextView) holder.getView(R.id.tv_subtitle_desc);
        // Both branches set the top row's visibility and the item padding, so neither state
        // carries over from an earlier bind of this view.
        if (TextUtils.isEmpty(data.getTitle())) {
            holder.setVisible(R.id.top, false);
            // Without a title the top row is hidden and a top padding of the padding_L3 dimension
            // is added to the item view.
            holder.itemView.setPadding(0, ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.padding_L3), 0, 0);
        } else {
            subtitle.setText(data.getTitle());
            holder.setVisible(R.id.top, true);
            holder.itemView.setPadding(0, 0, 0, 0);
        }
        TextView tagTv = (TextView) holder.getView(R.id.tv_tag_text);
        ImageView mCoverImg = (ImageView) holder.getView(R.id.iv_cover);
        TextView mBookTitle = (TextView) holder.getView(R.id.tv_title);
        TextView countUnit = (TextView) holder.getView(R.id.tv_lable_unit);
        TextView countNum = (TextView) holder.getView(R.id.tv_lable_number);
        TextView descTv = (TextView) holder.getView(R.id.tv_content);
        TextView authorTv = (TextView) holder.getView(R.id.tv_author);
        DataItemElement element = elements.get(0);
        // A null first element leaves the views as they are, but the click listener is still set
        // and checks for null itself.
        if (element != null) {
            CardTitleHelper.bindTag(element.getLable(), element.getItemSex(), tagTv);
            mBookTitle.setText(element.getTitle());
            countNum.setText(element.getHotValue());
            countUnit.setText(element.getHotUnit());
            descTv.setText(element.getContent());
            CardTitleHelper.bindAuthorLine(element, authorTv);
            ImageLoaderHelper.displayLocalstoreImage(mCoverImg, element.getImg()[0]);
        }
        holder.getView(R.id.bottom).setOnClickListener(v -> {
            if (element != null && QUrlHelper.isQUrl(element.getQurl()) && activity != null) {
                QUrlHelper.openQurl(activity, element.getQurl());
                NamedBean statParam = element.getStatParam();
                // The source name falls back to an empty string when the element has no stat
                // parameter.
                String bfrom = statParam != null ? statParam.getName() : "";
                // index here is the inherited field, not a loop position, and exposeDataItem
                // passes the same field.
                CardStatistics.reportClick(this, "bid", element.getId(), index, null, bfrom);
            }
        });
        return true;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            // Exposure is reported only for a non-null first element, matching what bindView
            // draws.
            if (elements != null && !elements.isEmpty() && elements.get(0) != null) {
                final DataItemElement element = elements.get(0);
                NamedBean statParam = element.getStatParam();
                String bfrom = statParam != null ? statParam.getName() : "";
                CardStatistics.reportShown(this, "bid", element.getId(), index, null, bfrom);
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time rather than a value derived from the data.
        return System.currentTimeMillis();
    }
}
