/*
 * Renders a bookstore card made of a title row and a horizontally scrolling list of at most five
 * items. Each item gets one of five rotating background and top-colour pairs, a title, a hot count
 * and three cover images. setData trims the element list in place to five entries. bindView then
 * binds the title through CardTitleHelper, attaches a horizontal layout manager and the single
 * adapter built in the constructor, and pushes the trimmed elements into that adapter. Tapping an
 * item opens its qurl when QUrlHelper accepts it.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.ReaderRecyclerView;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.qq.reader.widget.recyclerview.base.RecyclerBaseAdapter;

import java.util.List;

/**
 * Description : Style1横向滚动card
 */

public class ScrollStyle1Card extends BaseDataItem<DataItemBean> {
    private final ScrollStyle1Adapter adapter;
    /**
     * Field initializers run after super(host) returns, so the activity is read once from
     * activityRef at construction. The adapter and every later bind reuse it.
     */
    private Activity activity = activityRef.get().getActivity();
    private ReaderRecyclerView recyclerView;

    public ScrollStyle1Card(BookstoreCardHost host) {
        super(host);

        // The adapter is built once per card with no list, and bindView supplies the data through
        // setNewData on each bind. Load-more is switched off because the list is fixed.
        adapter = new ScrollStyle1Adapter(activity, null);
        adapter.setLoadMoreEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_scroll_style1;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            List<DataItemElement> list = data.getElements();
            if (list != null) {
                int size = list.size();
                // Trims the element list in place to its first five entries. Each pass removes
                // whatever now sits at index 5, so with 8 elements the loop runs three times and
                // leaves indices 0 to 4. The adapter's two style tables also have five entries.
                if (size > 5) {
                    for (int i = 5; i < size; i++) {
                        list.remove(5);
                    }
                }
            }
        }
    }

    @Override
    public boolean bindView() throws Exception {
        // Returns false without binding when there is no view holder or activity reference.
        // Further down, data is used without its own null check.
        if (holder == null || holder.get() == null || activityRef == null) return false;

        ItemViewHolder mViewHolder = holder.get();
        View titleContainer = mViewHolder.getView(R.id.title_container);
        TextView tv_subtitle_title = (TextView) mViewHolder.getView(R.id.tv_subtitle_title);
        ImageView tv_subtitle_img = (ImageView) mViewHolder.getView(R.id.tv_subtitle_img);
        ImageView tv_subtitle_arrow = (ImageView) mViewHolder.getView(R.id.tv_subtitle_arrow);
        TextView tv_subtitle_more = (TextView) mViewHolder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, titleContainer, tv_subtitle_title, tv_subtitle_img, tv_subtitle_arrow, tv_subtitle_more, true);

        recyclerView = (ReaderRecyclerView) mViewHolder.getView(R.id.recycler_view);
        recyclerView.setInterceptViewPager(true);
        // A new horizontal, non-reversed layout manager is attached on every bind. Recycling
        // children on detach returns item views to the pool when the list leaves the window.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The leading spacer (margin_L2 wide, full height) is added only when the adapter has no
        // header yet, so repeated binds of the same card do not stack extra spacers.
        if (adapter.getHeaderLayoutCount() <= 0) {
            View view = new View(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDimensionPixelOffset(R.dimen.margin_L2), ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.addHeaderView(view, 0, 0);
        }
        adapter.setNewData(data.getElements());

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        return true;
    }

    /**
     * Binds each DataItemElement into base_card_scroll_style1. The two tables below are read with
     * the same index, so an item's background and top strip always come from one of five matching
     * styles.
     */
    static class ScrollStyle1Adapter extends RecyclerBaseAdapter<DataItemElement, ItemViewHolder> {

        private Context context;
        private int[] backgroundRes = new int[]{
                R.drawable.bg_sroll_style1,
                R.drawable.bg_sroll_style2,
                R.drawable.bg_sroll_style3,
                R.drawable.bg_sroll_style4,
                R.drawable.bg_sroll_style5,
        };
        private int[] topColorRes = new int[]{
                R.color.card_scroll_top_color1,
                R.color.card_scroll_top_color2,
                R.color.card_scroll_top_color3,
                R.color.card_scroll_top_color4,
                R.color.card_scroll_top_color5
        };

        public ScrollStyle1Adapter(Context context, List<DataItemElement> list) {
            super(list);
            this.context = context;
        }

        @Override
        protected int getItemLayoutId(int res) {
            return R.layout.base_card_scroll_style1;
        }

        @Override
        protected ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // viewType is inflated as the layout resource. With no context, no view is inflated
            // and createBaseViewHolder receives null.
            View view = context != null ? LayoutInflater.from(context).inflate(viewType, parent, false) : null;
            return createBaseViewHolder(view);
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final int position) {
            final DataItemElement item = getItem(position);
            if (item != null) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                ((RecyclerView.LayoutParams) layoutParams).rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_L4);
                // Maps a position to a style slot from 0 to 4. Positions below 5 keep their value
                // and larger ones wrap, so position 7 gives slot 2.
                int i = position < 5 ? position : position % 5;
                int resId = backgroundRes[i];
                holder.itemView.setBackground(context.getResources().getDrawable(resId));
                View topStyle = holder.getView(R.id.top_style);
                int topColorId = topColorRes[i];
                topStyle.setBackgroundColor(context.getResources().getColor(topColorId));

                holder.setText(R.id.title, item.getTitle());
                // The hot value and its unit are joined with no separator.
                holder.setText(R.id.read_count, item.getHotValue() + item.getHotUnit());

                ImageView img_left = (ImageView) holder.getView(R.id.img_left);
                ImageView img_right = (ImageView) holder.getView(R.id.img_right);
                ImageView img_center = (ImageView) holder.getView(R.id.img_center);

                String[] imgs = item.getImg();
                // Covers load only when at least three image URLs exist: the first goes to the
                // centre view, the second to the left and the third to the right. With fewer URLs,
                // no cover is requested.
                if (imgs.length >= 3) {
                    ImageLoader.getInstance().displayImage(imgs[0], img_center, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                    ImageLoader.getInstance().displayImage(imgs[1], img_left, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                    ImageLoader.getInstance().displayImage(imgs[2], img_right, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                }

                holder.itemView.setOnClickListener(v -> {
                    if (QUrlHelper.isQUrl(item.getQurl())) {
                        // The adapter's context is cast to Activity for openQurl. The card
                        // constructs the adapter with its Activity, so the cast holds for that
                        // caller.
                        QUrlHelper.openQurl((Activity) context, item.getQurl());
                    }
                });
            }
        }
    }
}
