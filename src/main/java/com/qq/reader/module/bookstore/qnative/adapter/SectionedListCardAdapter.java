/*
 * Extends ListCardAdapter for rank lists split into sections, with a pinned header that names the
 * current section. sectionOffsets maps each section key to the position of its first row, in
 * insertion order. The SectionIndexer and pinned-header methods all walk that map and assume
 * starts were inserted in ascending order. Rows are bound as RankBookItem, and clicks go to the
 * listener stored in this class.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.RankBookItem;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.widget.PinnedHeaderListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionedListCardAdapter extends ListCardAdapter
  implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter
{
  private ListCardCommon card2;
  private Context context2;
  private BookstoreCardHost clickListener4;
  List<BaseCardItem> items2;
  /**
   * The examples below use {1:0, 2:5, 3:9}: sections keyed 1, 2 and 3 start at rows 0, 5 and 9.
   */
  public LinkedHashMap<Integer, Integer> sectionOffsets;
  private int stickyPosition = -1;
  public String statType2 = "";

  public SectionedListCardAdapter(Context context, ListCardCommon card, String statType, LinkedHashMap<Integer, Integer> sectionOffsets)
  {
    super(context, card, statType);
    this.context2 = context;
    this.card2 = card;
    this.items2 = this.card2.getItemList();
    this.statType2 = statType;
    this.sectionOffsets = sectionOffsets;
  }

  @Override
  public int getCount()
  {
    return this.items2 == null ? 0 : this.items2.size();
  }

  @Override
  public void setClickListener(BookstoreCardHost clickListener)
  {
    // The listener is stored only here, and this class's getView reads it from this field.
    this.clickListener4 = clickListener;
  }

  @Override
  public Object getItem(int position)
  {
    return this.items2 == null ? null : this.items2.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = ((LayoutInflater)this.context2.getSystemService("layout_inflater")).inflate(this.card2.getCardItemLayoutId(), null);
    // Every item must be a RankBookItem for this cast.
    final RankBookItem rankBookItem = (RankBookItem)getItem(position);
    rankBookItem.bindView(convertView, position, this.statType2);
    if (this.clickListener4 != null)
    {
      convertView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (rankBookItem != null)
            rankBookItem.dispatchEvent(SectionedListCardAdapter.this.clickListener4);
        }
      });
    }
    return convertView;
  }

  @Override
  public Object[] getSections()
  {
    // Keys come back in insertion order, so section index i is the i-th key.
    return this.sectionOffsets.keySet().toArray();
  }

  @Override
  public int getPositionForSection(int section)
  {
    int position = 0;
    int index = 0;
    // Section is an index, not a key. With the example, section 1 gives 5, and any index past the
    // last, such as 3, gives 0.
    for (Map.Entry<Integer, Integer> entry : this.sectionOffsets.entrySet())
    {
      if (index == section)
      {
        position = entry.getValue().intValue();
        break;
      }
      index++;
    }
    return position;
  }

  @Override
  public int getSectionForPosition(int position)
  {
    int index = 0;
    for (Map.Entry<Integer, Integer> entry : this.sectionOffsets.entrySet())
    {
      // Returns the index of the last section that starts at or before position. Position 6 passes
      // starts 0 and 5, stops at 9 and returns 1. Position 12 passes all starts and returns 2, and
      // a position before the first start returns -1.
      if (entry.getValue().intValue() > position)
        return index - 1;
      index++;
    }
    return index - 1;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if ((view instanceof PinnedHeaderListView))
      ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
  }

  @Override
  public int getPinnedHeaderState(int position)
  {
    int state = 0;
    // Position 0 or below always gives state 0.
    if ((position >= 0) && ((this.stickyPosition == -1) || (this.stickyPosition != position)) && (position > 0))
    {
      this.stickyPosition = -1;
      int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
      // State 2 marks the row just before the next section's start, and state 1 any other row.
      // Position 4 has next start 5, so it gives 2. Position 10 is in the last section, where the
      // lookup returns 0 and the decrement makes it -1, so it gives 1.
      state = (nextSectionPosition != -1) && (position == --nextSectionPosition) ? 2 : 1;
    }
    return state;
  }

  @Override
  public void configurePinnedHeader(View header, int position, int alpha)
  {
    // The section index must be 0 or more, so the first section has to start at or before
    // position. Position 6 shows key 2 as "2".
    int section = getSectionForPosition(position);
    int sectionKey = (Integer)getSections()[section];
    ((TextView)header.findViewById(R.id.header_name)).setText(String.valueOf(sectionKey));
  }

  public int getSectionStartPosition(int section)
  {
    // Unlike getPositionForSection, this looks up by key: key 2 gives 5, while an absent key or a
    // null map gives -1.
    return (this.sectionOffsets != null) && (this.sectionOffsets.containsKey(Integer.valueOf(section))) ? this.sectionOffsets.get(Integer.valueOf(section)).intValue() : -1;
  }
}
