/*
 * Binds a bookstore card that shows a header row and three books, each with a cover, a title and
 * an author, and reports exposure and clicks for them. bindView needs at least three elements in
 * data. It fills the slots tv_titleN, tv_subtitleN and iv_coverN for N from 1 to 3, looking up
 * each id by name. Tapping a cover opens that element's QUrl in the activity kept from
 * construction and reports a "bid" click with the element's position. exposeDataItem reports the
 * card, its id under "rankId", and each of the first three elements.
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
import com.qq.reader.module.bookstore.dataprovider.bean.NamedBean;
import com.qq.reader.module.bookstore.dataprovider.util.CardStatistics;
import com.qq.reader.module.bookstore.dataprovider.util.CardTitleHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

/**
 * 列表3个推书样式
 **/
public class SpStyle13Provider extends BaseDataItem<DataItemBean> {

	/**
	 * Number of book slots in the layout. bindView refuses data with fewer elements, and both
	 * loops stop at this count.
	 */
	private int itemCount = 3;
	private Activity activity;

	public SpStyle13Provider(BookstoreCardHost host) {
		super(host);
		// The host's activity is read once here and reused for the header and for opening links on
		// tap.
		activity = activityRef.get().getActivity();
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style13;
	}

	@Override
	public boolean bindView() throws Exception {
		ItemViewHolder viewHolder = holder.get();
		List<DataItemElement> elements = data.getElements();
		// With fewer than three elements no view is touched and false is returned, so the loop
		// below can index 0 to 2 without its own bounds checks.
		if (elements == null || elements.size() < itemCount) {
			return false;
		}
		
		View titleContainer = viewHolder.getView(R.id.title_container);
		TextView tvTitle = viewHolder.getView(R.id.tv_subtitle_title);
		ImageView tvIcon = viewHolder.getView(R.id.tv_subtitle_img);
		ImageView tvArrow = viewHolder.getView(R.id.tv_subtitle_arrow);
		TextView tvMore = viewHolder.getView(R.id.tv_subtitle_more);

		CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle, tvIcon, tvArrow, tvMore,true);
		for (int i = 0; i < itemCount; ++i) {
			// Ids are built from the 1-based slot number. For example, i = 1 gives "tv_title2",
			// "tv_subtitle2" and "iv_cover2", each resolved against ReaderConstants.CardIdKeys.
			int titleId = CommonUtility.getResourceIdByName("tv_title" + (i + 1), ReaderConstants.CardIdKeys.class);
			int subtitleId = CommonUtility.getResourceIdByName("tv_subtitle" + (i + 1), ReaderConstants.CardIdKeys.class);
			int coverId = CommonUtility.getResourceIdByName("iv_cover" + (i + 1), ReaderConstants.CardIdKeys.class);
			TextView title = viewHolder.getView(titleId);
			TextView subTitle = viewHolder.getView(subtitleId);
			ImageView cover = viewHolder.getView(coverId);
			title.setText(elements.get(i).getTitle());
			subTitle.setText(elements.get(i).getAuthor());
			// Only the first entry of the element's image array is shown.
			ImageLoaderHelper.displayLocalstoreImage(cover, elements.get(i).getImg()[0]);
			
			// Copy of the loop counter so the click lambda can capture it.
			int itemIndex = i;
			viewHolder.getView(coverId).setOnClickListener(view -> {
				DataItemElement item = elements.get(itemIndex);
				// A tap on an element without a valid QUrl opens nothing and reports nothing.
				if (item != null && (QUrlHelper.isQUrl(item.getQurl()))) {
					QUrlHelper.openQurl(activity,item.getQurl());
					NamedBean namedBean = item.getStatParam();
					// A missing stat parameter gives an empty trace id rather than null.
					String traceId = namedBean != null ? namedBean.getName() : "";
					CardStatistics.reportClick(this,"bid",item.getId(),itemIndex,null,traceId);
				}
			});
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
		if (elements == null || elements.isEmpty()) {
			return;
		}
		CardStatistics.reportShown(this);
		CardStatistics.reportShown(this,"rankId",data.getId());
		// Stops at the smaller of three and the list size, so a list of two reports positions 0
		// and 1 only.
		for (int i = 0; i < itemCount && i < elements.size(); ++i) {
			DataItemElement item = elements.get(i);
			NamedBean namedBean = item.getStatParam();
			String traceId = namedBean != null ? namedBean.getName() : "";
			CardStatistics.reportShown(this, "bid", item.getId(), i,null,traceId);
		}
	}
	
	@Override
	public long getItemId() {
		// The id comes from the clock at call time, so it is not tied to the card's data and
		// differs between calls made in different milliseconds.
		return System.currentTimeMillis();
	}

}
