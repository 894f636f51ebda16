package com.qq.reader.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh container.
 */
public class RefreshView extends SwipeRefreshLayout {

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While false the pull gesture does nothing.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * The list this view refreshes: its ListView child; null when it holds none.
     */
    public ListView getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                return (ListView) getChildAt(i);
            }
        }
        return null;
    }
}
