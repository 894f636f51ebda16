/*
 * Builds a grid-style reader menu dialog whose entries are held in an in-memory adapter, together
 * with an optional read-day awards banner. Callers add entries by id, name and icon resource, can
 * later replace an entry by id, and register a MenuItemClickListener. Releasing a touch on a cell
 * reports that entry's id to the listener and then calls onDialogHide. A click on the banner
 * reports item id 15. show refreshes the day/night entry each time the dialog is displayed. As a
 * GuideController, it takes its guide highlight from a MenuPageProvider and caches it.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.ConvertUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.readday.ReadDayManager;

import java.util.ArrayList;
import java.util.List;

public class ReaderMenuDialog extends BaseDialog implements GuideController {
    private Context context = null;
    private GridView gridView = null;
    private MenuAdapter menuAdapter = null;
    private MenuItemClickListener menuListener;
    private final LinearLayout awardsLayout;
    /**
     * Holds the first non-null result of providePage; it is reused for every later step.
     */
    private GuideHighlight cachedPage;
    private final TextView awardsText;
    private MenuPageProvider pageProvider;

    /**
     * columnCount is set on the freshly inflated grid before the view goes to initDialog. After
     * that, the grid, the banner and its text are looked up through the inherited dialog that
     * initDialog has set up, and the adapter is attached to that grid.
     */
    public ReaderMenuDialog(Activity activity, int columnCount) {
        this.context = activity;
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.readermenu, null);
        GridView mGridView = (GridView) view.findViewById(R.id.gridview);
        mGridView.setNumColumns(columnCount);
        initDialog(activity, view, R.layout.readermenu, true, false, true);
        gridView = (GridView) dialog.findViewById(R.id.gridview);
        menuAdapter = new MenuAdapter(context);
        gridView.setAdapter(menuAdapter);

        awardsLayout = (LinearLayout) dialog
                .findViewById(R.id.readmenu_read_day_awards_layout);
        awardsText = (TextView) dialog.findViewById(
                R.id.readmenu_read_day_awards_text);
    }

    /**
     * The banner is shown only when ReadDayManager reports a read day, isTts is false and isCanli
     * is true; in every other case it is hidden. Each time it is shown, an event is recorded, the
     * prompt text is refreshed and a new click listener is set. That listener reports item id 15
     * to the menu listener, if one is set.
     */
    public void updateReadDayAwards(boolean isTts,boolean isCanli){
        if(ReadDayManager.getInstance().isReadDay(
                getActivity().getApplicationContext())&&!isTts&&isCanli) {
            EventMonitor.recordEvent("event_XB003", null);
            awardsLayout.setVisibility(View.VISIBLE);
            String str = ReadDayManager.getInstance().getPromptText(getActivity().getApplicationContext());
            awardsText.setText(str);
            awardsLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (menuListener != null)
                        menuListener.onItemSelected(15);
                }
            });
        }else{
            awardsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // The day/night entry is refreshed after showing, so it matches
        // AutoPayUtil.nightModeEnabled at each display.
        dialog.show();
        updateModeItem();
    }

    /**
     * Rewrites the entry with id 16 with no NEW badge and no tip count. While night mode is on it
     * gets the day-mode label and icon, otherwise the night-mode ones. Nothing changes if no entry
     * has id 16.
     */
    public void updateModeItem() {
        if (context != null) {
            if (AutoPayUtil.nightModeEnabled) {
                updateMenuItemChecked(16, ResourceUtil.getString(R.string.mode_day), R.drawable.commonsetting_opt_0_daymode_selector, false);
            } else {
                updateMenuItemChecked(16, ResourceUtil.getString(R.string.mode_night), R.drawable.commonsetting_opt_0_nightmode_selector, false);
            }
        }
    }

    public void setMenuListener(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Adds an entry with no NEW badge and a zero tip count; the icon resource is turned into a
     * Drawable at this point. Ids are not checked for duplicates.
     */
    public boolean addMenuItem(int entryid, String entryName, int entryIcon) {
        if (menuAdapter == null)
            return false;
        return menuAdapter.addEntry(entryid, entryName, context.getResources().getDrawable(entryIcon), false, 0);
    }

    // 菜单添加tip数量
    public boolean addMenuItemFull(int entryid, String entryName, int entryIcon, boolean isNEW, int tipNum) {
        if (menuAdapter == null)
            return false;
        // A tipNum of zero or less hides the count badge when the cell is drawn.
        return menuAdapter.addEntry(entryid, entryName, context.getResources().getDrawable(entryIcon), isNEW, tipNum);
    }

    /**
     * isNEW is stored in the adapter's checkedStates list and controls the NEW badge; the tip
     * count is fixed at zero.
     */
    public boolean addMenuItemChecked(int entryid, String entryName, int entryIcon , boolean isNEW) {
        if (menuAdapter == null)
            return false;
        return menuAdapter.addEntry(entryid, entryName, context.getResources().getDrawable(entryIcon), isNEW, 0);
    }

    /**
     * Replaces every field of the entry with this id; an id that no entry has is ignored.
     */
    public void updateMenuItemFull(int entryid, String entryName, int entryIcon, boolean isNEW, int tipNum) {
        if (menuAdapter == null)
            return;
        menuAdapter.updateEntry(entryid, entryName, context.getResources().getDrawable(entryIcon), isNEW, tipNum);
    }

    public void updateMenuItemChecked(int entryid, String entryName, int entryIcon ,boolean isNEW) {
        if (menuAdapter == null)
            return;
        menuAdapter.updateEntry(entryid, entryName, context.getResources().getDrawable(entryIcon), isNEW, 0);
    }

    /**
     * Needed after updates for the grid to redraw, because updateEntry changes only the stored
     * lists.
     */
    public void refreshMenu() {
        menuAdapter.notifyDataSetChanged();
    }


    /**
     * Receives the id of the chosen entry; the calls in this dialog ignore the boolean result.
     */
    public interface MenuItemClickListener {
        public boolean onItemSelected(int itemId);
    }

    /**
     * @Description: 菜单适配器
     */
    private class MenuAdapter extends BaseAdapter {

        Context context = null;
        /**
         * These five lists run in parallel and are indexed by grid position. addEntry appends to
         * all of them, so they stay the same length.
         */
        List<String> titles = null;
        List<Boolean> checkedStates = null;
        List<Drawable> icons = null;
        List<Integer> ids = null;
        List<Integer> counts = null;

        /**
         * Finds the four child views of one cell and applies an entry's values to them; getView
         * builds a new holder on every call.
         */
        private class MenuItemHolder {
            private TextView iconView;
            private TextView nameView;
            private ImageView newBadge;
            private TextView tipNumView;

            public MenuItemHolder(View convertView) {
                iconView = (TextView) convertView.findViewById(R.id.menu_icon);
                nameView = (TextView) convertView.findViewById(R.id.menu_name);
                newBadge = (ImageView) convertView.findViewById(R.id.menu_new);
                tipNumView = (TextView) convertView.findViewById(R.id.menu_tip_num);
            }

            public void setIcon(Drawable drawable) {
                iconView.setBackgroundDrawable(drawable);
            }

            public void setName(String name) {
                nameView.setText(name);
            }

            public void setNewVisible(boolean isNew) {
                newBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
            }
            
            /**
             * Zero or negative counts hide the badge; positive counts are shown as text formatted
             * by ConvertUtil.formatCount.
             */
            public void setTipNum(int num) {
                if (num <= 0) {
                    tipNumView.setVisibility(View.GONE);
                }else{
                    tipNumView.setVisibility(View.VISIBLE);
                    tipNumView.setText(ConvertUtil.formatCount((long) num));
                }
                
            }

        }

        public MenuAdapter(Context context) {
            this.context = context;
            titles = new ArrayList<String>();
            icons = new ArrayList<Drawable>();
            ids = new ArrayList<Integer>();
            checkedStates = new ArrayList<Boolean>();
            counts = new ArrayList<Integer>();
        }

        public boolean addEntry(int id, String title, Drawable icon, boolean isNew, int tipNum) {
            // The && chain would stop at a false add, but ArrayList.add always returns true. So
            // all five lists grow together and the result is true.
            return (titles.add(title) && icons.add(icon) && ids.add(id) && checkedStates.add(isNew) && counts.add(tipNum));
        }

        public void updateEntry(int id, String title, Drawable icon, boolean isNew, int tipNum){
        	// Searches linearly by id and rewrites only the first matching position. With
        	// duplicate ids, later entries keep their old values.
        	for (int i = 0; i < ids.size(); i++) {
                if ((int)getItemId(i) == id) {
                    titles.set(i, title);
                    icons.set(i, icon);
                    checkedStates.set(i, isNew);
                    counts.set(i, tipNum);
                    break;
                }
            }
        }
        
        @Override
        public int getCount() {
            return titles.size();
        }
        
        public String getTitle(int index) {
            return titles.get(index);
        }

        @Override
        public Object getItem(int position) {
            return this.getTitle(position);
        }

        /**
         * Returns the caller-chosen entry id, not the position; getView and updateEntry both
         * depend on this.
         */
        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }
        

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;

            // A recycled convertView is reused, and a null one is inflated from the menuitem
            // layout.
            View view = convertView;
            if (null == view) {
                view = LayoutInflater.from(this.context).inflate(R.layout.menuitem, null);
            }
            // 获取这个布局中需要使用的控件
            final TextView nameView = (TextView)view.findViewById(R.id.menu_name);
            final TextView iconView = (TextView)view.findViewById(R.id.menu_icon);
            // A new touch listener replaces any earlier one on a recycled view, so it always
            // reports this position's id. The name and icon press states are set by hand because
            // the listener consumes every event by returning true.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            nameView.setPressed(true);
                            iconView.setPressed(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            nameView.setPressed(true);
                            iconView.setPressed(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            nameView.setPressed(false);
                            iconView.setPressed(false);
                            break;
                        // Releasing the touch selects the entry: its id goes to the listener, and
                        // onDialogHide runs even when no listener is set.
                        case MotionEvent.ACTION_UP:
                            nameView.setPressed(false);
                            iconView.setPressed(false);
                            if (menuListener != null){
                                menuListener.onItemSelected((int)getItemId(position));
                            }
                            onDialogHide();
                            break;
                    }
                    return true;
                }
            });

            holder = new MenuItemHolder(view);
            holder.setName(titles.get(position));
            holder.setIcon(icons.get(position));
            holder.setNewVisible(checkedStates.get(position));
            holder.setTipNum(counts.get(position));
            return view;
        }
    }

    /**
     * Sets one column per entry; for example, six entries give a single row of six cells.
     */
    public void updateColumns() {
        this.gridView.setNumColumns(menuAdapter.getCount());
    }

    @Override
    public void onStep(int step)
    {

    }

    /**
     * The provider is asked only while nothing is cached. Once it returns a non-null highlight,
     * that value is returned for every later step whatever the step number. With no provider set,
     * this returns null.
     */
    @Override
    public GuideHighlight getHighlightRect(int step)
    {
        if (cachedPage == null && pageProvider != null)
        {
            cachedPage = pageProvider.providePage(step);
        }
        return cachedPage;
    }

    public void setPageProvider(MenuPageProvider pageProvider)
    {
        this.pageProvider = pageProvider;
    }

    public interface MenuPageProvider
    {
        GuideHighlight providePage(int step);
    }
}
