/*
 * Renders a bookstore card with a title row and two or three cover entries taken from a
 * DataItemBean's elements. setData passes the element list through
 * CardTitleHelper.shuffleElements. bindView then fills the containers mcover_content1 up to
 * coverCount and wires their click handlers. exposeDataItem reports the card and the same leading
 * elements as shown. The host activity is captured once in the constructor and used for title
 * binding and opening links.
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

public class MCoverCardProvider extends BaseDataItem<DataItemBean> {

    /**
     * Only the values 2 and 3 change the third container's visibility in bindView; the count also
     * bounds both the bind loop and the exposure loop.
     */
    private int coverCount = 3;
    private Activity activity;

    public MCoverCardProvider(BookstoreCardHost card, int coverCount) {
        super(card);
        this.coverCount = coverCount;
        // The activity may be null; the click handler checks it before opening a link.
        activity = activityRef.get().getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_v3;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            // This runs once per data set before any bind, so any reordering applied to the list
            // is seen by bindView and exposeDataItem alike.
            CardTitleHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean bindView() throws Exception {
        // Stays false, with nothing bound, unless there are at least coverCount elements. For
        // example, coverCount 3 with 2 elements returns false.
        boolean flag = false;
        ItemViewHolder viewHolder = this.holder.get();
        List<DataItemElement> items = this.data.getElements();
        if (items != null && items.size() >= coverCount) {
            flag = true;
            View v3 = viewHolder.getView(R.id.mcover_content3);
            // A reused holder may still carry the other layout, so the third container is hidden
            // for a count of 2 and shown again for 3, only when its current state differs.
            if (coverCount == 2 && v3.getVisibility() == View.VISIBLE) {
                viewHolder.getView(R.id.mcover_content3).setVisibility(View.GONE);
            } else if (coverCount == 3 && v3.getVisibility() == View.GONE) {
                viewHolder.getView(R.id.mcover_content3).setVisibility(View.VISIBLE);
            }
            View titleContainer = viewHolder.getView(R.id.title_container);
            TextView title = (TextView) viewHolder.getView(R.id.tv_subtitle_title);
            ImageView titleImg = (ImageView) viewHolder.getView(R.id.tv_subtitle_img);
            ImageView arrowImg = (ImageView) viewHolder.getView(R.id.tv_subtitle_arrow);
            TextView moreText = (TextView) viewHolder.getView(R.id.tv_subtitle_more);
            CardTitleHelper.bindTitle(MCoverCardProvider.this, activity, titleContainer,
                    title, titleImg, arrowImg, moreText, true);
            for (int i = 0; i < coverCount && i < items.size(); i++) {
                // look up the container id (mcover_content1..3) by its field name
                int id = CommonUtility.getResourceIdByName(
                        "mcover_content" + (i + 1),
                        ReaderConstants.CardIdKeys.class);
                // Every container holds children with the same ids, so each lookup is scoped to
                // the container id found above.
                ImageView cover = (ImageView) viewHolder.findViewInParent(R.id.iv_cover, id);
                TextView tag = (TextView) viewHolder.findViewInParent(R.id.tv_tag_text, id);
                TextView name = (TextView) viewHolder.findViewInParent(R.id.tv_title, id);
                TextView hotUnit = (TextView) viewHolder.findViewInParent(R.id.tv_lable_unit, id);
                TextView hotValue = (TextView) viewHolder.findViewInParent(R.id.tv_lable_number, id);
                TextView desc = (TextView) viewHolder.findViewInParent(R.id.tv_content, id);
                TextView author = (TextView) viewHolder.findViewInParent(R.id.tv_author, id);
                DataItemElement itemBean = items.get(i);
                CardTitleHelper.bindTag(itemBean.getLable(), itemBean.getItemSex(), tag);
                name.setText(itemBean.getTitle());
                hotUnit.setText(itemBean.getHotUnit());
                hotValue.setText(itemBean.getHotValue());
                desc.setText(itemBean.getContent());
                CardTitleHelper.bindAuthorLine(itemBean, author);
                // Only the first image URL is shown; getImg() must hold at least one entry,
                // otherwise the exception propagates out of bindView.
                ImageLoaderHelper.displayLocalstoreImage(cover, itemBean.getImg()[0]);
                // The loop index is copied into a final local so the lambda can report the slot it
                // was created for.
                final int position = i;
                // Each bind replaces the container's listener. A click opens the link only when
                // the qurl passes QUrlHelper.isQUrl and an activity exists, and the click is
                // reported only after opening.
                viewHolder.getView(id).setOnClickListener(v -> {
                    if (QUrlHelper.isQUrl(itemBean.getQurl())
                            && activity != null) {
                        QUrlHelper.openQurl(activity, itemBean.getQurl());
                        CardStatistics.reportClick(MCoverCardProvider.this, "bid", itemBean.getId(), position);
                    }
                });
            }
        }
        return flag;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> items = this.data.getElements();
            if (items != null) {
                // Card-level exposure is reported whenever the element list is non-null; then each
                // element up to coverCount is reported with its slot index.
                CardStatistics.reportShownMore(this);
                CardStatistics.reportShown(this);
                for (int i = 0; i < coverCount && i < items.size(); i++) {
                    DataItemElement itemBean = items.get(i);
                    CardStatistics.reportShown(this, "bid", itemBean.getId(), i);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time, so the id changes between calls made in different
        // milliseconds.
        return System.currentTimeMillis();
    }
}
