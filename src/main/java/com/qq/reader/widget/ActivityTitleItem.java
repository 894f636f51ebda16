/*
 * Turns one TextView of an Activity into a title bar item that shows either text or a single icon.
 * setIcon clears the text and draws the icon as the left compound drawable, padded to center it in
 * a 56dp square. setTitle undoes that layout before writing text. Because the title padding
 * depends on the item id, setItemId should run before setTitle for the home item.
 */
package com.qq.reader.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;

/**
 * ActionItem的内部实现.
 * <p>
 */
public class ActivityTitleItem implements TitleBar.ActionItem {
    /**
     * Stays -1 until setItemId is called; resetTitleLayout compares it with android.R.id.home.
     */
    private int itemId = -1;

    private TextView titleView;

    /**
     * @param activity 所在的Activity
     * @param tvTitlebarId
     *            标题的View
     */
    public ActivityTitleItem(Activity activity, int tvTitlebarId) {
        titleView = (TextView) activity.findViewById(tvTitlebarId);
    }

    @Override
    public void setVisible(boolean value) {
        if (titleView != null) {
            titleView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setIconRes(int resId) {
        setIcon(BaseApplication.getInstance().getResources().getDrawable(resId));
    }

    @Override
    public void setIcon(Drawable drawable) {
        if (titleView != null) {
            titleView.setText("");
            applyIcon(drawable);
        }
    }

    public void setItemId(int id) {
        itemId = id;
    }

    @Override
    public int getItemId() {
        return itemId;
    }


    @Override
    public int getViewId() {
        // Returns 0 when the Activity had no view with the given id.
        return titleView != null ? titleView.getId() : 0;
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            resetTitleLayout();
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void setTitleRes(int res) {
        setTitle(BaseApplication.getInstance().getResources().getString(res));
    }

    @Override
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public String getTitle() {
        // Reads the view, so after setIcon this is an empty string.
        return titleView != null ? titleView.getText().toString() : null;
    }

    @Override
    public void setEnabled(boolean value) {
        if (titleView != null) {
            titleView.setEnabled(value);
        }

    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }



    private void applyIcon(Drawable drawable) {
        if (titleView != null) {
            // 将图标居中放在56dp的区域内
            int size = CommonUtility.dipToPx(56);
            // Equal padding on opposite sides centers the icon: with 56dp at 112px and a 48px wide
            // drawable, pl is (112 - 48) / 2 = 32.
            int pl = (size - drawable.getMinimumWidth()) / 2;
            int pt = (size - drawable.getMinimumHeight()) / 2;
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // fixed here to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleView.setPadding(pl, pt, pl, pt);

            titleView.setCompoundDrawables(drawable, null, null, null);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void resetTitleLayout() {
        if (titleView != null) {
            // Clears any icon left by applyIcon so text and icon never show together, and replaces
            // its centering padding.
            titleView.setCompoundDrawables(null, null, null, null);

            if (getItemId() == android.R.id.home) {
                titleView.setPadding(CommonUtility.dipToPx(16), 0, CommonUtility.dipToPx(16), 0);
            } else {
                titleView.setPadding(0, 0, CommonUtility.dipToPx(14), 0);
            }
        }
    }

}
