/*
 * Binds a book-store card that shows three books side by side, each with a tag, cover, title and
 * author, under a title row drawn by CardTitleHelper. When the constructor flag is true, setData
 * hands the element list to CardTitleHelper.shuffleElements before any bind reads it. bindView
 * fills the three slots from elements 0 to 2. It also makes each slot open its element's link and
 * report a click with its position. exposeDataItem reports the card and each shown book to
 * CardStatistics.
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

public class BookCoverH3Card extends BaseDataItem<DataItemBean> {

    /**
     * Number of book slots in the layout; bindView refuses lists shorter than this, and
     * exposeDataItem reports at most this many elements.
     */
    private int itemCount = 3;
    /**
     * Field initializers run after super(helper) returns, so this reads the activity once per
     * card; click handlers skip navigation and reporting when it is null.
     */
    private Activity activity = activityRef.get().getActivity();
    private boolean reportEnabled;

    public BookCoverH3Card(BookstoreCardHost helper, boolean reportEnabled) {
        super(helper);
        this.reportEnabled = reportEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_item_card_mcover_h3;
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
        // With the flag false, this class leaves the list out of the shuffleElements call.
        if (data != null && this.reportEnabled) {
            CardTitleHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public boolean bindView() throws Exception {
        ItemViewHolder holder = this.holder.get();
        List<DataItemElement> elements = data.getElements();
        // Returning false tells the caller the card could not be bound; with two elements nothing
        // is drawn, though exposeDataItem still reports both.
        if (elements == null || elements.size() < itemCount) {
            return false;
        }
        View titleContainer = holder.getView(R.id.title_container);
        TextView mSubTitleContent = (TextView) holder.getView(R.id.tv_subtitle_title);
        ImageView mSubTitleContentArrow = (ImageView) holder.getView(R.id.tv_subtitle_img);
        ImageView mSubTitleMoreArrow = (ImageView) holder.getView(R.id.tv_subtitle_arrow);
        TextView mSubTitleMore = (TextView) holder.getView(R.id.tv_subtitle_more);
        CardTitleHelper.bindTitle(this, activity, titleContainer, mSubTitleContent, mSubTitleContentArrow, mSubTitleMoreArrow, mSubTitleMore, true);
        for (int i = 0; i < itemCount; i++) {
            // Slot views are found by name: i = 0 looks up cl_book1 in ReaderConstants.CardIdKeys,
            // so slot numbers are one higher than element indexes.
            int contentRv = CommonUtility.getResourceIdByName("cl_book" + (i + 1), ReaderConstants.CardIdKeys.class);
            final DataItemElement element = elements.get(i);
            // Copied to an effectively final local so the click lambda captures this iteration's
            // position.
            final int index = i;

            TextView tagTv = (TextView) holder.findViewInParent(R.id.tv_tag_text, contentRv);
            CardTitleHelper.bindTag(element.getLable(), element.getItemSex(), tagTv);

            ImageView mCoverImg = (ImageView) holder.findViewInParent(R.id.iv_cover, contentRv);
            // Only the first entry of the element's image array is shown.
            ImageLoaderHelper.displayLocalstoreImage(mCoverImg, element.getImg()[0]);

            TextView mBookTitle = (TextView) holder.findViewInParent(R.id.tv_title, contentRv);
            mBookTitle.setText(element.getTitle());

            TextView authorTv = (TextView) holder.findViewInParent(R.id.tv_text2, contentRv);
            authorTv.setText(element.getAuthor());
            authorTv.setVisibility(View.VISIBLE);

            View mRootView = holder.getView(contentRv);
            // The click is ignored unless the element's link passes QUrlHelper.isQUrl and an
            // activity is available; the report is sent only after the link is opened.
            mRootView.setOnClickListener(v -> {
                if (QUrlHelper.isQUrl(element.getQurl()) && activity != null) {
                    QUrlHelper.openQurl(activity, element.getQurl());
                    CardStatistics.reportClick(this, "bid", element.getId(), index);
                }
            });
        }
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
                // Bounded by both itemCount and the list size, so a short list reports only the
                // books it has, e.g. two reports for a two-element list.
                for (int i = 0; i < itemCount && i < elements.size(); i++) {
                    CardStatistics.reportShown(this, "bid", elements.get(i).getId(), i);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time, so the id is not tied to the data.
        return System.currentTimeMillis();
    }
}
