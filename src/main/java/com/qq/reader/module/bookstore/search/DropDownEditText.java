package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The search box, with a list of words under it (suggestions or history). The list is given by the
 * screen; an adapter that is a ListViewBinder is told which list shows it.
 */
public class DropDownEditText extends EditText {

    private ListView dropDownList;
    private ListAdapter adapter;

    public DropDownEditText(Context context) {
        super(context);
    }

    public DropDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropDownList(ListView listView) {
        this.dropDownList = listView;
        bind();
    }

    public <T extends ListAdapter> void setAdapter(T adapter) {
        this.adapter = adapter;
        bind();
    }

    private void bind() {
        if (dropDownList == null || adapter == null) {
            return;
        }
        dropDownList.setAdapter(adapter);
        if (adapter instanceof ListViewBinder) {
            ((ListViewBinder) adapter).bindListView(dropDownList);
        }
    }

    /**
     * Text a row puts in the box when chosen ("" or null: none).
     */
    public interface ItemTextProvider {
        CharSequence getItemText(int position);
    }

    public interface ListViewBinder {
        void bindListView(ListView listView);
    }
}
