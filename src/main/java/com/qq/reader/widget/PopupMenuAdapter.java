/*
 * Supplies rows for a popup menu list from two parallel lists, labels and itemIds, filled together
 * by addItem so that index i in each describes the same row. getView inflates the item layout when
 * no recycled row is given and marks the row whose index equals selectedPosition with a check
 * icon. The lists and selectedPosition are public, and WebPopupMenu sets the selection directly.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.base.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
	
	private static final int DEFAULT_ITEM_LAYOUT = R.layout.webpage_popupmenu_item;
	
	/**
	 * Kept the same length as itemIds; getCount uses this list's size.
	 */
	public List<String> labels;
	
	public List<Integer> itemIds;
	
	public int selectedPosition = 0;
	
	protected Context context;
	
	private int itemLayout = DEFAULT_ITEM_LAYOUT;
	
	public PopupMenuAdapter(Context context) {
		this.context = context;
		labels = new ArrayList<String>();
		itemIds = new ArrayList<Integer>();

	}

	/**
	 * 增加选项
	 * @param id 选项id
	 * @param text 选项文字
	 * @param info 其他特定附加信息
	 * @return 是否添加成功
	 */
	public boolean addItem(int id,String text,boolean isSelected, Bundle info) {
		boolean a,b;
		a = labels.add(text);
		b = itemIds.add(id);
		return a && b;
	}
	
	/**
	 * 清空适配器中所有选项
	 */
	public void clear() {
		// Replaces the lists with new empty ones rather than emptying the old ones.
		labels = new ArrayList<String>();
		itemIds = new ArrayList<Integer>();
	}

	/**
	 * 返回列表项数，由于每个列表项占一行，也即行数
	 */
	@Override
	public int getCount() {
		return labels.size();
	}
	
	/**
	 * 返回特定的选项文字
	 * @param position
	 */
	public String getLabel(int position) {
		return labels.get(position);
	}

	/**
	 * 根据列表项索引得到特定列表项
	 * @param position
	 */
	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}
	

	/**
	 * 根据列表项索引得到列表项的id
	 * @param position
	 */
	@Override
	public long getItemId(int position) {
		return itemIds.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			convertView = factory.inflate(itemLayout, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.webpage_popupmenu_item_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.webpage_popupmenu_item_selected);
		View divider = convertView.findViewById(R.id.webpage_popupmenu_item_divider);
		// Every field is set on each call because a recycled row still holds the previous row's
		// text and visibility.
		name.setText(labels.get(position));
		check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
		// The divider is hidden only under the last row; with 4 items, position 3 has none.
		divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
