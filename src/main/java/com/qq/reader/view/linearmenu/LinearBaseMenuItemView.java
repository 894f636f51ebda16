package com.qq.reader.view.linearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * One row of a linear menu: its label and a "new" mark.
 */
public class LinearBaseMenuItemView extends LinearLayout {

    private TextView textView;
    private View newView;

    public LinearBaseMenuItemView(Context context) {
        super(context);
    }

    public LinearBaseMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the row's parts once it has been inflated.
     */
    public void init() {
        textView = (TextView) findViewById(R.id.linear_menuitem_text);
        newView = findViewById(R.id.linear_menuitem_new);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setNewShow(boolean show) {
        newView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
