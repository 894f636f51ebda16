package com.qq.reader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A short list laid out as plain children of a LinearLayout (no recycling, no scrolling): one
 * child per adapter item, rebuilt whenever the adapter's data changes. A tap on a child goes to the
 * ItemClickListener with the child's position.
 */
public class LinearListView extends LinearLayout {

    public interface ItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private ItemClickListener itemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuildChildren();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The view shown for the item at position, or null when there is none.
     */
    public View getItemView(int position) {
        if (position < 0 || position >= getChildCount()) {
            return null;
        }
        return getChildAt(position);
    }

    private void rebuildChildren() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(LinearListView.this, v, position,
                                adapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
