package com.qq.reader.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.reader.widget.RefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container of a list page: a pull tells every listener added with
 * addRefreshListener, in the order they were added, and then the one set with setOnRefreshListener.
 */
public class RefreshViewTransition extends RefreshView {

    /**
     * Told when the user pulls the list down to refresh it.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private final List<RefreshListener> refreshListeners = new ArrayList<>();
    private OnRefreshListener onRefreshListener;

    public RefreshViewTransition(Context context) {
        this(context, null);
    }

    public RefreshViewTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            for (RefreshListener listener : new ArrayList<>(refreshListeners)) {
                listener.onRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });
    }

    public void addRefreshListener(RefreshListener listener) {
        if (listener != null && !refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }
}
