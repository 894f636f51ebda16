/*
 * Shows a single-article card: the title row, the first element's title, an optional label with a
 * coloured bar before the content, and one cover. bindView needs at least minCount elements and,
 * unlike SpCardStyle10, leaves the bottom padding as the layout defines it. Tapping a valid qurl
 * opens it and reports the article id. exposeDataItem reports the card, its more entry and the
 * first element at position 0.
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
 * Description : 单本卡片 - Sp_style12 封面+描述
 */
public class SpCardStyle12 extends BaseDataItem<DataItemBean> {
    /**
     * Minimum element count to bind, and the cap on per-element exposure entries.
     */
    private int minCount = 1;
    private Activity activity = activityRef.get().getActivity();

    public SpCardStyle12(BookstoreCardHost host) {
        super(host);
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_sp_style12;
    }

    @Override
    public boolean bindView() throws Exception {
        // Returns false when there is no holder or no data.
        if (holder == null || data == null) {
            return false;
        }

        ItemViewHolder mViewHolder = holder.get();
        List<DataItemElement> list = data.getElements();
        // A null list, or one shorter than minCount, returns false before any view is bound.
        if (list == null || list.size() < minCount) {
            return false;
        }

        View titleContainer = mViewHolder.getView(R.id.title_container);
        TextView tv_subtitle_title = (TextView) mViewHolder.getView(R.id.tv_subtitle_title);
        ImageView tv_subtitle_img = (ImageView) mViewHolder.getView(R.id.tv_subtitle_img);
        ImageView tv_subtitle_arrow = (ImageView) mViewHolder.getView(R.id.tv_subtitle_arrow);
        TextView tv_subtitle_more = (TextView) mViewHolder.getView(R.id.tv_subtitle_more);
        TextView content = (TextView) mViewHolder.getView(R.id.content);
        CardTitleHelper.bindTitle(this, activity, titleContainer, tv_subtitle_title, tv_subtitle_img, tv_subtitle_arrow, tv_subtitle_more, true);

        final DataItemElement elementModel = list.get(0);

        mViewHolder.setText(R.id.title, elementModel.getTitle());
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // With a label, the text reads label, " | ", content, and only the bar is coloured.
            // For "Top", "Top | " has length 6 and the span covers index 4 to 5.
            if (!TextUtils.isEmpty(elementModel.getLable())) {
                sb.append(elementModel.getLable());
                sb.append(" | ");
                sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_C109)), sb.length() - 2, sb.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sb.append(elementModel.getContent());
            content.setText(sb);
        } catch (Exception e) {
            // A failure while building the text is printed, and binding continues with the cover
            // and the click handler.
            e.printStackTrace();
        }

        ImageView cover = (ImageView) mViewHolder.getView(R.id.iv_cover);
        String[] imgs = elementModel.getImg();
        // Only the first image URL is used, and a null or empty array loads nothing.
        if (imgs != null && imgs.length > 0) {
            ImageLoader.getInstance().displayImage(imgs[0], cover, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
        }

        mViewHolder.itemView.setOnClickListener(v -> {
            if (QUrlHelper.isQUrl(elementModel.getQurl()) && activity != null) {
                QUrlHelper.openQurl(activity, elementModel.getQurl());
                // The click is reported only after a valid qurl was opened with a non-null
                // activity, carrying the article id without a position.
                CardStatistics.reportClick(this, "articleid", elementModel.getId());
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
                CardStatistics.reportShown(this);
                CardStatistics.reportShownMore(this);
                // With minCount 1, only the first element is reported, at position 0.
                for (int i = 0; i < minCount && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "articleid", elements.get(i).getId(), i);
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
