package com.qq.reader.module.feed.mypreference;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListAdapter with an item type, a second count and a second view getter.
 */
public interface PreferenceAdapter extends ListAdapter {
    int getItemType(int position);

    int getCount2();

    View getView2(int position, View convertView, ViewGroup parent);
}
