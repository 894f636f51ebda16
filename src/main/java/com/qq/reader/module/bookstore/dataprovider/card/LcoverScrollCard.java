/*
 * Shows a horizontally scrolling card of large book covers. setData shuffles the bean's element
 * list in place and trims it to five, so the bound bean itself is changed. bindView binds the
 * shared title row through CardTitleHelper and attaches the single adapter created in the
 * constructor to the recycler, then hands it the trimmed list. exposeDataItem reports card-level
 * exposure and one shown event per item. The nested adapter inflates one cover layout per element
 * and opens its qurl on click.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.ReaderRecyclerView;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.qq.reader.widget.recyclerview.base.RecyclerBaseAdapter;

import java.util.List;

/**
 * 横向滚动的大封面卡片
 */

public class LcoverScrollCard extends BaseDataItem<DataItemBean> {
    /**
     * Created once with no list and load-more turned off. Each bind replaces its data, so header
     * views added earlier persist.
     */
    private final LcoverCardAdapter adapter;
    private final int maxItems = 5;

    private ReaderRecyclerView recyclerView;
    private Activity activity;

    public LcoverScrollCard(BookstoreCardHost cardRootHost) {
        super(cardRootHost);
        // The host activity must be reachable at construction, because the adapter is given it
        // here.
        activity = this.activityRef.get().getActivity();
        adapter = new LcoverCardAdapter(activity, null, this);
        adapter.setLoadMoreEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_lcover_scroll;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            if (elements != null) {
                // Shuffling before trimming keeps a random five. Example: with 8 elements the loop
                // runs for i = 5, 6, 7 and removes index 5 three times, leaving the first five.
                CardTitleHelper.shuffleElements(elements);
                int elementCount = elements.size();
                if (elementCount > 5) {
                    for (int i = maxItems; i < elementCount; i++) {
                        elements.remove(maxItems);
                    }
                }
            }
        }
    }

    @Override
    public boolean bindView() throws Exception {
        if (this.holder == null || this.data == null) {
            return false;
        }
        ItemViewHolder holder = this.holder.get();
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.size() <= 0) {
            return false;
        }
        View viewTitleContainer = holder.getView(R.id.title_container);
        TextView tvSubtitlText = (TextView) holder.getView(R.id.tv_subtitle_title);
        ImageView ivSubTitleIcon = (ImageView) holder.getView(R.id.tv_subtitle_img);
        ImageView ivSubTitleMore = (ImageView) holder.getView(R.id.tv_subtitle_arrow);
        TextView tvSubtitlMoreText = (TextView) holder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, viewTitleContainer, tvSubtitlText, ivSubTitleIcon, ivSubTitleMore, tvSubtitlMoreText, true);

        recyclerView = (ReaderRecyclerView) holder.getView(R.id.recycler_view);
        // The recycler is put in its intercept mode for an enclosing view pager.
        recyclerView.setInterceptViewPager(true);
        // horizontal orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 0, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The adapter is reused across binds, so the leading spacer is added only once. It is a
        // 6dp-wide blank view of full height.
        if (adapter.getHeaderLayoutCount() <= 0) {
            View headerView = new View(activity);
            int headerWidth = activity.getResources().getDimensionPixelOffset(R.dimen.common_dp_6);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(headerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.addHeaderView(headerView, 0, 0);
        }
        adapter.setNewData(data.getElements());
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        return true;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            if (elements != null) {
                CardStatistics.reportShownMore(this);
                CardStatistics.reportShown(this);
                // At most maxItems items are reported, each with its list position.
                int exposeCount = Math.min(maxItems, elements.size());
                for (int i = 0; i < exposeCount; i++) {
                    CardStatistics.reportShown(this, "bid", elements.get(i).getId(), i);
                }
            }
        }
    }

    /**
     * Returns the current time, so the id differs between calls made at least a millisecond apart.
     */
    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    /**
     * Holds the context for inflation and navigation, and the parent card for click reports.
     */
    static class LcoverCardAdapter extends RecyclerBaseAdapter<DataItemElement, ItemViewHolder> {
        private Context context;
        private BaseDataItem<DataItemBean> parentCard;

        public LcoverCardAdapter(Context context, List<DataItemElement> list, BaseDataItem<DataItemBean> parentCard) {
            super(list);
            this.context = context;
            this.parentCard = parentCard;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, int position) {
            final DataItemElement ele = getItem(position);
            if (ele == null) {
                return;
            }
            holder.setText(R.id.title, ele.getTitle());
            holder.setText(R.id.content, ele.getAuthor());

            ImageView imageView = (ImageView) holder.getView(R.id.img_cover);
            String[] imgs = ele.getImg();
            // Only the first cover image is loaded, and only when at least one exists.
            if (imgs.length >= 1) {
                ImageLoader.getInstance().displayImage(imgs[0], imageView, ImageLoaderHelper.getDefaultDisplayOptions(), 0);
            }
            // The click acts only when the qurl is recognised as one. It then reports the position
            // captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                boolean canJump = QUrlHelper.isQUrl(ele.getQurl());
                if (canJump) {
                    QUrlHelper.openQurl((Activity) context, ele.getQurl());
                    CardStatistics.reportClick(parentCard, "bid", ele.getId(), position);
                }
            });
        }

        @Override
        protected ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (context != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(viewType, parent, false);
            }
            return createBaseViewHolder(view);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.base_card_lcover_scroll;
        }
    }

}
