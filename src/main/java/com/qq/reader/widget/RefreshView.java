package com.qq.reader.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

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
}
