/*
 * Shows a ranking card: a title row above a horizontal list of up to five books. The first three
 * books get medal and envelope artwork, and each book shows its title, author and first cover.
 * setData trims the elements to itemCount, and bindView attaches the adapter built in the
 * constructor. The list is fed to that adapter only when it holds at least four elements.
 * exposeDataItem reports the rank id, the card and each listed book through CardStatistics.
 * Tapping a book opens its qurl and reports a click with its bid and position, with this card as
 * the report source.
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
 * Description : Style2横向滚动card rank
 */

public class ScrollStyle2Card extends BaseDataItem<DataItemBean> {
    /**
     * One cap shared by the trim in setData and by the per-book exposure loop.
     */
    private final int itemCount = 5;
    private final ScrollStyle2Adapter adapter;
    /**
     * Read once after super(host) returns. bindView also reads a fresh activity for the layout
     * manager, while the title, the spacer and the adapter use this stored one.
     */
    private Activity activity = activityRef.get().getActivity();
    private ReaderRecyclerView recyclerView;

    public ScrollStyle2Card(BookstoreCardHost host) {
        super(host);

        // The card itself is handed to the adapter so that item click reports are attributed to
        // it.
        adapter = new ScrollStyle2Adapter(activity, null, this);
        adapter.setLoadMoreEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_scroll_style2;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        if (data != null) {
            List<DataItemElement> list = data.getElements();
            if (list != null) {
                int size = list.size();
                // The guard uses the literal 5, which equals itemCount. Each pass removes the
                // element at index itemCount, so 7 elements leave the first 5 after two removals.
                if (size > 5) {
                    for (int i = itemCount; i < size; i++) {
                        list.remove(itemCount);
                    }
                }
            }
        }
    }

    @Override
    public boolean bindView() throws Exception {
        // Returns false before any binding if there is no holder or activity reference.
        if (holder == null || holder.get() == null || activityRef == null) return false;

        Activity currentActivity = activityRef.get().getActivity();

        ItemViewHolder mViewHolder = holder.get();
        View titleContainer = mViewHolder.getView(R.id.title_container);
        TextView tv_subtitle_title = (TextView) mViewHolder.getView(R.id.tv_subtitle_title);
        ImageView tv_subtitle_img = (ImageView) mViewHolder.getView(R.id.tv_subtitle_img);
        ImageView tv_subtitle_arrow = (ImageView) mViewHolder.getView(R.id.tv_subtitle_arrow);
        TextView tv_subtitle_more = (TextView) mViewHolder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, titleContainer, tv_subtitle_title, tv_subtitle_img, tv_subtitle_arrow, tv_subtitle_more, true);

        recyclerView = (ReaderRecyclerView) mViewHolder.getView(R.id.recycler_view);
        recyclerView.setInterceptViewPager(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The spacer header is added only once, so rebinding the same card does not stack extra
        // spacers in the shared adapter.
        if (adapter.getHeaderLayoutCount() <= 0) {
            View view = new View(activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDimensionPixelOffset(R.dimen.margin_L2), ViewGroup.LayoutParams.MATCH_PARENT));
            adapter.addHeaderView(view, 0, 0);
        }
        List<DataItemElement> bindDatas = data.getElements();

        // A null list, or one with fewer than four elements, leaves the adapter's data unchanged
        // and returns false. By this point the title row and the recycler have already been set
        // up.
        if (bindDatas == null || bindDatas.size() < 4) {
            return false;
        }

        adapter.setNewData(bindDatas);

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        return true;
    }

    /**
     * Reports in order: the rank id taken from the bean, the card itself, then one bid entry per
     * element with its index, capped at itemCount. With 3 elements the loop reports indices 0 to
     * 2.
     */
    @Override
    public void exposeDataItem() {
        super.exposeDataItem();

        if (data != null) {
            List<DataItemElement> elements = data.getElements();
            if (elements != null) {
                CardStatistics.reportShown(this, "rankId", data.getId());
                CardStatistics.reportShown(this);
                for (int i = 0; i < itemCount && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "bid", elements.get(i).getId(), i);
                }
            }
        }
    }

    /**
     * Returns the current time in milliseconds, so every call gives a different id instead of one
     * stable value per card.
     */
    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    /**
     * The three tables below hold the artwork for the top three ranks, and index 0 is first place.
     */
    static class ScrollStyle2Adapter extends RecyclerBaseAdapter<DataItemElement, ItemViewHolder> {

        private Context context;
        private int[] medalIcons = new int[]{
                R.drawable.icon_medal1,
                R.drawable.icon_medal2,
                R.drawable.icon_medal3
        };

        private int[] envelopeFrontIcons = new int[]{
                R.drawable.bg_envelope_front1,
                R.drawable.bg_envelope_front2,
                R.drawable.bg_envelope_front3
        };

        private int[] envelopeBackIcons = new int[]{
                R.drawable.bg_envelope_back1,
                R.drawable.bg_envelope_back2,
                R.drawable.bg_envelope_back3
        };

        /**
         * The card whose statistics a click reports against.
         */
        private BaseDataItem<DataItemBean> provider;

        public ScrollStyle2Adapter(Context context, List<DataItemElement> list, BaseDataItem<DataItemBean> provider) {
            super(list);
            this.provider = provider;
            this.context = context;
        }

        @Override
        protected int getItemLayoutId(int res) {
            return R.layout.base_card_scroll_style2;
        }

        @Override
        protected ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = context != null ? LayoutInflater.from(context).inflate(viewType, parent, false) : null;
            return createBaseViewHolder(view);
        }

        @Override
        protected void bindItem(ItemViewHolder holder, final int position) {
            final DataItemElement item = getItem(position);
            if (item != null) {
                ImageView bg_envelope_front = (ImageView) holder.getView(R.id.bg_envelope_front);
                ImageView icon_top = (ImageView) holder.getView(R.id.icon_top);
                ImageView bg_envelope_back = (ImageView) holder.getView(R.id.bg_envelope_back);

                // Only positions 0 to 2 have artwork. Later positions set resource 0, which clears
                // the images, so a recycled view from a top-three slot does not keep its medal or
                // envelope.
                if (position < 3) {
                    bg_envelope_front.setImageResource(envelopeFrontIcons[position]);
                    icon_top.setImageResource(medalIcons[position]);
                    bg_envelope_back.setImageResource(envelopeBackIcons[position]);
                } else {
                    bg_envelope_front.setImageResource(0);
                    icon_top.setImageResource(0);
                    bg_envelope_back.setImageResource(0);
                }

                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_content, item.getAuthor());

                ImageView imageView = (ImageView) holder.getView(R.id.iv_cover);
                String[] imgs = item.getImg();
                // Only the first image URL is used, and an empty array loads nothing.
                if (imgs.length >= 1) {
                    ImageLoader.getInstance().displayImage(imgs[0], imageView, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                }

                holder.itemView.setOnClickListener(v -> {
                    if (QUrlHelper.isQUrl(item.getQurl())) {
                        QUrlHelper.openQurl((Activity) context, item.getQurl());
                        // The click is reported only after a valid qurl was opened, with the
                        // item's bid and its adapter position.
                        CardStatistics.reportClick(provider, "bid", item.getId(), position);
                    }
                });
            }
        }
    }
}
