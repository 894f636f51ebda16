package com.qq.reader.module.bookshelf.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.qq.reader.common.mark.Mark;

import java.util.ArrayList;

/**
 * Base of the category's mark list (MarkAdapter): the marks it shows, one row each; the subclass
 * makes the rows.
 */
public abstract class BookshelfBaseAdapter extends BaseAdapter {

	private ArrayList<Mark> marks = new ArrayList<Mark>();

	public BookshelfBaseAdapter(Context context) {
	}

	public void setData(ArrayList<Mark> marks) {
		this.marks = marks != null ? marks : new ArrayList<Mark>();
	}

	@Override
	public int getCount() {
		return marks.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < marks.size() ? marks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
