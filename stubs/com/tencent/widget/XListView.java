// Stand-in for Tencent's widget library com.tencent.widget.XListView (not served by any registry): a list view with Tencent's click callback.
package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class XListView extends ListView implements AdapterView<ListAdapter> {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                listener.onItemClick(XListView.this, view, position, id);
            }
        });
    }
}
