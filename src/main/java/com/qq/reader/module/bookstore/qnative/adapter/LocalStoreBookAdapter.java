/*
 * Shows local-store book items in two row layouts chosen by each item's style. "webpage" items use
 * the horizontal layout with cover, name, popularity and one description line. All other items use
 * the vertical layout, which adds a combined author line and the second description. Both branches
 * find child views through ViewHolderUtil's cached lookup, fill the optional colored label and
 * popularity text, and load the cover through the shared ImageLoader. When a host listener was
 * set, they also attach a click handler that dispatches the item to it.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.bookstore.qnative.item.LocalStoreBookItem;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import java.util.List;

public class LocalStoreBookAdapter extends BaseAdapter
{
  Context context;
  List<BaseCardItem> items;
  private BookstoreCardHost clickListener = null;

  public LocalStoreBookAdapter(Context context, List<BaseCardItem> items)
  {
    this.context = context;
    // The list is kept as given, and every element must be a LocalStoreBookItem because
    // getItemViewType and getView cast to it.
    this.items = items;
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
  public int getViewTypeCount()
  {
    return 2;
  }

  @Override
  public int getItemViewType(int position)
  {
    LocalStoreBookItem item = (LocalStoreBookItem)getItem(position);
    // Only "webpage" maps to type 0. "detail", any other style and null all map to 1; a null style
    // causes no exception because equals is called on the literal.
    return "webpage".equals(item.getStyle()) ? 0 : "detail".equals(item.getStyle()) ? 1 : 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (getItemViewType(position) == 0)
    {
      // Each view type inflates its own layout, and the list only hands back a convertView of the
      // same type, so the reused view always has this branch's layout.
      if (convertView == null)
        convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.localstore_listcard_item_horizontal2, null);
      final LocalStoreBookItem item = (LocalStoreBookItem)getItem(position);
      TextView nameView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_name);
      ImageView coverView = (ImageView)ViewHolderUtil.findCachedView(convertView, R.id.book_cover);
      TextView authorView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_author);
      TextView infoView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_info);
      TextView popularityView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_popularity);
      TextView labelView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_lable);
      // The label shows only when both text and color are non-empty, and the color string goes to
      // Color.parseColor. Otherwise the label is hidden.
      if ((!TextUtils.isEmpty(item.getLabel())) && (!TextUtils.isEmpty(item.getLabelColor())))
      {
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(item.getLabel());
        labelView.setBackgroundColor(Color.parseColor(item.getLabelColor()));
      }
      else
      {
        labelView.setVisibility(View.GONE);
      }
      // The horizontal row loads getCoverUrl, while the vertical row loads getVerticalCoverUrl.
      ImageLoader.getInstance().displayImage(item.getCoverUrl(), coverView, ImageLoaderHelper.getLocalstoreImageOptions(), 4);
      nameView.setText(item.getName());
      // Popularity above 0 is shown through countTransform followed by the suffix 读过. Zero or less
      // sets empty text, so a recycled row does not keep the previous book's count.
      if (item.getPopularity() > 0)
        popularityView.setText(BaseCardItem.countTransform(item.getPopularity()) + "读过");
      else
        popularityView.setText("");
      infoView.setText(item.getDesc());
      // The final item is captured per bind, so a recycled view opens the book it currently shows.
      if (this.clickListener != null)
      {
        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            item.dispatchEvent(LocalStoreBookAdapter.this.clickListener);
          }
        });
      }
    }
    else
    {
      if (convertView == null)
        convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.localstore_listcard_item_vertical2, null);
      final LocalStoreBookItem item = (LocalStoreBookItem)getItem(position);
      TextView nameView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_name);
      ImageView coverView = (ImageView)ViewHolderUtil.findCachedView(convertView, R.id.book_cover);
      TextView authorView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_author);
      TextView infoView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_info);
      TextView popularityView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_popularity);
      TextView labelView = (TextView)ViewHolderUtil.findCachedView(convertView, R.id.book_lable);
      if (item.getPopularity() > 0)
        popularityView.setText(BaseCardItem.countTransform(item.getPopularity()) + "读过");
      else
        popularityView.setText("");
      // The label follows the same rule as in the horizontal row.
      if ((!TextUtils.isEmpty(item.getLabel())) && (!TextUtils.isEmpty(item.getLabelColor())))
      {
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(item.getLabel());
        labelView.setBackgroundColor(Color.parseColor(item.getLabelColor()));
      }
      else
      {
        labelView.setVisibility(View.GONE);
      }
      ImageLoader.getInstance().displayImage(item.getVerticalCoverUrl(), coverView, ImageLoaderHelper.getLocalstoreImageOptions(), 4);
      // Author name and extra are joined with " | " when both are present; for example, "Author"
      // and "Serial" give "Author | Serial". Otherwise whichever one is non-empty is shown, or
      // empty text when neither is.
      if ((!TextUtils.isEmpty(item.getAuthorName())) && (!TextUtils.isEmpty(item.getAuthorExtra())))
        authorView.setText(item.getAuthorName() + " | " + item.getAuthorExtra());
      else if (!TextUtils.isEmpty(item.getAuthorName()))
        authorView.setText(item.getAuthorName());
      else if (!TextUtils.isEmpty(item.getAuthorExtra()))
        authorView.setText(item.getAuthorExtra());
      else
        authorView.setText("");
      // The vertical row shows getDesc2, whereas the horizontal row shows getDesc.
      infoView.setText(item.getDesc2());
      nameView.setText(item.getName());
      if (this.clickListener != null)
      {
        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            item.dispatchEvent(LocalStoreBookAdapter.this.clickListener);
          }
        });
      }
    }
    return convertView;
  }
}
