/*
 * Shows bookstore stack-tab cards in a RecyclerView as two row kinds: a four-slot recommendation
 * row and a category row. setData keeps only StackTabRecommendCard and StackTabCard entries and
 * replaces the adapter's list. getItemViewType derives type 1 or 2 from each card's class, and
 * both onCreateViewHolder and onBindViewHolder switch on that type to choose the holder and the
 * card cast. Category rows take their click handling from the card itself. Recommendation clicks
 * are handled here: the slot position is reported, then the matching item's jump URL is opened
 * through QUrlHelper.
 */
package com.qq.reader.module.bookstore.fragment.stacktab;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.fragment.BookCategoryFragment;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.StackTabCard;
import com.qq.reader.module.bookstore.qnative.card.impl.StackTabRecommendCard;
import com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.StackPageItem;
import com.qq.reader.qurl.QUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class StackTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = BookCategoryFragment.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only setData changes this list, and its filtering leaves only the two card kinds that
     * getItemViewType maps to 1 or 2.
     */
    private List<BookstoreCard> cards = new ArrayList();
    /**
     * Passed to category cards' click listeners and used as the monitor page parameter for
     * recommendation click reports.
     */
    private String fromPage;

    public StackTabAdapter(Context context,String fromPage) {
        this.context = context;
        this.fromPage = fromPage;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setData(List<BookstoreCard> data) {
        // A null or empty input returns early and leaves the current rows shown. A non-empty list
        // whose cards are all filtered out still clears the adapter.
        if (data == null || data.size() == 0) {
            return;
        }
        Log.i(TAG, "setData   data size = " + data.size());
        // Filtering removes entries from the caller's own list before they are copied in.
        filterCards(data);
        cards.clear();
        cards.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 过滤出加载出来但是不需要显示的数据
     */
    private void filterCards(List<BookstoreCard> data) {
        // Walks from the end so that removing an entry does not shift entries not yet visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            BookstoreCard card = data.get(i);
            if (!(card instanceof StackTabCard) && !(card instanceof StackTabRecommendCard)) {
                data.remove(card);
            }
        }
    }


    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType 1 is the recommendation row and 2 is the category row, as returned by
        // getItemViewType.
        switch (viewType) {
            case 1:
                viewHolder = new RecommendViewHolder(inflater.inflate(R.layout.localbookstore_recommend_layout, null));
                break;
            case 2:
                viewHolder = new CategoryViewHolder(inflater.inflate(R.layout.localbookstore_category_item, null));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below matches the type, because getItemViewType derived it from the same card
        // at this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                StackTabRecommendCard recommendCard = (StackTabRecommendCard) cards.get(position);
                recommendViewHolder.bind(recommendCard);
                break;
            case 2:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                StackTabCard categoryCard = (StackTabCard) cards.get(position);
                categoryViewHolder.bind(categoryCard);
                // The card installs its own click listener on the category layout, tagged with
                // fromPage.
                categoryViewHolder.bindClick(categoryCard);
                break;
        }
    }

    /**
     * 根据位置获取条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // The 0 fallback is only reached for card kinds that setData filters out.
        int type = 0;
        BookstoreCard card = cards.get(position);
        if (card instanceof StackTabCard) {
            return 2;
        } else if (card instanceof StackTabRecommendCard) {
            return 1;
        }
        return type;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private RelativeLayout categoryLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rl_category);
        }

        /**
         * A null card leaves the recycled views unchanged.
         */
        public void bind(StackTabCard card) {
            if (card != null) {
                nameView.setText(card.getCategoryName());
                loadImage(card.getImgUrl(), coverView);
            }
        }

        private void loadImage(String imgUrl, ImageView cover) {
            ImageLoader.getInstance().displayImage(imgUrl, cover, ImageLoaderHelper.getBookStoreCoverOptions(), 4);
        }
        private void bindClick(StackTabCard card) {
            if (card != null) {
                card.setClickListener(categoryLayout,fromPage);
            }
        }
    }

    /**
     * One holder covers all four slots. It keeps the bound card's item list so that a click on a
     * slot can be resolved to an item by index.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        //四个推荐位
        private ImageView bgFirst;
        private ImageView bgSecond;
        private ImageView bgThree;
        private ImageView bgFour;
        private List<StackPageItem> items;
        private String type;
        /**
         * All four slot layouts share this holder as their listener, and onClick tells them apart
         * by view id.
         */
        public RecommendViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout firstLayout = (ConstraintLayout) itemView.findViewById(R.id.rl_first_recommend);
            firstLayout.setOnClickListener(this);
            ConstraintLayout secondLayout = (ConstraintLayout) itemView.findViewById(R.id.rl_second_recommend);
            secondLayout.setOnClickListener(this);
            ConstraintLayout threeLayout = (ConstraintLayout) itemView.findViewById(R.id.rl_three_recommend);
            threeLayout.setOnClickListener(this);
            ConstraintLayout fourLayout = (ConstraintLayout) itemView.findViewById(R.id.rl_four_recommend);
            fourLayout.setOnClickListener(this);
            bgFirst = (ImageView)itemView.findViewById(R.id.img_first_bg);
            bgSecond = (ImageView)itemView.findViewById(R.id.img_second_bg);
            bgThree = (ImageView)itemView.findViewById(R.id.img_three_bg);
            bgFour = (ImageView)itemView.findViewById(R.id.img_four_bg);
        }

        public void bind(StackTabRecommendCard card) {
            if (card != null) {
                type = card.mType;
                items = card.getDataList();
                bindItems(items);
            }
        }
        @Override
        public void onClick(View v) {
            Log.i(TAG,"HeaderViewHolder onClick");
            // Clicks are ignored until a card with at least one item has been bound.
            if (items == null || items.size() == 0) {
                return;
            }
            int pos = -1;
            switch (v.getId()) {
                case R.id.rl_first_recommend:
                    pos =0;
                    // The first slot needs no size check, because the check above guarantees at
                    // least one item.
                    jumpToPage(context, pos, items.get(0).getJumpUrl());
                    break;
                case R.id.rl_second_recommend:
                    pos =1;
                    // The item count is checked per slot. For example, with two items, clicks on
                    // the third and fourth slots do nothing.
                    if (items.size() > 1) {
                        jumpToPage(context, pos, items.get(1).getJumpUrl());
                    }
                    break;
                case R.id.rl_three_recommend:
                    pos =2;
                    if (items.size() > 2) {
                        jumpToPage(context, pos, items.get(2).getJumpUrl());
                    }
                    break;
                case R.id.rl_four_recommend:
                    pos =3;
                    if (items.size() > 3) {
                        jumpToPage(context, pos, items.get(3).getJumpUrl());
                    }
                    break;
                default:
            }

        }
        /**
         * The adapter's context must be an Activity for this cast. The click is reported before
         * navigation starts.
         */
        private void jumpToPage(Context context, int pos, String jumpUrl) {
            reportClick(pos);
            QUrlHelper.openQurl((Activity) context, jumpUrl);
        }

        /**
         * 点击上报
         */
        public void reportClick(int pos) {
            // Builds a click event with fromPage as the page parameter, data type "jump", and the
            // zero-based slot position.
            new ClickEvent.ClickEventBuilder(new MonitorEvent.MonitorParam(fromPage))
                    .setDataType("jump")
                    .setPosition(pos)
                    .prepare()
                    .build();
        }
        /*
         * 绑定四个推荐位信息到界面
         */
        private void bindItems(List<StackPageItem> itemList) {
            if (itemList == null || itemList.size() == 0) {
                return;
            }
            // List index i fills slot i. Entries beyond index 3 are ignored, and a null entry
            // leaves its slot's image untouched.
            for (int i = 0; i < itemList.size(); i++) {
                StackPageItem item = itemList.get(i);
                if (item != null) {
                    switch (i) {
                        case 0:
                            loadBackground(bgFirst, item.getImageUrl());
                            break;
                        case 1:
                            loadBackground(bgSecond, item.getImageUrl());
                            break;
                        case 2:
                            loadBackground(bgThree, item.getImageUrl());
                            break;
                        case 3:
                            loadBackground(bgFour, item.getImageUrl());
                            break;
                    }
                }
            }
        }
        private void loadBackground(ImageView bgImg, String url) {
            ImageLoader.getInstance().displayImage(url, bgImg, ImageLoaderHelper.getBookStoreCoverOptions(), 0);
        }

    }
}
