/*
 * Binds a card with a header row and two category pictures, and reports exposure and clicks under
 * "categoryId". bindView needs at least two elements and loads the first image entry of each into
 * img1 and img2. Each picture opens its element's QUrl and reports its index when tapped.
 * exposeDataItem reports the card's "more" exposure and then each of up to two elements.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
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
 * 列表2个分类图片样式
 **/
public class SpStyle15Provider extends BaseDataItem<DataItemBean> {

	/**
	 * Number of pictures. bindView needs this many elements, and exposeDataItem reports at most
	 * this many.
	 */
	private int itemCount = 2;
	private Activity activity;

	public SpStyle15Provider(BookstoreCardHost host) {
		super(host);
		activity = activityRef.get().getActivity();
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style15;
	}

	@Override
	public boolean bindView() throws Exception {
		ItemViewHolder viewHolder = holder.get();
		final List<DataItemElement> elements = data.getElements();
		// With fewer than two elements nothing is bound and false is returned, so elements 0 and 1
		// can be read directly below.
		if (elements == null || elements.size() < itemCount) {
			return false;
		}
		
		View titleContainer = viewHolder.getView(R.id.title_container);
		TextView tvTitle = viewHolder.getView(R.id.tv_subtitle_title);
		ImageView tvIcon = viewHolder.getView(R.id.tv_subtitle_img);
		ImageView tvArrow = viewHolder.getView(R.id.tv_subtitle_arrow);
		TextView tvMore = viewHolder.getView(R.id.tv_subtitle_more);

		CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle, tvIcon, tvArrow, tvMore,true);
		
		ImageView cover1 = viewHolder.getView(R.id.img1);
		ImageView cover2 = viewHolder.getView(R.id.img2);
		// Only the first image of each element is used. Element 0 goes to img1 and element 1 to
		// img2.
		ImageLoaderHelper.displayLocalstoreImage(cover1, elements.get(0).getImg()[0]);
		ImageLoaderHelper.displayLocalstoreImage(cover2, elements.get(1).getImg()[0]);

		cover1.setOnClickListener(view -> {
			// The tap is ignored unless the QUrl is valid and an activity was obtained at
			// construction.
			if(QUrlHelper.isQUrl(elements.get(0).getQurl()) && activity != null){
				QUrlHelper.openQurl(activity,elements.get(0).getQurl());
				CardStatistics.reportClick(this,"categoryId",elements.get(0).getId(),0);
			}
		});
		cover2.setOnClickListener(view -> {
			if(QUrlHelper.isQUrl(elements.get(1).getQurl()) && activity != null){
				QUrlHelper.openQurl(activity,elements.get(1).getQurl());
				CardStatistics.reportClick(this,"categoryId",elements.get(1).getId(),1);
			}
		});
		return true;
	}

	@Override
	public void exposeDataItem() {
		super.exposeDataItem();
		if (data == null) {
			return;
		}
		List<DataItemElement> elements = data.getElements();
		// Only a null list stops reporting. An empty list still sends the "more" exposure, and the
		// loop then runs zero times.
		if (elements == null) {
			return;
		}
		CardStatistics.reportShownMore(this);
		for (int i = 0; i < itemCount && i < elements.size(); i++) {
			CardStatistics.reportShown(this,"categoryId",elements.get(i).getId(),i);
		}
	}

	@Override
	public long getItemId() {
		// The id is taken from the clock, so it is not tied to the card's data.
		return System.currentTimeMillis();
	}
}
