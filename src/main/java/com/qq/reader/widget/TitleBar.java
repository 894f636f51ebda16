/*
 * Defines the title bar operations a screen uses, covering menus, spinner, title, navigation,
 * background and visibility, with ActionItem as the handle for a single item. ActionItemView and
 * ActivityTitleItem implement ActionItem over plain views.
 */
package com.qq.reader.widget;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SpinnerAdapter;

public interface TitleBar {

    void setMenuItems(SparseArray<MenuItem> items, int[] layoutIds);

    void setMode(int mode);

    void setBackgroundRes(int res);

    void setVisible(boolean value);

    void setCustomView(View view);

    void setEnabled(boolean value);

    interface SpinnerListener {
        void onItemSelected(int i, long l);
    }

    interface ItemCheckListener {
        boolean onItemChecked(int itemId, long mark);
    }

    interface ItemFilter {
        boolean accept(ActionItem item);
    }

    /**
     * getItemId and getViewId can differ: ActionItemView returns its item id for both, while
     * ActivityTitleItem returns the backing view's id, or 0 when it has none.
     */
    interface ActionItem {
        int getItemId();
        int getViewId();
        void setVisible(boolean value);
        void setIcon(Drawable drawable);
        void setIconRes(int resId);
        void setTitle(String title);
        void setTitleRes(int res);
        void setTitleColor(int color);
        void setEnabled(boolean value);
        String getTitle();
    }

    void setSelectedIndex(int index);

    void reset();

    TitleBar.ActionItem getActionItem(int id);

    void setSpinner(SpinnerListener spinnerListener, SpinnerAdapter arrayAdapter, int initpos);

    void setSubtitleText(String subtileText);

    void setSpinnerAdapter(SpinnerAdapter arrayAdapter, ItemCheckListener checkListener);

    void setMenuProvider(ItemFilter itemFilter);

    boolean handleMenuItem(MenuItem item);

    void inflateMenu(int id, Menu menu);

    MenuItem findItem(int id);

    void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener);

    void setLogo(Drawable drawable);

    void setItemValue(int itemId, int title);

    void setTitle(String title);

    void setTitleRes(int res);

    void setNavigationIcon(int resId);

    void setTitleColor(int color);

    void setBackgroundColor(int color);

    void setNavigationTitle(String title);

    void show();

    void hide();

    void invalidateMenu();

    boolean isShowing();

    int getCount();



}
