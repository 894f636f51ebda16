/*
 * Shows a titled card with two element panels, found by the names "item1" and "item2". Each panel
 * gets its own background drawable and top-strip colour from two parallel arrays indexed by
 * position, plus a title, a hot value and three images. Tapping a panel opens its link when
 * QUrlHelper accepts it; no click or exposure statistics are sent. The card is not bound when
 * holder or data is missing or when fewer than two elements exist.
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
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

public class ScrollCard extends BaseDataItem<DataItemBean> {

	/**
	 * Must not exceed the length of bgDrawables or textColors, because both arrays are indexed by
	 * the panel position.
	 */
	private int itemCount = 2;
	/**
	 * Entry 0 styles the first panel and entry 1 styles the second; textColors follows the same
	 * order.
	 */
	private int[] bgDrawables = { R.drawable.bg_sroll_style1,
			R.drawable.bg_sroll_style2, };
	private int[] textColors = { R.color.card_scroll_top_color1,
			R.color.card_scroll_top_color2 };
	private Activity activity;

	public ScrollCard(BookstoreCardHost activity) {
		super(activity);
		this.activity = activityRef.get().getActivity();

	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style7;
	}

	@Override
	public boolean bindView() throws Exception {
		boolean isBind = false;
		if (holder != null && data != null) {
			ItemViewHolder vh = holder.get();
			List<DataItemElement> endements = data.getElements();
			if (endements == null || endements.size() < itemCount)
				return false;
			View titleContainer = vh.getView(R.id.title_container);
			TextView tvTitle = (TextView) vh.getView(R.id.tv_subtitle_title);
			ImageView imgTitle = (ImageView) vh.getView(R.id.tv_subtitle_img);
			ImageView imgMore = (ImageView) vh.getView(R.id.tv_subtitle_arrow);
			TextView tvMore = (TextView) vh.getView(R.id.tv_subtitle_more);
			CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle,
					imgTitle, imgMore, tvMore, true);

			// For i = 0 this resolves "item1"; the panel container is then styled with index i of
			// both arrays.
			for (int i = 0; i < itemCount; i++) {
				int key = CommonUtility.getResourceIdByName(
						"item" + (i + 1),
						ReaderConstants.CardIdKeys.class);
				View container = vh.getView(key);
				container.setBackground(activity.getResources().getDrawable(
						bgDrawables[i]));
				// Both panels share the same child ids, so each child is looked up inside the
				// panel given by key.
				vh.findViewInParent(R.id.top_style, key).setBackgroundColor(
						activity.getResources().getColor(textColors[i]));
				TextView tv = (TextView) vh.findViewInParent(R.id.title, key);
				TextView tvReadCount = (TextView) vh.findViewInParent(
						R.id.read_count, key);
				ImageView imgLeftView = (ImageView) vh.findViewInParent(
						R.id.img_left, key);
				ImageView imgRightView = (ImageView) vh.findViewInParent(
						R.id.img_right, key);
				ImageView imgCenterView = (ImageView) vh.findViewInParent(
						R.id.img_center, key);

				final DataItemElement ele = endements.get(i);

				tv.setText(ele.getTitle());
				// The hot value and its unit are joined with no separator.
				tvReadCount.setText(ele.getHotValue() + ele.getHotUnit());
				String[] imgs = ele.getImg();
				// Images load only when at least three urls exist: index 0 centre, 1 left, 2
				// right. With fewer urls the image views are cleared.
				if (imgs.length >= 3) {
					ImageLoader.getInstance().displayImage(imgs[0],
							imgCenterView,
							ImageLoaderHelper.getLocalstoreImageOptions(), 0);
					ImageLoader.getInstance().displayImage(imgs[1],
							imgLeftView,
							ImageLoaderHelper.getLocalstoreImageOptions(), 0);
					ImageLoader.getInstance().displayImage(imgs[2],
							imgRightView,
							ImageLoaderHelper.getLocalstoreImageOptions(), 0);
				} else {
					imgCenterView.setImageDrawable(null);
					imgLeftView.setImageDrawable(null);
					imgRightView.setImageDrawable(null);
				}

				// Only a qurl accepted by QUrlHelper opens; any other link does nothing.
				vh.getView(key).setOnClickListener(v -> {
					if(QUrlHelper.isQUrl(ele.getQurl())){
						QUrlHelper.openQurl(activity, ele.getQurl());
					}
				});

			}
			isBind = true;
		}
		return isBind;
	}

}
