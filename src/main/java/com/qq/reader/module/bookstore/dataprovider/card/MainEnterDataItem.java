/*
 * Renders a row of entry buttons from the bean's element list. bindView fills the host view with
 * one inflated child per element, showing its title and first image and opening its qurl on click,
 * and exposeDataItem reports each element as shown with its position. Child holders are cached
 * across binds, so rebinding with the same or fewer elements reuses views instead of inflating new
 * ones.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.view.LayoutInflater;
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
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainEnterDataItem extends BaseDataItem<DataItemBean> {

    /**
     * Indexed by element position and only ever grown, so children left over from a longer earlier
     * bind stay cached but are not re-added.
     */
    private List<ItemViewHolder> itemViews = new ArrayList<>();

    public MainEnterDataItem(BookstoreCardHost activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_main_enter;
    }

    @Override
    public boolean bindView() throws Exception {
        if (holder != null && data != null) {
            ItemViewHolder holder = this.holder.get();
            List<DataItemElement> itemBeans = data.getElements();
            // An empty or missing element list returns false, and attachView then hides the row.
            if (itemBeans == null || itemBeans.size() < 1) {
                return false;
            }
            Activity activity = activityRef.get().getActivity();
            ViewGroup contentView = (ViewGroup) holder.itemView;
            // Children are cleared first so a rebind shows exactly the current elements in order.
            contentView.removeAllViews();
            for (int i = 0; i < itemBeans.size(); i++) {
                DataItemElement itemBean = itemBeans.get(i);
                if (itemViews.size() <= i) {
                    itemViews.add(i, new ItemViewHolder(LayoutInflater.from(activity)
                            .inflate(R.layout.data_item_main_enter_item, contentView, false)));
                }
                ItemViewHolder itemView = itemViews.get(i);
                TextView tv = (TextView) itemView.getView(R.id.title);
                tv.setText(itemBean.getTitle());
                ImageView iv = (ImageView) itemView.getView(R.id.iv_cover);
                // Only the first entry of the image array is used for the cover.
                ImageLoader.getInstance().displayImage(itemBean.getImg()[0], iv, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                int finalI = i;
                itemView.itemView.setOnClickListener(v -> {
                    QUrlHelper.openQurl(activity, itemBean.getQurl());
                    // The click is reported with the element's position, matching the position
                    // exposeDataItem reports for it.
                    CardStatistics.reportClick(this, "tab", itemBean.getId(), finalI);
                });
                // A cached child may still belong to a parent from an earlier bind, and Android
                // throws if a view that has a parent is added again, so it is detached first.
                if (itemView.itemView.getParent() != null) {
                    ((ViewGroup) itemView.itemView.getParent()).removeView(itemView.itemView);
                }
                contentView.addView(itemView.itemView);
            }
            return true;
        }
        return false;
    }

    @Override
    public void exposeDataItem() {
        super.exposeDataItem();
        if (data != null) {
            List<DataItemElement> itemBeans = data.getElements();
            if (itemBeans != null) {
                for (int i = 0; i < itemBeans.size(); i++) {
                    CardStatistics.reportShown(this, "tab", itemBeans.get(i).getId(), i);
                }
            }
        }
    }
}
