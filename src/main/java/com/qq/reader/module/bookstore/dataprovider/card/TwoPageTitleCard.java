/*
 * Binds a section header from the first element. The content text is always set, while the read
 * count and fire icon appear only when the element has a hot value. In that case the count reads
 * as the hot value and unit after a fixed prefix.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;

import java.util.List;

/**
 * 两页面分区Title
 */
public class TwoPageTitleCard extends BaseDataItem<DataItemBean> {

	public TwoPageTitleCard(BookstoreCardHost activity) {
		super(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_two_page_title;
	}

	@Override
	public boolean bindView() throws Exception {
		boolean isBind = false;
		ItemViewHolder vh = holder.get();
		List<DataItemElement> elements = data.getElements();
		// With no elements the card stays unbound and the views are left as they were.
		if (elements != null && elements.size() > 0) {
			DataItemElement ele = elements.get(0);
			// The count and the icon are shown or hidden together, so the icon never appears
			// without a number.
			if (TextUtils.isEmpty(ele.getHotValue())) {
				vh.setVisible(R.id.read_count, false);
				vh.setVisible(R.id.icon_fire, false);
			} else {
				vh.setVisible(R.id.read_count, true);
				vh.setVisible(R.id.icon_fire, true);
				vh.setText(R.id.read_count, "本周" + ele.getHotValue() + ele.getHotUnit());
			}

			vh.setText(R.id.content , ele.getContent());
			isBind = true;
		}
		return isBind;
	}
}
