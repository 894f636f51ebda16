/*
 * Finds where a book-club reply card sits in the adapter's card list. It does this by matching the
 * id of the first item in each reply card against the requested reply id.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;

import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.BookClubReplyCard;
import com.qq.reader.module.bookstore.qnative.item.BookClubReplyItem;

public class BookClubReplyAdapter extends BaseCardListAdapter
{
  public BookClubReplyAdapter(Context context)
  {
    super(context);
  }

  public int findReplyCardPosition(int replyId)
  {
    int size = this.items.size();
    for (int index = 0; index < size; index++)
    {
      BookstoreCard card = this.items.get(index);
      if ((card instanceof BookClubReplyCard) && (replyId == getReplyItemId((BookClubReplyCard)card)))
        return index;
    }
    // When no card matches, the result is 0, the same value a match at the first row gives.
    return 0;
  }

  private int getReplyItemId(BookClubReplyCard card)
  {
    // Each reply card must hold at least one item, because get(0) on an empty list throws.
    return ((BookClubReplyItem)card.getItemList().get(0)).getItemId();
  }
}
