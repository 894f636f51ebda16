/*
 * Renders the items of one ListCardCommon card as list rows and reports click and exposure
 * statistics back to that card. NativePage items build their own view under type 0, and all other
 * items share the card's item layout under type 1. Each getView binds the item and attaches a
 * click handler when a host listener is set. It then shows the optional gradient only behind the
 * first row and sends exposure stats chosen by the item's type.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassifyBook;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardFreeBook;
import com.qq.reader.module.bookstore.qnative.item.BaseBookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.BaseStoreItemHolder;
import com.qq.reader.module.bookstore.qnative.item.BookItemDefault;
import com.qq.reader.module.bookstore.qnative.item.BookItemSimple;
import com.qq.reader.module.bookstore.qnative.item.ClassicalPageItem;
import com.qq.reader.module.bookstore.qnative.item.NativePage;
import com.qq.reader.module.bookstore.qnative.item.NativeServerPage;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.util.List;

public class ListCardAdapter extends BaseAdapter
{
  Context context;
  private ListCardCommon card;
  private Drawable gradientDrawable;
  List<BaseCardItem> items;
  private BookstoreCardHost clickListener = null;
  private String statType = "";

  public ListCardAdapter(Context context, ListCardCommon card, String statType)
  {
    this.context = context;
    this.card = card;
    // The card's own list is read once here, and getCount and getItem read this field directly.
    this.items = this.card.getItemList();
    this.statType = statType;
  }

  @Override
  public int getCount()
  {
    return this.items == null ? 0 : this.items.size();
  }

  public void setClickListener(BookstoreCardHost clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public Object getItem(int position)
  {
    return this.items == null ? null : this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public int getItemViewType(int position)
  {
    // Every item must be a BaseStoreItemHolder, or this cast throws.
    return (BaseStoreItemHolder)getItem(position) instanceof NativePage ? 0 : 1;
  }

  @Override
  public int getViewTypeCount()
  {
    return 2;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    final BaseStoreItemHolder item = (BaseStoreItemHolder)getItem(position);
    if (convertView == null)
    {
      // A recycled convertView already belongs to this row's view type, since ListView reuses
      // views per type, so only new rows are created by type.
      if (getItemViewType(position) == 0)
        convertView = ((NativePage)item).createView();
      else
        convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(this.card.getCardItemLayoutId(), null);
    }
    item.bindView(convertView, position, this.statType);
    // NativePage rows never get this row click handler. The handler is set again on each bind, so
    // a reused view dispatches the item it currently shows.
    if ((this.clickListener != null) && (!(item instanceof NativePage)))
    {
      convertView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (item != null)
          {
            item.dispatchEvent(ListCardAdapter.this.clickListener);
            // Each branch casts the card to the subtype whose stat method it calls. So
            // BookItemDefault rows must sit in a ListCardClassifyBook and BookItemSimple rows in a
            // ListCardFreeBook. The position is passed for classify clicks but not for free-book
            // clicks.
            if ((item instanceof BookItemDefault))
              ((ListCardClassifyBook)ListCardAdapter.this.card).statClassifyClick("bid", String.valueOf(((BaseBookItem)item).getBookId()), position);
            else if ((item instanceof BookItemSimple))
              ((ListCardFreeBook)ListCardAdapter.this.card).statFreeBookClick("bid", String.valueOf(((BookItemSimple)item).getBookId()));
            else if ((item instanceof ClassicalPageItem))
              ListCardAdapter.this.card.statClassifyClick("bid", String.valueOf(((BaseBookItem)item).getBookId()), position);
          }
        }
      });
    }
    ImageView gradientView = (ImageView)convertView.findViewById(R.id.booklist_gradient_bg);
    if ((this.gradientDrawable != null) && (gradientView != null))
    {
      // Rows other than the first clear the gradient, because a recycled view may still carry it
      // from row 0.
      if (position == 0)
      {
        gradientView.setBackgroundDrawable(this.gradientDrawable);
        gradientView.setVisibility(View.VISIBLE);
      }
      else
      {
        gradientView.setBackgroundDrawable(null);
        gradientView.setVisibility(View.GONE);
      }
    }
    // These checks are independent ifs, so an item that matches several types reports each
    // exposure. They run on every bind, including re-binds while scrolling.
    if ((item instanceof ClassicalPageItem))
      this.card.statClassifyExposure("bid", String.valueOf(((BaseBookItem)item).getBookId()), position, ((ClassicalPageItem)item).getCoverId());
    if ((item instanceof NativeServerPage))
      this.card.statAuthorExposure("authorid", String.valueOf(((NativeServerPage)item).getAuthorId()), ((NativeServerPage)item).getAuthorInfo(), position);
    if ((item instanceof BookItemDefault))
      ((ListCardClassifyBook)this.card).statClassifyBookExposure("bid", String.valueOf(((BookItemDefault)item).getBookId()), position);
    return convertView;
  }

  public void setGradientBackground(Drawable gradientDrawable)
  {
    this.gradientDrawable = gradientDrawable;
  }
}
