/*
 * Shows a titled card of four elements. It is not bound when fewer than four exist, and only the
 * first four are used when there are more. Each slot gets a title, a hot value with its unit, and
 * the first image. Tapping a slot's image opens the element's link and reports a click labelled
 * "label" with the slot index. Slot views are found by names such as "tv_title1" or "img4",
 * resolved against ReaderConstants.CardIdKeys. Exposure reports the card and each element present,
 * up to four.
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

public class FourItemCard extends BaseDataItem<DataItemBean> {

	private int itemCount = 4;
	private Activity activity;

	public FourItemCard(BookstoreCardHost activity) {
		super(activity);
		// The activity is read from activityRef once at construction and is used for the title and
		// for opening links.
		this.activity = activityRef.get().getActivity();
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style8;
	}

	@Override
	public boolean bindView() throws Exception {
		boolean isBind = false;
		ItemViewHolder vh = holder.get();

		final List<DataItemElement> elements = data.getElements();
		// Anything under four elements leaves the card unbound, because the layout has exactly
		// four slots.
		if (elements == null || elements.size() < itemCount)
			return false;

		View titleContainer = vh.getView(R.id.title_container);
		TextView tvTitle = (TextView) vh.getView(R.id.tv_subtitle_title);
		ImageView imgTitle = (ImageView) vh.getView(R.id.tv_subtitle_img);
		ImageView imgMore = (ImageView) vh.getView(R.id.tv_subtitle_arrow);
		TextView tvMore = (TextView) vh.getView(R.id.tv_subtitle_more);
		CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle,
				imgTitle, imgMore, tvMore, true);

		for (int i = 0; i < itemCount; i++) {
			// For i = 0 this resolves "tv_title1", "tv_subtitle1" and "img1"; the numbers run from
			// 1 to 4.
			int tvTitIndex = CommonUtility.getResourceIdByName(
					"tv_title" + (i + 1),
					ReaderConstants.CardIdKeys.class);
			int tvSubIndex = CommonUtility.getResourceIdByName(
					"tv_subtitle" + (i + 1),
					ReaderConstants.CardIdKeys.class);
			int imgIndex = CommonUtility.getResourceIdByName("img"
					+ (i + 1), ReaderConstants.CardIdKeys.class);
			TextView tvTit = (TextView) vh.getView(tvTitIndex);
			TextView tvSub = (TextView) vh.getView(tvSubIndex);
			final ImageView img = (ImageView) vh.getView(imgIndex);

			final DataItemElement ele = elements.get(i);

			tvTit.setText(ele.getTitle());
			// The hot value and its unit are joined with no separator.
			tvSub.setText(ele.getHotValue() + ele.getHotUnit());
			ImageLoaderHelper.displayLocalstoreImage(img,
					ele.getImg()[0]);
			final int itemIndex = i;
			vh.getView(imgIndex).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The element is re-read from the list by the captured slot index at click
					// time; the report uses that same index as its position.
					final DataItemElement ele = elements.get(itemIndex);
					if (QUrlHelper.isQUrl(ele.getQurl())) {
						QUrlHelper.openQurl(activity, ele.getQurl());
						CardStatistics.reportClick(FourItemCard.this, "label", ele.getId(), itemIndex);
					}

				}
			});

		}

		isBind = true;
		return isBind;
	}

	@Override
	public void exposeDataItem() {
		super.exposeDataItem();
		if(data != null) {
			List<DataItemElement> elements = data.getElements();
			if (elements != null) {
				CardStatistics.reportShownMore(this);
				CardStatistics.reportShown(this);
				// Taking the minimum lets a list shorter than four still report the elements it
				// has.
				int count = Math.min(itemCount, elements.size());
				for (int i = 0; i < count; i++) {
					DataItemElement ele = elements.get(i);
					CardStatistics.reportShown(this, "label", ele.getId(), i);
				}
			}
		}
	}

	/**
	 * Returns the current time in milliseconds, so the id changes between calls made at different
	 * times and is not stable for the card.
	 */
	@Override
	public long getItemId() {
		long timeId;
		timeId = System.currentTimeMillis();
		return timeId;
	}
}
