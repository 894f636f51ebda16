/*
 * Holds the icon, title and count views of one category row, which CategoryAdapter fills for each
 * position.
 */
package com.qq.reader.module.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ResourceUtil;

public class CategoryViewHolder
{
	public ImageView iconView;
	public TextView titleView;
	public TextView contentView;
	
	public CategoryViewHolder(View view)
	{
		iconView = (ImageView) view.findViewById(R.id.img_icon);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		contentView = (TextView) view.findViewById(R.id.tv_content);
		// The arrow is made visible only when isOppo() is false; otherwise it keeps the visibility
		// set by the layout.
		if(!BrandChecker.isOppo()){
			view.findViewById(R.id.btn_arrow).setVisibility(View.VISIBLE);
		}		
	}
	
	public void setIconResource(int iconResId)
	{
		this.iconView.setImageResource(iconResId);
	}
	
	public void setTitle(String title)
	{
		this.titleView.setText(title);
	}
	
	public void setCount(int count)
	{
		// The count is passed as the single format argument of total_n_book.
		this.contentView.setText(ResourceUtil.formatString(
							R.string.total_n_book, new Object[]{count}));
	}
}
