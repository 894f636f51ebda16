/*
 * Centered, dimmed dialog that shows a list of menu rows and reports a tapped row's id and Bundle
 * to one listener, then closes. Subclasses inflate the list and set up the window through the base
 * constructor. They then add any header views and call initAdapter(). Rows added with addItem()
 * are kept in parallel lists inside MenuAdapter, and each row's Bundle is stored as the row view's
 * tag so the click handler can read it back.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dravovel.nyb.R;
import com.qq.reader.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架右键菜单Dialog和分类列表
 * */
public abstract class BaseLinearMenu extends BaseDialog {

	protected OnMenuItemClickListener itemClickListener;

	/**
	 * Keeps four parallel lists that share one index per row, so every add or clear must touch all
	 * four together.
	 */
	protected class MenuAdapter extends BaseAdapter {
		Context context;
		List<Integer> ids;
		List<String> labels;
		List<Boolean> newFlags;
		List<Bundle> tags;
		boolean selectable = false;
		boolean checkable = false;

		public MenuAdapter(Context context) {
			this.context = context;
			labels = new ArrayList();
			ids = new ArrayList();
			newFlags = new ArrayList();
			tags = new ArrayList();
		}

		public boolean addItem(int id, String label, boolean newFlag,
				Bundle tag) {
			// ArrayList.add always returns true, so the && chain never stops early and all four
			// lists stay the same length.
			return labels.add(label) && ids.add(new Integer(id))
					&& newFlags.add(new Boolean(newFlag)) && tags.add(tag);
		}

		public void clear() {
			labels.clear();
			ids.clear();
			newFlags.clear();
			tags.clear();
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		public String getLabel(int position) {
			return labels.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getLabel(position);
		}

		@Override
		public long getItemId(int position) {
			return ids.get(position).intValue();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView. The Bundle set as the
			// tag is what the click handler reads back.
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearBaseMenuItemView view = (LinearBaseMenuItemView) inflater
					.inflate(R.layout.linear_menuitem, null);
			view.init();
			view.setText(labels.get(position));
			view.setNewShow( newFlags.get(position).booleanValue());
			view.setTag(tags.get(position));
			Bundle b = tags.get(position);
			return view;
		}
	}

	protected ListView listView;
	protected MenuAdapter adapter;
	protected Context context;

	public BaseLinearMenu(Activity activity) {
		this.context = activity;
		LayoutInflater inflate = (LayoutInflater) activity
				.getSystemService("layout_inflater");
		// The list is both the dialog's content view and the host for adapter rows and header
		// views.
		this.listView = ((ListView) inflate.inflate(
				R.layout.linear_readermenu, null));
		this.initDialog(activity, this.listView, R.layout.linear_readermenu,
				true, false, true);

		// Overrides the window attributes after initDialog so the menu sits in the center with the
		// background dimmed.
		WindowManager.LayoutParams params = this.dialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		this.dialog.getWindow().setAttributes(params);
		this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Until this runs, adapter is null, so addItem and clearItems need it first. Subclasses add
	 * their header views before calling it.
	 */
	protected void initAdapter() {
		adapter = new MenuAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When headers are present, ListView wraps the adapter, and header rows report id
				// -1. Taps on a header therefore neither notify the listener nor close the dialog.
				if (id >= 0) {
					if (itemClickListener != null) {
						// The listener's boolean result is ignored. The dialog closes after any
						// row tap, with or without a listener.
						itemClickListener.onMenuItemClick((int) id, (Bundle) view
								.getTag());
					}
					dismissDialog();
				}
			}

		});
	}

	public void setItemClickListener(OnMenuItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addItem(int id, String label, Bundle tag) {
		this.addItem(id, label, false, tag);
	}

	public void addItem(int id, String label, boolean newFlag, Bundle tag) {
		adapter.addItem(id, label, newFlag, tag);
	}

	public void clearItems() {
		adapter.clear();
	}

	public interface OnMenuItemClickListener {
		/**
		 * The id is the one passed to addItem, and the tag is the Bundle stored for that row,
		 * which may be null.
		 */
		boolean onMenuItemClick(int id, Bundle tag);
	}
}
