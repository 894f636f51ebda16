package com.qq.reader.module.feed.mypreference;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter of a grid with section headers: the number of headers, the number of items under
 * each, and the header views.
 */
public interface PreferenceAdapter extends ListAdapter {
    int getCountForHeader(int header);

    int getHeaderCount();

    View getHeaderView(int header, View convertView, ViewGroup parent);
}
