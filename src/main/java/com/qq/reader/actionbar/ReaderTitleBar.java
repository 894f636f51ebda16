/*
 * Shows a title bar over views looked up once, in the constructor, under the given bar view. Each
 * setter touches its view only when the layout has it, while bar-wide calls act on the bar view
 * itself. setMenuItems or inflateMenu supply menu items and an id order, and invalidateMenu turns
 * them into ActionItemView rows in the items container. Those rows are kept by menu item id for
 * getActionItem, setItemValue, setEnabled and getCount. A tap on a row goes to the menu provider
 * if one is set, else through handleMenuItem to the click listener and then to the activity.
 */
package com.qq.reader.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.widget.ActionItemView;
import com.qq.reader.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's title bar over a bar view in the screen's layout (id reader_action_bar). Its optional
 * children: reader_action_bar_title, reader_action_bar_subtitle, reader_action_bar_logo,
 * reader_action_bar_spinner, reader_action_bar_custom and reader_action_bar_items (the action
 * items; the bar itself when absent). Each menu item becomes an action item; a tap goes to the
 * menu provider when one is set, else to the activity's options item handling.
 */
public class ReaderTitleBar implements TitleBar {

    private final Activity activity;
    private final View barView;
    /**
     * Parent of the item rows; this is the bar view itself when the layout lacks a ViewGroup with
     * the items id.
     */
    private final ViewGroup itemsView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView logoView;
    private final Spinner spinner;
    private final ViewGroup customContainer;

    /**
     * Rows keyed by menu item id. It is rebuilt whole on each invalidateMenu, so an item taken
     * earlier from getActionItem is no longer in the bar after a rebuild.
     */
    private final SparseArray<ActionItem> actionItems = new SparseArray<ActionItem>();
    /**
     * The inflated row views in insertion order, kept so invalidateMenu removes exactly these from
     * itemsView and nothing else.
     */
    private final List<View> itemViews = new ArrayList<View>();
    /**
     * The source items and the order to show them in. invalidateMenu builds rows only when both
     * are non-null, and it skips ids in menuItemIds that menuItems lacks.
     */
    private SparseArray<MenuItem> menuItems;
    private int[] menuItemIds;
    /**
     * When set, it receives the tapped ActionItem in place of the menu item going to
     * handleMenuItem.
     */
    private ItemFilter menuProvider;
    private int mode;
    /**
     * The menu last given to inflateMenu; findItem falls back to it.
     */
    private Menu menu;
    private MenuItem.OnMenuItemClickListener menuItemClickListener;

    public ReaderTitleBar(Activity activity, View barView) {
        this.activity = activity;
        this.barView = barView;
        View items = barView.findViewById(R.id.reader_action_bar_items);
        // A view with the items id that is not a ViewGroup is treated as absent.
        this.itemsView = items instanceof ViewGroup ? (ViewGroup) items : (ViewGroup) barView;
        // Any of these lookups may yield null; every setter below checks its view before using it.
        this.titleView = (TextView) barView.findViewById(R.id.reader_action_bar_title);
        this.subtitleView = (TextView) barView.findViewById(R.id.reader_action_bar_subtitle);
        this.logoView = (ImageView) barView.findViewById(R.id.reader_action_bar_logo);
        this.spinner = (Spinner) barView.findViewById(R.id.reader_action_bar_spinner);
        this.customContainer = (ViewGroup) barView.findViewById(R.id.reader_action_bar_custom);
    }

    /**
     * Rebuilds the action items from the menu items, in the order of layoutIds; each item takes
     * the menu item's title, icon, visibility and enabled state.
     */
    @Override
    public void setMenuItems(SparseArray<MenuItem> items, int[] layoutIds) {
        menuItems = items;
        menuItemIds = layoutIds;
        invalidateMenu();
    }

    @Override
    public void invalidateMenu() {
        // Only the item views are dropped: without an items container they share the bar with the
        // title views.
        for (View view : itemViews) {
            itemsView.removeView(view);
        }
        itemViews.clear();
        actionItems.clear();
        if (menuItems == null || menuItemIds == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Rows follow layoutIds. For example, {3, 7, 5} with menuItems holding 3 and 5 gives two
        // rows, 3 then 5, and 7 is skipped.
        for (int id : menuItemIds) {
            final MenuItem menuItem = menuItems.get(id);
            if (menuItem == null) {
                continue;
            }
            // Passing itemsView gives the row its layout params, and false leaves attaching to the
            // addView below.
            View view = inflater.inflate(R.layout.reader_action_bar_item, itemsView, false);
            final ActionItemView item = new ActionItemView(view, id, R.id.action_item_title, R.id.action_item_icon);
            if (menuItem.getTitle() != null) {
                item.setTitle(menuItem.getTitle().toString());
            }
            if (menuItem.getIcon() != null) {
                item.setIcon(menuItem.getIcon());
            }
            // Visibility and enabled state are copied once as values; a later change on the
            // MenuItem shows only after another invalidateMenu.
            item.setVisible(menuItem.isVisible());
            item.setEnabled(menuItem.isEnabled());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The provider is read at tap time, so a setMenuProvider call made after the
                    // rows are built still takes effect.
                    if (menuProvider != null) {
                        menuProvider.accept(item);
                    } else {
                        handleMenuItem(menuItem);
                    }
                }
            });
            itemsView.addView(view);
            itemViews.add(view);
            // A repeated id in layoutIds adds a second row. Only the later row stays reachable by
            // id, but both sit in itemViews and go on the next rebuild.
            actionItems.put(id, item);
        }
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setBackgroundRes(int res) {
        barView.setBackgroundResource(res);
    }

    @Override
    public void setVisible(boolean value) {
        barView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCustomView(View view) {
        if (customContainer != null) {
            // This replaces whatever the container held; a null view just empties it.
            customContainer.removeAllViews();
            if (view != null) {
                customContainer.addView(view);
            }
        }
    }

    @Override
    public void setEnabled(boolean value) {
        barView.setEnabled(value);
        // Only rows built so far change; a later invalidateMenu takes each row's enabled state
        // from its MenuItem again.
        for (int i = 0; i < actionItems.size(); i++) {
            actionItems.valueAt(i).setEnabled(value);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        if (spinner != null) {
            spinner.setSelection(index);
        }
    }

    /**
     * Drops the action items, the menu provider and the texts.
     */
    @Override
    public void reset() {
        // Both sources are nulled before invalidateMenu, so it only removes rows; the null
        // menuItems also lets the next inflateMenu fill the bar again.
        menuItems = null;
        menuItemIds = null;
        menuProvider = null;
        invalidateMenu();
        setTitle("");
        // An empty subtitle also hides the subtitle view.
        setSubtitleText("");
    }

    @Override
    public ActionItem getActionItem(int id) {
        return actionItems.get(id);
    }

    @Override
    public void setSpinner(final SpinnerListener spinnerListener, SpinnerAdapter arrayAdapter, int initpos) {
        if (spinner == null) {
            return;
        }
        // This and setSpinnerAdapter share one spinner, and the listener of the last call replaces
        // the earlier one.
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(initpos);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinnerListener != null) {
                    spinnerListener.onItemSelected(position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void setSubtitleText(String subtileText) {
        if (subtitleView != null) {
            subtitleView.setText(subtileText);
            // Both null and "" collapse the view rather than leaving a blank line.
            subtitleView.setVisibility(subtileText == null || subtileText.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setSpinnerAdapter(SpinnerAdapter arrayAdapter, final ItemCheckListener checkListener) {
        if (spinner == null) {
            return;
        }
        // Unlike setSpinner, no position is set here.
        spinner.setAdapter(arrayAdapter);
        spinner.setVisibility(View.VISIBLE);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (checkListener != null) {
                    checkListener.onItemChecked(position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void setMenuProvider(ItemFilter itemFilter) {
        menuProvider = itemFilter;
    }

    /**
     * Passes the item to the activity's options item handling (and so to its fragments).
     */
    @Override
    public boolean handleMenuItem(MenuItem item) {
        // The listener consumes the tap only by returning true; otherwise the activity's
        // options-panel dispatch decides the result.
        if (menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item)) {
            return true;
        }
        return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /**
     * Inflates the menu resource into menu; the bar shows its items (in the menu's order) when no
     * items were set before.
     */
    @Override
    public void inflateMenu(int id, Menu menu) {
        // The inflater appends, so items already in menu are counted in the loop below as well.
        activity.getMenuInflater().inflate(id, menu);
        this.menu = menu;
        // Only the first source fills the bar. Once items are set, a later menu is still inflated
        // and kept for findItem but adds no rows.
        if (menuItems == null) {
            SparseArray<MenuItem> items = new SparseArray<MenuItem>();
            // A menu holding items 10 and 20 gives ids {10, 20}, so the rows follow the menu's
            // order.
            int[] ids = new int[menu.size()];
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                ids[i] = item.getItemId();
                items.put(ids[i], item);
            }
            setMenuItems(items, ids);
        }
    }

    /**
     * The menu item of that id among the bar's items or the last inflated menu; null when none.
     */
    @Override
    public MenuItem findItem(int id) {
        MenuItem item = menuItems != null ? menuItems.get(id) : null;
        // The bar's own items take precedence over the inflated menu when both hold the id.
        if (item == null && menu != null) {
            item = menu.findItem(id);
        }
        return item;
    }

    /**
     * Taps on the bar's items go to listener first; when it returns false, to the activity.
     */
    @Override
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setLogo(Drawable drawable) {
        if (logoView != null) {
            logoView.setImageDrawable(drawable);
            // A null drawable hides the logo instead of leaving an empty slot.
            logoView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setItemValue(int itemId, int title) {
        ActionItem item = actionItems.get(itemId);
        // An id with no row, for example before any items are set, is ignored.
        if (item != null) {
            item.setTitleRes(title);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitleRes(int res) {
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    @Override
    public void setNavigationIcon(int resId) {
        if (logoView != null) {
            logoView.setImageResource(resId);
            // Unlike setLogo, this shows the logo view whatever the resource is.
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        barView.setBackgroundColor(color);
    }

    @Override
    public void setNavigationTitle(String title) {
        setTitle(title);
    }

    @Override
    public void show() {
        setVisible(true);
    }

    @Override
    public void hide() {
        setVisible(false);
    }

    @Override
    public boolean isShowing() {
        // INVISIBLE counts as not showing; setVisible itself uses only VISIBLE and GONE.
        return barView.getVisibility() == View.VISIBLE;
    }

    /**
     * The number of action items.
     */
    @Override
    public int getCount() {
        // Rows hidden through their MenuItem still count, because every built row is kept.
        return actionItems.size();
    }
}
