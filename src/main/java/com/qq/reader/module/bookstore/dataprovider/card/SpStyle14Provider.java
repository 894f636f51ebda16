/*
 * Binds a content card with two side-by-side labels and reports exposure and clicks for them as
 * "label" events. Each label shows a title, an optional hot-value line with an icon, a content
 * text and two pictures. The constructor's showSubtitle flag decides whether bindView fills the
 * header row through CardTitleHelper or hides it. bindView needs at least two elements and binds
 * element 0 and element 1 to two fixed sets of views in the same way. Tapping click_view1 or
 * click_view2 opens that element's QUrl and reports its position, and exposeDataItem reports each
 * of the first two elements.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.NamedBean;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

/**
 * 内容卡片，列表2项标签样式
 **/
public class SpStyle14Provider extends BaseDataItem<DataItemBean> {
	
	/**
	 * Number of label slots. bindView needs this many elements, and exposeDataItem reports at most
	 * this many.
	 */
	private int itemCount = 2;
	private Activity activity;
	/**
	 * Set only by the constructor. When false, the header container is hidden instead of bound.
	 */
	private boolean showSubtitle = false;
	
	public SpStyle14Provider(BookstoreCardHost host,boolean showSubtitle) {
		super(host);
		this.showSubtitle = showSubtitle;
		activity = activityRef.get().getActivity();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style14;
	}
	
	@Override
	public boolean bindView() throws Exception {
		ItemViewHolder viewHolder = holder.get();
		List<DataItemElement> elements = data.getElements();
		// With fewer than two elements no view is bound and false is returned, which lets the code
		// below read elements 0 and 1 directly.
		if (elements == null || elements.size() < itemCount) {
			return false;
		}

		// In this layout the header container has the id top, and it is the view hidden when
		// showSubtitle is false.
		View titleContainer = viewHolder.getView(R.id.top);
		if (showSubtitle){
			TextView tvTitle = viewHolder.getView(R.id.tv_subtitle_title);
			ImageView tvIcon = viewHolder.getView(R.id.tv_subtitle_img);
			ImageView tvArrow = viewHolder.getView(R.id.tv_subtitle_arrow);
			TextView tvMore = viewHolder.getView(R.id.tv_subtitle_more);
			CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle, tvIcon, tvArrow, tvMore,true);
		}else {
			titleContainer.setVisibility(View.GONE);
		}
		
		TextView title1 = viewHolder.getView(R.id.tv_title1);
		TextView subTitle1 = viewHolder.getView(R.id.tv_subtitle1);
		TextView content1 = viewHolder.getView(R.id.tv_content1);
		ImageView bg1_1 = viewHolder.getView(R.id.img_cover1);
		ImageView bg1_2 = viewHolder.getView(R.id.img_cover2);
		ImageView icon1 = viewHolder.getView(R.id.iv_icon1);
		
		// Final so the anonymous click listener below can read it.
		final DataItemElement element0 = elements.get(0);
		title1.setText(element0.getTitle());
		StringBuilder s0 = new StringBuilder();
		// The hot line is shown only when both value and unit are non-empty. For example, value
		// "120" with unit "k" gives "120k". If either part is empty, the text and its icon are
		// hidden together.
		if (!TextUtils.isEmpty(element0.getHotValue()) && !TextUtils.isEmpty(element0.getHotUnit())) {
			subTitle1.setText(s0.append(element0.getHotValue()).append(element0.getHotUnit()).toString());
			icon1.setVisibility(View.VISIBLE);
			subTitle1.setVisibility(View.VISIBLE);
		} else {
			icon1.setVisibility(View.GONE);
			subTitle1.setVisibility(View.GONE);
		}
		content1.setText(element0.getContent());
		// Both pictures are loaded only when the element has at least two image entries. Otherwise
		// both views are cleared so they keep no image from an earlier bind.
		if (element0.getImg().length >= 2) {
			ImageLoaderHelper.displayLocalstoreImage(bg1_1, element0.getImg()[0]);
			ImageLoaderHelper.displayLocalstoreImage(bg1_2, element0.getImg()[1]);
		} else {
			bg1_1.setImageDrawable(null);
			bg1_2.setImageDrawable(null);
		}
		viewHolder.getView(R.id.click_view1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QUrlHelper.isQUrl(element0.getQurl())) {
					// Fixed position of this slot, sent as the index in the click report.
					int position = 0;
					QUrlHelper.openQurl(activity,element0.getQurl());
					NamedBean namedBean = element0.getStatParam();
					// A missing stat parameter gives an empty trace id rather than null.
					String traceId = namedBean != null ? namedBean.getName() : "";
					CardStatistics.reportClick(SpStyle14Provider.this,"label",element0.getId(),position,null,traceId);
				}
			}
		});
		
		// The second slot repeats the first slot's binding with its own views. Its listener is set
		// before the texts, which has no visible effect because the listener runs only on tap.
		final DataItemElement element1 = elements.get(1);
		TextView title2 = viewHolder.getView(R.id.tv_title2);
		TextView subTitle2 = viewHolder.getView(R.id.tv_subtitle2);
		TextView content2 = viewHolder.getView(R.id.tv_content2);
		ImageView bg2_1 = viewHolder.getView(R.id.img_cover3);
		ImageView bg2_2 = viewHolder.getView(R.id.img_cover4);
		ImageView icon2 = viewHolder.getView(R.id.iv_icon2);
		viewHolder.getView(R.id.click_view2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QUrlHelper.isQUrl(element1.getQurl())) {
					// Fixed position of the second slot in the click report.
					int position = 1;
					QUrlHelper.openQurl(activity,element1.getQurl());
					NamedBean namedBean = element1.getStatParam();
					String traceId = namedBean != null ? namedBean.getName() : "";
					CardStatistics.reportClick(SpStyle14Provider.this,"label",element1.getId(),position,null,traceId);
				}
			}
		});
		title2.setText(element1.getTitle());
		StringBuilder s1 = new StringBuilder();
		// The same rule as the first slot: the hot line and icon appear only when value and unit
		// are both non-empty.
		if (!TextUtils.isEmpty(element1.getHotValue()) && !TextUtils.isEmpty(element1.getHotUnit())) {
			subTitle2.setText(s1.append(element1.getHotValue()).append(element1.getHotUnit()).toString());
			icon2.setVisibility(View.VISIBLE);
			subTitle2.setVisibility(View.VISIBLE);
		} else {
			icon2.setVisibility(View.GONE);
			subTitle2.setVisibility(View.GONE);
		}
		content2.setText(element1.getContent());
		// The same two-image rule as the first slot, here applied to img_cover3 and img_cover4.
		if (element1.getImg().length >= 2) {
			ImageLoaderHelper.displayLocalstoreImage(bg2_1, element1.getImg()[0]);
			ImageLoaderHelper.displayLocalstoreImage(bg2_2, element1.getImg()[1]);
		} else {
			bg2_1.setImageDrawable(null);
			bg2_2.setImageDrawable(null);
		}
		return true;
	}
	
	@Override
	public void exposeDataItem() {
		super.exposeDataItem();
		// Reporting is skipped entirely when no data or no elements are present.
		if (data == null) {
			return;
		}
		List<DataItemElement> elements = data.getElements();
		if (elements == null || elements.isEmpty()) {
			return;
		}
		// No whole-card shown event is sent here, only one "label" exposure per element, up to
		// two.
		for (int i = 0; i < itemCount && i < elements.size(); ++i) {
			DataItemElement item = elements.get(i);
			NamedBean namedBean = item.getStatParam();
			String traceId = namedBean != null ? namedBean.getName() : "";
			CardStatistics.reportShown(this, "label", item.getId(), i, null, traceId);
		}
	}
	
	@Override
	public long getItemId() {
		// The id is taken from the clock, so it is not tied to the card's data.
		return System.currentTimeMillis();
	}
}
