package com.qq.reader.view.pullupdownlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The footer row of an XListView: one hint line (loading, no more data, or a page's own text),
 * optionally tappable.
 */
public class XListViewFooter extends LinearLayout {

    private final TextView hintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int resId) {
        hintView.setText(resId);
    }

    public void setText(CharSequence text) {
        hintView.setText(text);
    }

    public CharSequence getText() {
        return hintView.getText();
    }

    /**
     * The text the footer shows.
     */
    public void setHintShownString(String hint) {
        hintView.setText(hint);
    }

    public void setHintTextColor(int color) {
        hintView.setTextColor(color);
    }

    /**
     * What a tap on the footer does.
     */
    public void setClick(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
