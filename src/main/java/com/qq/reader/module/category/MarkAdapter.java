/*
 * Binds reading records (Mark) to bookshelf rows through BookViewHolder, and picks the row layout
 * by a device brand check when a row is first inflated. The marks list is the selection: in any
 * list type other than 10101, each row shows a check box that is ticked when its Mark is in that
 * list. Cover images load asynchronously, and a failed load switches the row to the file-type
 * label taken from the file path.
 */
package com.qq.reader.module.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.module.bookshelf.adapter.BookshelfBaseAdapter;

import java.util.ArrayList;

/**
 * 阅读记录列表适配器
 */
public class MarkAdapter extends BookshelfBaseAdapter
{
	public Context context;

	// 10101 为普通列表模式，其余值显示勾选框
	private int listType = 10101;
	/**
	 * Checked with contains, so selection depends on how Mark defines equals.
	 */
	private ArrayList<Mark> marks = new ArrayList<Mark>();
	
	public MarkAdapter(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public void setMarks(ArrayList<Mark> marks) {
		this.marks = marks;
	}

	
	public void setListType(int listType) {
		this.listType = listType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BookViewHolder holder;
		if (convertView == null)
		{
			if(BrandChecker.isOppo())
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.category_detail_list_item, null);
			}else
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.bookshelf_list_item, null);
			}
			
			holder = new BookViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BookViewHolder) convertView.getTag();
		}
		
		Mark item = (Mark) getItem(position);
		if (item != null)
		{
			boolean flag = item.isChapterHidden(); 
			String chapterName = item.getChapterName();			
			
			holder.setName(item.getBookName());
			holder.storeTitleHash(item.getBookName());
			
			holder.setTingTagVisible(item.getBookType() == 4);
			// A hidden chapter or an empty chapter name shows the progress text instead.
			if (flag || chapterName.length() <= 0)
				holder.setChapter(item.getProgressText());
			else
				holder.setChapter(chapterName);
			// The later checks overwrite the chapter line: limit-free text replaces it, and an
			// unexpired VIP-free period replaces both.
			if(item.isLimitFree())
			{
				String type = context.getResources().getString(R.string.price_info_limitfree);
				String laestTime = DateTimeUtils.getRemainingTimeText(item.getLimitFreeEndTime());
				// The remaining time is appended after a full-width comma only when it is
				// non-empty.
				if (!TextUtils.isEmpty(laestTime))
					type = type + "，" + laestTime;
				holder.setChapter(type);
			}
			if (item.isVipFree() && item.getVipFreeEndTime() > ChannelHelper.currentTime)
			{
				holder.setChapter(ReaderApplication.getInstance().getString(R.string.free_for_vip_until) + ChannelHelper.formatDate(item.getVipFreeEndTime()));
			}
			
			if (listType == 10101) {
				holder.setCheckBoxVisible(false);
			} else {
				holder.setCheckBoxVisible(true);
				holder.setChecked(marks.contains(item));
			}

			
			holder.setPrivateTagVisible(item.isPrivate());
			// The type label starts hidden on every bind, because a recycled row may still show it
			// from a failed load for another book.
			holder.hideType();
			final String path = item.getFilePath();
			final BookViewHolder theHolder = holder;
			// path and theHolder are final copies so the anonymous listener can use them after
			// getView returns.
			ImageLoader.getInstance().displayImage(item.getCoverUrl(), holder.coverView, ImageLoaderHelper.getLocalstoreImageOptions(), new ImageLoadListener(){
				@Override
				public void onLoadingFailed(String url, View view, FailReason reason)
				{
					theHolder.setTypeFromPath(path);
				}}, 1);

		}
		
		return convertView;
	}
}
