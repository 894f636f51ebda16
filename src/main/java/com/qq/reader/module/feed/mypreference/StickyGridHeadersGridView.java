/*
 * When given a PreferenceAdapter, setAdapter wraps it in Wrapper, which maps grid cells to
 * headers, items and empty filler cells; any other adapter is passed through as it is. The wrapper
 * rebuilds its cell list whenever the inner adapter reports a change or the column count changes,
 * because the padding depends on numColumns. performItemClick turns a grid position back into the
 * inner adapter's position, so the click listener gets inner positions, and header and filler
 * cells give no click.
 */
package com.qq.reader.module.feed.mypreference;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid whose items come in sections, each under a header row. A header takes a row of its own
 * (its cell, then empty cells to the row's end); the items of a section follow, the last row
 * filled up with empty cells. Headers scroll with the grid (setAreHeadersSticky is kept only).
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * fill takes the cell count modulo this value, so it must be at least 1 before a
     * PreferenceAdapter is set; setNumColumns clamps it to 1 or more.
     */
    private int numColumns;
    private boolean headersSticky;
    private Wrapper wrapper;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Values below 1, including GridView.AUTO_FIT (-1), become a single column.
        this.numColumns = Math.max(1, numColumns);
        super.setNumColumns(this.numColumns);
        if (wrapper != null) {
            // The filler cells depend on the column count, so the cell list is rebuilt.
            wrapper.notifyDataSetChanged();
        }
    }

    public void setAreHeadersSticky(boolean sticky) {
        this.headersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return headersSticky;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof PreferenceAdapter) {
            wrapper = new Wrapper((PreferenceAdapter) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (wrapper != null) {
            int inner = wrapper.innerPosition(position);
            if (inner < 0) {
                // Header and filler cells are not passed to the listener and count as unhandled.
                return false;
            }
            OnItemClickListener listener = getOnItemClickListener();
            if (listener != null) {
                // The position is the inner one, but id is the wrapper's id, which is the grid
                // position.
                listener.onItemClick(this, view, inner, id);
                return true;
            }
            return false;
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Grid cells: -1 - header index - 1 for a header, -2 for an empty cell, else the item's
     * position in the wrapped adapter.
     */
    private class Wrapper extends BaseAdapter {
        /**
         * Integer.MIN_VALUE cannot collide with a header code -1 - h for any header count an int
         * can hold.
         */
        private static final int FILLER = Integer.MIN_VALUE;
        private final PreferenceAdapter adapter;
        /**
         * One entry per grid cell, rebuilt by build.
         */
        private final List<Integer> cells = new ArrayList<Integer>();

        Wrapper(PreferenceAdapter adapter) {
            this.adapter = adapter;
            // Inner changes are forwarded through this wrapper's notifyDataSetChanged, which
            // rebuilds the cells before telling the grid.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        /**
         * With 3 columns, header 0 holding 4 items and header 1 holding 2, the cells are [-1,F,F,
         * 0,1,2, 3,F,F, -2,F,F, 4,5,F], where F is FILLER.
         */
        private void build() {
            cells.clear();
            int item = 0;
            int headers = adapter.getHeaderCount();
            int total = adapter.getCount();
            for (int h = 0; h < headers; h++) {
                cells.add(-1 - h);
                fill();
                int count = adapter.getCountForHeader(h);
                // Stops early when the headers claim more items than getCount, so no cell points
                // past the inner data.
                for (int i = 0; i < count && item < total; i++) {
                    cells.add(item++);
                }
                fill();
            }
            // Items beyond what the headers claim are appended with no header and no padding after
            // them.
            while (item < total) {
                cells.add(item++);
            }
        }

        private void fill() {
            while (cells.size() % numColumns != 0) {
                cells.add(FILLER);
            }
        }

        int innerPosition(int position) {
            int cell = cells.get(position);
            // Headers and fillers both map to -1, which callers treat as no item.
            return cell >= 0 ? cell : -1;
        }

        @Override
        public void notifyDataSetChanged() {
            // The cells are rebuilt before super notifies the grid, so the grid reads the new
            // count.
            build();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are grid positions, so they are not stable across rebuilds.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types follow the inner adapter's types: header at index getViewTypeCount
            // and filler at getViewTypeCount + 1, so headers and fillers only reuse their own
            // views.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                return adapter.getViewTypeCount() + 1;
            }
            if (cell < 0) {
                return adapter.getViewTypeCount();
            }
            int type = adapter.getItemViewType(cell);
            return type == AdapterView.ITEM_VIEW_TYPE_IGNORE ? 0 : type;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only item cells are enabled; areAllItemsEnabled returns false, so the grid asks for
            // each position.
            return cells.get(position) >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                View filler = convertView != null ? convertView : new View(parent.getContext());
                // Invisible rather than gone, so the filler still takes up its cell.
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            if (cell < 0) {
                // Decodes the header index: cell -2 gives header 1.
                return adapter.getHeaderView(-1 - cell, convertView, parent);
            }
            return adapter.getView(cell, convertView, parent);
        }
    }
}
