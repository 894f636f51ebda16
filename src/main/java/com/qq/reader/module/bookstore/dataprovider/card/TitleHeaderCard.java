/*
 * Shows only a card's title row. bindView fills the title views through CardTitleHelper when the
 * host activity is reachable, and exposeDataItem reports a shown event once data is set.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

/**
 * 卡片的标题
 */
public class TitleHeaderCard extends BaseDataItem<DataItemBean> {
    public TitleHeaderCard(BookstoreCardHost cardRootHost) {
        super(cardRootHost);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_header_style1;
    }

    @Override
    public boolean bindView() throws Exception {
        // The holder reference is dereferenced directly, so it must be set before binding.
        ItemViewHolder holder = this.holder.get();
        View viewTitleContainer = holder.getView(R.id.title_container);
        TextView tvSubtitlText = (TextView) holder.getView(R.id.tv_subtitle_title);
        ImageView ivSubTitleIcon = (ImageView) holder.getView(R.id.tv_subtitle_img);
        ImageView ivSubTitleMore = (ImageView) holder.getView(R.id.tv_subtitle_arrow);
        TextView tvSubtitlMoreText = (TextView) holder.getView(R.id.tv_subtitle_more);
        // The title is bound only when the host reference is present, yet bindView returns true
        // either way.
        if (this.activityRef.get() != null) {
            CardTitleHelper.bindTitle(this, this.activityRef.get().getActivity(), viewTitleContainer, tvSubtitlText, ivSubTitleIcon, ivSubTitleMore, tvSubtitlMoreText, false);
        }
        return true;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        // Without data, only the base exposure runs.
        if (this.data != null) {
            CardStatistics.reportShown(this);
        }
    }
}
