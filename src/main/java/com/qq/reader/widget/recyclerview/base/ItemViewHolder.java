package com.qq.reader.widget.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one card's view in a bookstore list; child views found by id are cached.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public ItemViewHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ItemViewHolder setImageRes(int viewId, int imageRes) {
		((ImageView) getView(viewId)).setImageResource(imageRes);
		return this;
	}

	public ItemViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public ItemViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * The view viewId inside the view parentId. Cards repeat one child layout under several
	 * parents, so the child is searched in its parent and not cached by its own id.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewInParent(int viewId, int parentId) {
		View parent = getView(parentId);
		if (parent == null) {
			return null;
		}
		return (T) parent.findViewById(viewId);
	}
}
