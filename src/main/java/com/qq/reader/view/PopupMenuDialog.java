/*
 * Builds a popup menu on a ListView. The caller adds rows, each with a label, an icon resource and
 * an integer id. Rows are drawn by the inner MenuAdapter. A click passes the row's id to the
 * OnPopupItemClickListener and dismisses the dialog. The constructor can supply a custom row
 * layout in place of the default one. After addItem or updateItem, notifyDataChanged must be
 * called for the list to show the change.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.view.popup.OnPopupItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuDialog extends BaseDialog {

    /**
     * Keeps three parallel lists. Index i in each describes the same row, so every change must
     * touch all three together.
     */
    public class MenuAdapter extends BaseAdapter {

        private ArrayList<String> labels = new ArrayList<String>();

        List<Integer> itemIds = new ArrayList<Integer>();

        List<Integer> iconIds = new ArrayList<Integer>();

        @Override
        public int getCount() {
            return labels.size();
        }

        public String getLabel(int pos) {
            return labels.get(pos);
        }

        public boolean addItem(String label, int iconId, int id) {
            // Each add on these ArrayLists returns true, so all three lists grow in step and the
            // method returns true.
            return labels.add(label) && itemIds.add(id) && iconIds.add(iconId);
        }

        /**
         * Searches linearly by id and changes only the first matching row. If the id is absent it
         * changes nothing and returns false. Setting itemIds to the same id leaves it unchanged.
         */
        public boolean updateItem(String label, int iconId, int id) {
            int size = itemIds.size();
            for (int i = 0; i < size; i++) {
                // itemIds holds Integer objects, so equals compares the boxed id by value, not by
                // reference.
                if (itemIds.get(i).equals(id)) {
                    labels.set(i, label);
                    itemIds.set(i, id);
                    iconIds.set(i, iconId);
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object getItem(int pos) {
            return getLabel(pos);
        }

        @Override
        public long getItemId(int pos) {
            return itemIds.get(pos);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                View view;
                // itemLayoutRes stays -1 unless the constructor received a positive layout id.
                // Zero or a negative value falls back to the default row layout.
                if (itemLayoutRes > 0) {
                    view = LayoutInflater.from(context).inflate(
                            itemLayoutRes, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(
                            R.layout.readpage_topbar_popupmenuitem,
                            parent, false);
                }

                // The tag caches the label TextView so a recycled row can skip findViewById. A
                // custom row layout must therefore contain a view with id popupMenuItemName.
                view.setTag(view.findViewById(R.id.popupMenuItemName));
                convertView = view;
            }
            TextView tv = (TextView) convertView.getTag();
            tv.setText(getLabel(position));
            if (!BrandChecker.isSpecialChannel()) {
                Drawable icon = context.getResources().getDrawable(
                    iconIds.get(position));
                // setCompoundDrawables draws the drawable within the bounds it already has, so the
                // bounds are first set to the icon's intrinsic size.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
                tv.setCompoundDrawables(icon, null, null, null);
            }
            // A new listener is set on each bind, so a recycled row reports the id of the position
            // it now shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The long id can be cast back to int without loss, because every id was
                        // added as an int.
                        listener.onItemClick((int) (getItemId(position)));
                    }
                    dismiss();
                }
            });
            return convertView;
        }

    }

    public ListView listView;

    private View anchorView;

    public Context context;

    public MenuAdapter adapter;

    public OnPopupItemClickListener listener;

    private int itemLayoutRes = -1;

    public PopupMenuDialog(Activity activity, int resId, int anchorId,
            int listId, int gravity) {
        this(activity, resId, -1, anchorId, listId, gravity);
    }

    public PopupMenuDialog(Activity activity, int resId, int itemId,
            int anchorId, int listId, int gravity) {
        this.context = activity.getApplicationContext();
        createDialog(activity, null, resId, gravity, true);

        // In this constructor itemId is a layout resource for rows, not a menu item id.
        this.itemLayoutRes = itemId;
        anchorView = dialog.findViewById(anchorId);

        listView = (ListView) dialog.findViewById(listId);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        // Does the same as the per-row click listener: reports the id, then dismisses.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                if (listener != null) {
                    listener.onItemClick((int) id);
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        dialog.show();
    }

    public boolean addItem(String label, int iconId, int id) {
        return adapter.addItem(label, iconId, id);
    }

    public boolean updateItem(String label, int iconId, int id) {
        return adapter.updateItem(label, iconId, id);
    }

    public void setListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

}
