// Stand-in for Tencent's widget library com.tencent.widget.AdapterView (not served by any registry): the item-click callback of its lists.
package com.tencent.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
