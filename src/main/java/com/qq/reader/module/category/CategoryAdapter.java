/*
 * Feeds a list of MetroItem categories to a list view, one row per item, and recycles rows through
 * a CategoryViewHolder kept in the view's tag. Each row shows an icon chosen by item id, the
 * display name and a book count.
 */
package com.qq.reader.module.category;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.MetroItem;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter
{
	private Context context;
	private Handler handler;
	private ArrayList<MetroItem> items;
	
	public CategoryAdapter(Context context, Handler handler, ArrayList<MetroItem> items)
	{
		this.context = context;
		this.handler = handler;
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// An out-of-range position or a null list gives null, which getView skips, so the row
		// keeps whatever it last showed.
		return (items != null && position >= 0 && position < items.size()) ?  items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CategoryViewHolder holder;
		
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.category_index_list_item, null);
			holder = new CategoryViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		MetroItem item = (MetroItem) getItem(position);
		if (item != null)
		{
			int iconResId;
			// Ids 10001 and 10002 get their own drawables; every other id uses the default icon.
			if (item.getId() == 10001)
			{
				iconResId = R.drawable.category_icon_cloud;
			}
			else if (item.getId() == 10002)
			{
				iconResId = R.drawable.category_icon_local;
			}
			else
			{
				iconResId = R.drawable.category_icon_default;
			}
			holder.setIconResource(iconResId);
			holder.setTitle(item.getDisplayName());
			holder.setCount(item.getCount());
		}
		
		return convertView;
	}
	
	/**
	 * Only swaps the list reference; rows change when the list view next asks for them.
	 */
	public synchronized void setItems(ArrayList<MetroItem> items)
	{
		this.items = items;
	}
}
