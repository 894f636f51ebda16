/*
 * Supplies list view types from a CardTypeResolver. The type count fixed at construction is
 * reported as the view type count, and each row's type comes from resolving its item.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.widget.BaseAdapter;

import com.qq.reader.module.bookstore.qnative.card.CardTypeResolver;

public abstract class CardTypeAdapter extends BaseAdapter
{
  public CardTypeResolver typeResolver;

  public CardTypeAdapter(int typeCount)
  {
    this.typeResolver = new CardTypeResolver(typeCount);
  }

  @Override
  public int getViewTypeCount()
  {
    return this.typeResolver.typeCount;
  }

  @Override
  public int getItemViewType(int position)
  {
    int type = this.typeResolver.getType(getItem(position));
    // Resolver results of zero or below are reported as type 1, so no row gets type 0 here.
    if (type <= 0)
      type = 1;
    return type;
  }
}
