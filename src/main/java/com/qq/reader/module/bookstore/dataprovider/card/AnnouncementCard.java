/*
 * Shows a one-line announcement built from the first element of the card's data. The title goes
 * into a selected text view, and whether the element has a link picks one of two icon and
 * background sets. A tap opens the link through QUrlHelper and reports a click. Exposure reports
 * the same element as shown, with the card id and the element id, so shown and click records carry
 * the same keys.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.text.TextUtils;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

public class AnnouncementCard extends BaseDataItem<DataItemBean> {

    public AnnouncementCard(BookstoreCardHost activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_announcement_layout;
    }

    @Override
    public boolean bindView() throws Exception {
        boolean isBind = false;
        ItemViewHolder vh;
        // All three references must still be live; if any is gone, nothing is touched and false is
        // returned. activityRef is read again later when a click is handled.
        if (holder != null && data != null && activityRef.get() != null) {
            vh = holder.get();
            List<DataItemElement> endements = data.getElements();
            // A missing or empty element list means there is nothing to show, so the card reports
            // that it was not bound.
            if (endements == null || endements.size() < 1) return false;

            final DataItemElement ele = endements.get(0);
            if (ele == null) return false;

            TextView tv = (TextView) vh.getView(R.id.tv_title);
            tv.setText(ele.getTitle());
            // Selecting the text view lets a marquee-style ellipsis scroll, if the layout uses
            // one.
            tv.setSelected(true);

            String qurl;
            qurl = ele.getQurl();
            if (TextUtils.isEmpty(qurl)) {
                //qurl为空，使用红色公告样式
                vh.setImageRes(R.id.icon_left, R.drawable.announcement_red);
                vh.setVisible(R.id.icon_right, false);
                vh.setBackgroundRes(R.id.container, R.drawable.bg_announcement_red);
            } else {
                //qurl不为空，使用蓝色公告样式
                vh.setImageRes(R.id.icon_left, R.drawable.announcement_blue);
                vh.setVisible(R.id.icon_right, true);
                vh.setBackgroundRes(R.id.container, R.drawable.bg_announcement_blue);
            }
            // The listener is installed in both styles, but it acts only when QUrlHelper.isQUrl
            // accepts the link.
            vh.itemView.setOnClickListener(v -> {
                if(QUrlHelper.isQUrl(qurl)){
                    QUrlHelper.openQurl(activityRef.get().getActivity(), qurl);
                    // The position argument is -1 because the card has a single element; the
                    // element id is passed as a string in the last slot.
                    CardStatistics.reportClick(this, "aid", data.getId(), -1, String.valueOf(ele.getId()));
                }
            });
            return true;
        }
        return isBind;

    }


    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if(data != null) {
            List<DataItemElement> endements = data.getElements();
            // Only the first element is reported, which matches the one element that bindView
            // shows.
            if (endements != null && endements.size() >= 1) {
                DataItemElement ele = endements.get(0);
                CardStatistics.reportShown(this, "aid", data.getId(), -1, String.valueOf(ele.getId()));
            }
        }
    }

}
