/*
 * Shows bookmarks grouped by chapter in a list. addMarks buckets each mark under its chapter id in
 * a SparseArray, and each group becomes one list row whose view stacks one child view per mark.
 * getCount and getItem read the groups, not the flat list, so a row position is an index into the
 * sorted chapter keys. Taps on a mark go to the DialogCallback set by setClickListener, which has
 * to be set before any row is tapped.
 */
package com.qq.reader.module.bookchapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookstore.qweb.fragment.DialogCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
    /**
     * Keyed by chapter id. SparseArray keeps its keys ascending, so rows come out in chapter-id
     * order whatever the input order. It stays null until the first non-empty addMarks.
     */
    private SparseArray<List<Mark>> groupedMarks;
    private Context context;
    private List<Mark> marks;
    private DialogCallback listener;

    public BookmarkAdapter(Context aContext) {
        context = aContext;
        marks = new ArrayList<Mark>();
    }

    public void setClickListener(DialogCallback aListener) {
        listener = aListener;
    }

    public void addMarks(List<Mark> aMarks) {
        // A null or empty list returns early and leaves the previous groups in place rather than
        // clearing them.
        if (aMarks == null || aMarks.size() == 0) {
            return;
        }
        // Keeps the caller's list object itself, so a later clearMarks empties that same list.
        marks = aMarks;

        if (groupedMarks == null) {
            groupedMarks = new SparseArray<List<Mark>>();
        }
        // The new list replaces the old one, so its groups are built afresh.
        groupedMarks.clear();
        for (Mark mark : aMarks) {
            // Every mark must be a UserMark, or the cast throws ClassCastException. Example: marks
            // in chapters 5, 3, 5 give two groups, chapter 3 with one mark and chapter 5 with two
            // marks in input order.
            int key = ((UserMark) mark).getChapterId();
            if (groupedMarks.indexOfKey(key) < 0) {
                List<Mark> value = new ArrayList<Mark>();
                value.add(mark);
                groupedMarks.put(key, value);
            } else {
                List<Mark> marks = groupedMarks.get(key);
                marks.add(mark);
                groupedMarks.put(key, marks);
            }
        }
    }

    public void clearMarks() {
        synchronized (marks) {
            marks.clear();
        }
        if (groupedMarks != null) {
            groupedMarks.clear();
        }
    }

    /**
     * The mark's chapter must already have a group from addMarks. Removing the last mark of a
     * chapter drops that whole group, so the row count falls by one. The flat marks list is not
     * touched, and nothing here calls notifyDataSetChanged.
     */
    public void removeMark(Mark aMark) {
        int key = ((UserMark) aMark).getChapterId();
        List<Mark> value = groupedMarks.get(key);
        value.remove(aMark);
        if (value.size() > 0) {
            groupedMarks.put(key, value);
        } else {
            groupedMarks.remove(key);
        }
    }

    @Override
    public int getCount() {
        if (groupedMarks == null) {
            return 0;
        } else {
            synchronized (groupedMarks) {
                return groupedMarks.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing. Otherwise the row is the mark list
        // of the position-th smallest chapter id.
        if (position >= getCount() || position < 0) {
            return null;
        } else {
            synchronized (groupedMarks) {
                int key = groupedMarks.keyAt(position);
                return groupedMarks.get(key);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        // A new group layout is inflated on every call and aConvertView is ignored, so each row is
        // rebuilt from scratch, mark views included.
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.bookmarklistgroup, null);
        List<Mark> currentChapterMarks = (List<Mark>) getItem(aPosition);
        TextView groupTitle = (TextView) layout.findViewById(R.id.title);
        // The row title is the chapter id itself, written as text.
        groupTitle.setText("" + groupedMarks.keyAt(aPosition) + "");
        for (final Mark mark : currentChapterMarks) {
            View markItem = inflater.inflate(
                    R.layout.bookmarklistitem, null);
            TextView percentTime = (TextView) markItem.findViewById(R.id.percentTime);
            TextView content = (TextView) markItem.findViewById(R.id.content);
            TextView percent = (TextView) markItem.findViewById(R.id.percent);
            Date date = new Date(mark.getMarkTime());
            // Special-channel builds separate year, month and day with slashes; the others use
            // dashes.
            if(BrandChecker.isSpecialChannel()) {
                percentTime.setText(DateFormat.format("yyyy/MM/dd", date));
            } else {
                percentTime.setText(DateFormat.format("yyyy-MM-dd", date));
            }
            percent.setText(mark.getPercentStr());
            content.setText(mark.getContent());
            markItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(mark);
                }
            });
            // Returning false leaves the long press unconsumed, so on release Android also runs
            // the click handler, and one long press reaches both onError and onResult.
            markItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onError(mark);
                    return false;
                }
            });
            layout.addView(markItem);
        }
        // Only on the special channel does a divider follow each group, and never after the last
        // one.
        if (BrandChecker.isSpecialChannel() && aPosition < getCount() - 1) {
            layout.addView(inflater.inflate(R.layout.bookmarklist_divider, null));
        }
        return layout;
    }
}
