/*
 * Shows a vertical stack of horizontally scrolling option rows and keeps the chosen option of each
 * row. setFilters must run first: it builds the rows and sizes selection, then calls the ready
 * listener. Taps, restoreSelection, buildSearchParams and getSelectedItems all read filters and
 * selection by row index, and refreshRows repaints from them. rows holds each row's option views
 * in option order, so a child index equals an option index.
 */
package com.qq.reader.module.bookstore.qnative.page.impl.hwstackpage.searchview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter rows of the search page: one row of options per filter group, one option chosen in
 * each. A tap on an option chooses it and posts message 10000002 to the handler with the search
 * params of the whole selection ("order=0&cateId=3...", groups at "no restriction" left out).
 * Collapsed, only the first row shows.
 */
public class SearchFilterPanel {
    /**
     * The handler tells this message by its what value; its obj is the String from
     * buildSearchParams.
     */
    public static final int MSG_SEARCH_PARAMS = 10000002;

    /** The param name of each row, in the row order SearchFilterHelper builds for a search. */
    private static final String[] PARAM_KEYS = {"order", "cateId", "tagId", "finished", "price", "words"};

    private final Activity activity;
    private final Handler handler;
    private final String classifyFrom;
    private final LinearLayout view;
    /**
     * One option list per row. After setFilters it is never null, because a null argument becomes
     * an empty list.
     */
    private List<List<FilterOption>> filters = new ArrayList<List<FilterOption>>();
    /**
     * For each row, the index of its chosen option. Its length is 0 until setFilters, so
     * buildSearchParams then returns "".
     */
    private int[] selection = new int[0];
    private final List<LinearLayout> rows = new ArrayList<LinearLayout>();
    /**
     * Starts true, so every row shows until collapse is called.
     */
    private boolean expanded = true;
    private OnReadyListener readyListener;

    public SearchFilterPanel(Activity activity, Handler handler, String classifyFrom) {
        this.activity = activity;
        this.handler = handler;
        this.classifyFrom = classifyFrom;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setId(R.id.search_filter_panel);
        view.setBackgroundColor(activity.getResources().getColor(R.color.search_filter_panel_bg));
    }

    public View getView() {
        return view;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Rebuilds the rows; each row starts at its option marked selected (else its first).
     */
    public void setFilters(List<List<FilterOption>> filters) {
        this.filters = filters == null ? new ArrayList<List<FilterOption>>() : filters;
        // A new array, so earlier choices are lost. Call restoreSelection after setFilters to
        // bring them back.
        selection = new int[this.filters.size()];
        view.removeAllViews();
        rows.clear();
        for (int i = 0; i < this.filters.size(); i++) {
            List<FilterOption> options = this.filters.get(i);
            selection[i] = 0;
            // The first option marked selected wins. Options A, B(selected), C(selected) give 1; a
            // row with none marked gives 0.
            for (int j = 0; j < options.size(); j++) {
                if (options.get(j).isSelected()) {
                    selection[i] = j;
                    break;
                }
            }
            // The scroll view, not the row, is the panel's child, so applyExpanded hides the whole
            // scroll view.
            HorizontalScrollView scroll = new HorizontalScrollView(activity);
            scroll.setHorizontalScrollBarEnabled(false);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < options.size(); j++) {
                row.addView(createOptionView(i, j, options.get(j)));
            }
            scroll.addView(row);
            rows.add(row);
            view.addView(scroll);
        }
        // The new rows follow the current collapsed state, and their initial choices are painted
        // before the listener runs.
        applyExpanded();
        refreshRows();
        if (readyListener != null) {
            readyListener.ready();
        }
    }

    private TextView createOptionView(final int row, final int index, FilterOption option) {
        TextView text = new TextView(activity);
        // 8dp in pixels. At density 2.0 this gives 16px at the sides and 8px above and below.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setGravity(Gravity.CENTER);
        text.setText(option.getName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the option that is already chosen changes nothing and posts no message.
                if (selection[row] != index) {
                    selection[row] = index;
                    refreshRows();
                    Message msg = Message.obtain(handler, MSG_SEARCH_PARAMS, buildSearchParams());
                    handler.sendMessage(msg);
                }
            }
        });
        return text;
    }

    private void refreshRows() {
        for (int i = 0; i < rows.size(); i++) {
            LinearLayout row = rows.get(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // The cast holds because setFilters puts only createOptionView TextViews into a
                // row.
                TextView text = (TextView) row.getChildAt(j);
                boolean chosen = selection[i] == j;
                text.setSelected(chosen);
                text.setTextColor(activity.getResources().getColor(chosen
                        ? R.color.search_filter_selected_text : R.color.search_filter_normal_text));
            }
        }
    }

    /**
     * "key=id" of every row whose chosen option restricts (id not -1), joined by "&".
     */
    public String buildSearchParams() {
        StringBuilder params = new StringBuilder();
        // The key comes from the row's position, so rows must arrive in PARAM_KEYS order, and rows
        // past the sixth are never sent. Example: ids 0, -1, 5 give "order=0&tagId=5".
        for (int i = 0; i < filters.size() && i < PARAM_KEYS.length; i++) {
            List<FilterOption> options = filters.get(i);
            if (options.isEmpty() || selection[i] >= options.size()) {
                continue;
            }
            int id = options.get(selection[i]).getId();
            if (id == -1) {
                continue;
            }
            // "&" goes only between entries, never at the start or end.
            if (params.length() > 0) {
                params.append("&");
            }
            params.append(PARAM_KEYS[i]).append("=").append(id);
        }
        return params.toString();
    }

    public int[] saveSelection() {
        // This is the live array, not a copy, so later taps change it too until setFilters
        // replaces the field.
        return selection;
    }

    public void restoreSelection(int[] saved) {
        if (saved == null) {
            return;
        }
        // Pairs are copied up to the shorter length. An entry that is negative or past its row's
        // size keeps the current choice. Saved {2, 9} over rows of 3 and 4 options sets row 0 to 2
        // and leaves row 1. No message is posted.
        for (int i = 0; i < selection.length && i < saved.length; i++) {
            if (saved[i] >= 0 && saved[i] < filters.get(i).size()) {
                selection[i] = saved[i];
            }
        }
        refreshRows();
    }

    /**
     * The chosen option of each row (null for an empty row).
     */
    public SelectedItem[] getSelectedItems() {
        // One slot per row. An empty row's slot stays null.
        SelectedItem[] items = new SelectedItem[filters.size()];
        for (int i = 0; i < filters.size(); i++) {
            List<FilterOption> options = filters.get(i);
            if (!options.isEmpty() && selection[i] < options.size()) {
                FilterOption option = options.get(selection[i]);
                items[i] = new SelectedItem(option.getId(), option.getName());
            }
        }
        return items;
    }

    public void expand() {
        expanded = true;
        applyExpanded();
    }

    public void collapse() {
        expanded = false;
        applyExpanded();
    }

    private void applyExpanded() {
        // The loop starts at 1, so the first row always shows. GONE rows take no space.
        for (int i = 1; i < view.getChildCount(); i++) {
            view.getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public static class SelectedItem {
        public final int id;
        public final String name;

        public SelectedItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Called at the end of every setFilters, once the rows and initial selection exist.
     */
    public interface OnReadyListener {
        void ready();
    }
}
