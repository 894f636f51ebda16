/*
 * Shows a single-book card: the title row, the first element's title, a content line that may
 * begin with a label and a coloured bar, and one cover. bindView needs at least minCount elements.
 * It sets the bottom area's top padding depending on whether the title row is left GONE after
 * CardTitleHelper runs. Tapping opens the element's qurl and reports it with the card's index.
 * exposeDataItem reports the more entry, the card and the first element's id, also under the
 * card's index.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

/**
 * Description : 单本卡片 - Sp_style10 封面+描述
 */
public class SpCardStyle10 extends BaseDataItem<DataItemBean> {
    /**
     * Minimum element count for the card to bind, and the number of elements reported on exposure.
     */
    private int minCount = 1;
    /**
     * Last top padding written to the bottom area: 14dp in pixels when the title row is gone,
     * otherwise 0.
     */
    private int topPadding = 0;
    private Activity activity = activityRef.get().getActivity();

    public SpCardStyle10(BookstoreCardHost host) {
        super(host);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_sp_style10;
    }

    @Override
    public boolean bindView() throws Exception {
        // Returns false when there is no holder or no data, so nothing is bound.
        if (holder == null || data == null) {
            return false;
        }

        ItemViewHolder mViewHolder = holder.get();
        List<DataItemElement> list = data.getElements();
        // A null list, or one shorter than minCount, returns false before any view is touched.
        if (list == null || list.size() < minCount) {
            return false;
        }

        View titleContainer = mViewHolder.getView(R.id.title_container);
        TextView tv_subtitle_title = (TextView) mViewHolder.getView(R.id.tv_subtitle_title);
        ImageView tv_subtitle_img = (ImageView) mViewHolder.getView(R.id.tv_subtitle_img);
        ImageView tv_subtitle_arrow = (ImageView) mViewHolder.getView(R.id.tv_subtitle_arrow);
        TextView tv_subtitle_more = (TextView) mViewHolder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, titleContainer, tv_subtitle_title, tv_subtitle_img, tv_subtitle_arrow, tv_subtitle_more, true);

        final DataItemElement elementModel = list.get(0);

        View bottomView = mViewHolder.getView(R.id.bottom);
        // This is checked after bindTitle, whose outcome decides whether the title row is GONE.
        // When it is GONE, the bottom area gets 14dp of top padding, otherwise 0. The padding is
        // rewritten only when it differs from the current value.
        if (titleContainer.getVisibility() == View.GONE) {
            if (bottomView.getPaddingTop() != ResourceUtil.dip2px(14.0F)) {
                topPadding = ResourceUtil.dip2px(14.0F);
                bottomView.setPadding(bottomView.getPaddingLeft(), topPadding, bottomView.getPaddingRight(), bottomView.getPaddingBottom());
            }
        } else {
            if (bottomView.getPaddingTop() != 0) {
                topPadding = 0;
                bottomView.setPadding(bottomView.getPaddingLeft(), 0, bottomView.getPaddingRight(), bottomView.getPaddingBottom());
            }
        }

        TextView content = (TextView) mViewHolder.getView(R.id.content);

        mViewHolder.setText(R.id.title, elementModel.getTitle());
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // With a label, the text becomes the label, then " | ", then the content, and only the
            // bar is coloured. For the label "Hot", "Hot | " is 6 characters long and the span
            // covers index 4 to 5, which is the "|". Without a label, only the content is shown.
            if (!TextUtils.isEmpty(elementModel.getLable())) {
                sb.append(elementModel.getLable());
                sb.append(" | ");
                sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_C109)), sb.length() - 2, sb.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sb.append(elementModel.getContent());
            content.setText(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView cover = (ImageView) mViewHolder.getView(R.id.iv_cover);
        String[] imgs = elementModel.getImg();
        if (imgs != null && imgs.length > 0) {
            ImageLoader.getInstance().displayImage(imgs[0], cover, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
        }

        mViewHolder.itemView.setOnClickListener(v -> {
            if (QUrlHelper.isQUrl(elementModel.getQurl()) && activity != null) {
                QUrlHelper.openQurl(activity, elementModel.getQurl());
                // The click is reported with the card's index, not the element's position.
                CardStatistics.reportClick(this, "articleid", elementModel.getId(), index);
            }
        });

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
                // With minCount 1, only the first element is reported, and the card's index is
                // used as its position.
                for (int i = 0; i < minCount && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "articleid", elements.get(i).getId(), index);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time in milliseconds, so every call gives a different id.
        return System.currentTimeMillis();
    }
}
