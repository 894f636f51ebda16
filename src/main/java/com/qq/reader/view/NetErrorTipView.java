/*
 * Inflates the error-tip layout into itself as a centred vertical column. A click anywhere on the
 * view calls the registered refresh listener, if there is one.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;

/**
 * "Network error" notice; a tap asks the listener to refresh.
 */
public class NetErrorTipView extends LinearLayout {

    private OnRefreshListener onRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public NetErrorTipView(Context context) {
        this(context, null);
    }

    public NetErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.net_error_tip, this, true);
        // The field is read at click time, so a listener set after construction still gets the
        // tap; with none set, the tap does nothing.
        setOnClickListener(v -> {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }
}
