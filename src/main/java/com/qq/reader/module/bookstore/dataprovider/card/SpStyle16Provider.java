/*
 * Binds a content card with a header row and four labels, laid out as two groups, item1 and item2,
 * of two labels each. Every label shows a title, a hot value with its unit, and two pictures.
 * bindView needs at least four elements and walks the groups using the field index2, which holds
 * the first element index of the current group: group 1 shows elements 0 and 1, and group 2 shows
 * elements 2 and 3. Each label's shadow view opens its element's QUrl on tap and reports a click.
 * exposeDataItem reports the card, its "more" exposure and each of up to four elements as "label".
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

/**
 * 内容卡片，两组共4项样式
 **/
public class SpStyle16Provider extends BaseDataItem<DataItemBean> {
	
	/**
	 * Total labels across both groups. The loop runs itemCount/2 = 2 times.
	 */
	private final int itemCount = 4;
	/**
	 * Start index of the group being bound. Because it is a field, it keeps its last value between
	 * binds.
	 */
	private int index2 = 0;
	private Activity activity;

	public SpStyle16Provider(BookstoreCardHost host) {
		super(host);
		activity = activityRef.get().getActivity();
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style16;
	}
	
	@Override
	public boolean bindView() throws Exception {
		ItemViewHolder viewHolder = holder.get();
		final List<DataItemElement> elements = data.getElements();
		// With fewer than four elements nothing is bound and false is returned, so indexes 0 to 3
		// below stay in range.
		if (elements == null || elements.size() < itemCount) {
			return false;
		}

		View titleContainer = viewHolder.getView(R.id.top);

		TextView tvTitle = viewHolder.getView(R.id.tv_subtitle_title);
		ImageView tvIcon = viewHolder.getView(R.id.tv_subtitle_img);
		ImageView tvArrow = viewHolder.getView(R.id.tv_subtitle_arrow);
		TextView tvMore = viewHolder.getView(R.id.tv_subtitle_more);
		CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle, tvIcon, tvArrow, tvMore,true);

		// Reset because the loop leaves index2 at 4. Without this reset, a second bind would start
		// past the end of the list.
		index2 = 0;
		// 每组布局展示两项
		for (int i = 0; i < itemCount/2; ++i) {
            // i = 0 gives the container id "item1" and i = 1 gives "item2". The same child ids are
            // then looked up inside that container.
            int resourceId = CommonUtility.getResourceIdByName("item" + (i + 1), ReaderConstants.CardIdKeys.class);
            TextView title1 = viewHolder.findViewInParent(R.id.tv_title1, resourceId );
            TextView subTitle1 = viewHolder.findViewInParent(R.id.tv_subtitle1, resourceId );
            ImageView cover1 = viewHolder.findViewInParent(R.id.img_cover1, resourceId );
            ImageView cover2 = viewHolder.findViewInParent(R.id.img_cover2, resourceId );
            TextView title2 = viewHolder.findViewInParent(R.id.tv_title2, resourceId );
            TextView subTitle2 = viewHolder.findViewInParent(R.id.tv_subtitle2, resourceId );
            ImageView cover3 = viewHolder.findViewInParent(R.id.img_cover3, resourceId );
            ImageView cover4 = viewHolder.findViewInParent(R.id.img_cover4, resourceId );

            title1.setText(elements.get(index2).getTitle());
			// Value and unit are joined directly. For example, "120" and "k" give "120k".
			subTitle1.setText(elements.get(index2).getHotValue() + elements.get(index2).getHotUnit());
            title2.setText(elements.get(index2 + 1).getTitle());
			subTitle2.setText(elements.get(index2 +1).getHotValue()+elements.get(index2 + 1).getHotUnit());
			
			// Each element's image count is checked before its images are read.
			if (elements.get(index2).getImg().length >= 2) {
                ImageLoaderHelper.displayLocalstoreImage(cover1, elements.get(index2).getImg()[0]);
                ImageLoaderHelper.displayLocalstoreImage(cover2, elements.get(index2).getImg()[1]);
			} else {
				cover1.setImageDrawable(null);
				cover2.setImageDrawable(null);
			}
			if (elements.get(index2 + 1).getImg().length >= 2) {
                ImageLoaderHelper.displayLocalstoreImage(cover3, elements.get(index2 + 1).getImg()[0]);
                ImageLoaderHelper.displayLocalstoreImage(cover4, elements.get(index2 + 1).getImg()[1]);
			} else {
				cover3.setImageDrawable(null);
				cover4.setImageDrawable(null);
			}

			// Snapshot of index2 for the listeners, since index2 moves on before any tap happens.
			int finalIndex = index2;
			viewHolder.findViewInParent(R.id.bg_shadow1, resourceId).setOnClickListener(view -> {
				// The size is checked again at tap time, against the list captured when the card
				// was bound.
				if(elements.size() > finalIndex){
					DataItemElement element = elements.get(finalIndex);
					if(QUrlHelper.isQUrl(element.getQurl())&& activity != null){
						QUrlHelper.openQurl(activity,element.getQurl());
						// The left label of each group reports under "bid" with the element's
						// index.
						CardStatistics.reportClick(this,"bid",element.getId(),finalIndex);
					}
				}
			});
            viewHolder.findViewInParent(R.id.bg_shadow2, resourceId).setOnClickListener(view -> {
            	if(elements.size() > finalIndex + 1){
            		DataItemElement element = elements.get(finalIndex+1);
            		if(QUrlHelper.isQUrl(element.getQurl())&& activity != null){
            			QUrlHelper.openQurl(activity,element.getQurl());
            			// The right label reports under "label" with index finalIndex + 1, that is
            			// 1 or 3.
            			CardStatistics.reportClick(this,"label",element.getId(),finalIndex+1);
					}
				}
            });
            // Moves to the next group's first element: 2 after i = 0, and 4 after i = 1.
            index2 = (i + 1) * 2;
        }
        return true;
	}
	
	@Override
	public void exposeDataItem() {
		super.exposeDataItem();
		if (data == null) {
			return;
		}
		List<DataItemElement> elements = data.getElements();
		if (elements == null) {
			return;
		}
		// Sends the card exposure and the "more" exposure even when the list is empty. Only a null
		// list stops them.
		CardStatistics.reportShown(this);
		CardStatistics.reportShownMore(this);
		for (int i = 0; i < itemCount && i < elements.size(); ++i) {
			CardStatistics.reportShown(this, "label", elements.get(i).getId(), i);
		}
	}
	
	@Override
	public long getItemId() {
		// The id is taken from the clock, so it is not tied to the card's data.
		return System.currentTimeMillis();
	}
	
}
