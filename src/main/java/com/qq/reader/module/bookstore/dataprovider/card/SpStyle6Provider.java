/*
 * Binds a card with a header row and four category pictures in two rows, content1 and content2,
 * and reports exposure and clicks under "categoryId". bindView needs at least four elements. It
 * maps elements 0 and 1 to img1 and img2 of content1, and elements 2 and 3 to the same ids inside
 * content2, loading each element's first image. Each picture opens its element's QUrl on tap and
 * reports the element's index. exposeDataItem reports the card's "more" exposure and then each of
 * up to four elements.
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
 * 列表4个分类图片样式
 **/
public class SpStyle6Provider extends BaseDataItem<DataItemBean> {

	/**
	 * Number of pictures. bindView needs this many elements, and exposeDataItem reports at most
	 * this many.
	 */
	private int itemCount = 4;
	private Activity activity;

	public SpStyle6Provider(BookstoreCardHost host) {
		super(host);
		// The host's activity is read once here and reused for the header and for opening links on
		// tap.
		activity = activityRef.get().getActivity();
	}

	@Override
	public int getLayoutId() {
		return R.layout.data_item_card_sp_style6;
	}

	@Override
	public boolean bindView() throws Exception {
		ItemViewHolder viewHolder = holder.get();
		List<DataItemElement> elements = data.getElements();
		// With fewer than four elements nothing is bound and false is returned, so indexes 0 to 3
		// below stay in range.
		if (elements == null || elements.size() < itemCount) {
			return false;
		}
		
		View titleContainer = viewHolder.getView(R.id.title_container);
		TextView tvTitle = viewHolder.getView(R.id.tv_subtitle_title);
		ImageView tvIcon = viewHolder.getView(R.id.tv_subtitle_img);
		ImageView tvArrow = viewHolder.getView(R.id.tv_subtitle_arrow);
		TextView tvMore = viewHolder.getView(R.id.tv_subtitle_more);

		CardTitleHelper.bindTitle(this, activity, titleContainer, tvTitle, tvIcon, tvArrow, tvMore,true);

        // Both rows reuse the ids img1 and img2, so each picture is found inside its row container
        // rather than by id alone.
        ImageView cover11 = viewHolder.findViewInParent(R.id.img1, R.id.content1);
        ImageView cover12 = viewHolder.findViewInParent(R.id.img2, R.id.content1);
        ImageView cover21 = viewHolder.findViewInParent(R.id.img1, R.id.content2);
        ImageView cover22 = viewHolder.findViewInParent(R.id.img2, R.id.content2);
        // Only the first image entry of each element is shown.
        ImageLoaderHelper.displayLocalstoreImage(cover11, elements.get(0).getImg()[0]);
        ImageLoaderHelper.displayLocalstoreImage(cover12, elements.get(1).getImg()[0]);
        ImageLoaderHelper.displayLocalstoreImage(cover21, elements.get(2).getImg()[0]);
        ImageLoaderHelper.displayLocalstoreImage(cover22, elements.get(3).getImg()[0]);

        cover11.setOnClickListener(view -> {
            // A tap on an element without a valid QUrl opens nothing and reports nothing. The
            // reported index equals the element's position in the list.
            if(QUrlHelper.isQUrl(elements.get(0).getQurl())){
                QUrlHelper.openQurl(activity,elements.get(0).getQurl());
                CardStatistics.reportClick(this,"categoryId",elements.get(0).getId(),0);
            }
        });
        cover12.setOnClickListener(view -> {
            if(QUrlHelper.isQUrl(elements.get(1).getQurl())){
                QUrlHelper.openQurl(activity,elements.get(1).getQurl());
                CardStatistics.reportClick(this,"categoryId",elements.get(1).getId(),1);
            }
        });
        cover21.setOnClickListener(view -> {
            if(QUrlHelper.isQUrl(elements.get(2).getQurl())){
                QUrlHelper.openQurl(activity,elements.get(2).getQurl());
                CardStatistics.reportClick(this,"categoryId",elements.get(2).getId(),2);
            }
        });
        cover22.setOnClickListener(view -> {
            if(QUrlHelper.isQUrl(elements.get(3).getQurl())){
                QUrlHelper.openQurl(activity,elements.get(3).getQurl());
                CardStatistics.reportClick(this,"categoryId",elements.get(3).getId(),3);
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
		// Stops at the smaller of four and the list size. For example, three elements report
		// indexes 0 to 2.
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
