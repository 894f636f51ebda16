/*
 * Wraps a container view holding a ReaderTextView title and an ImageView icon so a title bar can
 * drive them through the TitleBar.ActionItem calls. The constructor looks up both children once,
 * and every later call checks the view it touches for null, so a missing child only makes those
 * calls do nothing. The title string is also kept in a field, so getTitle answers from that field
 * and not from the view.
 */
package com.qq.reader.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.core.BaseApplication;

/**
 * {@link ActionItem} 的View版本实现.
 * <p>
 */
public class ActionItemView implements TitleBar.ActionItem {
    /**
     * Defaults to -1, but the only constructor overwrites it; getViewId returns this same value.
     */
    private int itemId = -1;

    private View container;
    private ReaderTextView titleView;
    private ImageView iconView;

    private String title;



    /**
     * @param con
     *            包括{@link ActionItem}在内的View
     * @param id
     *            Id
     * @param titleViewId
     *            标题的View
     * @param iconResId
     *            图标的View
     */
    public ActionItemView(View con, int id, int titleViewId, int iconResId) {
        itemId = id;
        container = con;
        // findViewById returns null when the id is absent, which the null checks below tolerate; a
        // found view of another type fails this cast.
        titleView = (ReaderTextView) con.findViewById(titleViewId);
        iconView = (ImageView) con.findViewById(iconResId);


    }




    @Override
    public void setVisible(boolean value) {
        if (container != null) {
            container.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setIconRes(int resId) {
        if (iconView != null) {
            iconView.setImageDrawable(BaseApplication.getInstance()
                    .getResources().getDrawable(resId));
        }

    }

    @Override
    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    public int getItemId() {
        return itemId;
    }


    @Override
    public int getViewId() {
        return itemId;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }



    @Override
    public void setTitleRes(int res) {
        // The string is resolved only to keep the cached title in step with the view, which is
        // given the resource id directly.
        title = BaseApplication.getInstance().getResources().getString(res);
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    @Override
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setEnabled(boolean value) {
        // The flag goes to the container and to both children, so each can show its own disabled
        // state.
        if (container != null) {
            container.setEnabled(value);
        }
        if (titleView != null) {
            titleView.setEnabled(value);
        }
        if (iconView != null) {
            iconView.setEnabled(value);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (container != null) {
            container.setOnClickListener(listener);
        }
    }

}
