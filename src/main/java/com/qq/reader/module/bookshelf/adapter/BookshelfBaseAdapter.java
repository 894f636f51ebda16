package com.qq.reader.module.bookshelf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.Mark;

import java.util.ArrayList;

/**
 * The shelf list: one row per mark, with a check box in edit mode.
 */
public class BookshelfBaseAdapter extends BaseAdapter {

	protected Context context;
	private ArrayList<Mark> marks = new ArrayList<Mark>();
	private boolean editMode = false;

	public BookshelfBaseAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<Mark> marks) {
		this.marks = marks != null ? marks : new ArrayList<Mark>();
	}

	public ArrayList<Mark> getMarks() {
		return marks;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bookshelf_list_item, parent, false);
		}
		Mark mark = (Mark) getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.bookshelf_bookname);
		TextView chapter = (TextView) convertView.findViewById(R.id.bookshelf_chaptername);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.instand_icone);
		View privateTag = convertView.findViewById(R.id.bookshelf_private_tag);
		View topTag = convertView.findViewById(R.id.bookshelf_top_tag);
		name.setText(mark.getBookName());
		// An update found by the follow check shows its latest chapter; otherwise the author.
		if (mark.hasNewContent() && mark.getLastChapterName() != null) {
			chapter.setText(context.getString(R.string.shelf_updated_to, mark.getLastChapterName()));
		} else {
			chapter.setText(mark.getAuthor() != null ? mark.getAuthor() : "");
		}
		privateTag.setVisibility(mark.isPrivate() ? View.VISIBLE : View.GONE);
		topTag.setVisibility(mark.getTopTime() > 0 ? View.VISIBLE : View.GONE);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(mark.isChecked());
		return convertView;
	}
}
