/*
 * Adapts a list of BaseDataItem objects to a RecyclerView, where each item supplies its own layout
 * id and binds itself to the holder. getItemType returns that layout id as the view type, and
 * createItemHolder inflates whatever id it receives. So a row's type and its layout resource are
 * the same number.
 */
package com.qq.reader.module.bookstore.qnative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.qq.reader.widget.recyclerview.base.RecyclerBaseAdapter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class NativeBookStoreRecyclerAdapter extends RecyclerBaseAdapter<BaseDataItem, ItemViewHolder>
{
  private Context context;

  public NativeBookStoreRecyclerAdapter(Context context, List<BaseDataItem> dataList)
  {
    super(dataList);
    this.context = context;
  }

  @Override
  protected void bindItem(ItemViewHolder holder, int position)
  {
    BaseDataItem dataItem = getItem(position);
    if (dataItem != null)
    {
      // The position is stored on the item before attachView, so the item knows its current index
      // while binding.
      dataItem.setIndex(position);
      try
      {
        dataItem.attachView(holder);
      }
      catch (Exception exception)
      {
        // A failing bind hides the row and logs the error instead of letting it propagate
        // out of the adapter.
        holder.itemView.setVisibility(View.GONE);
        ThrowableExtension.printStackTrace(exception);
        Log.printErrStackTrace("NativeBookStoreAdapterForRecyclerView", exception, null, null);
      }
    }
  }

  @Override
  protected ItemViewHolder createItemHolder(ViewGroup parent, int layoutId)
  {
    // With a null context nothing is inflated, and null is passed to createBaseViewHolder.
    return createBaseViewHolder(this.context != null ? LayoutInflater.from(this.context).inflate(layoutId, parent, false) : null);
  }

  @Override
  protected int getItemType(int position)
  {
    int layoutId = 0;
    BaseDataItem dataItem = getItem(position);
    if (dataItem != null)
      layoutId = dataItem.getLayoutId();
    // A null item or a non-positive layout id is reported as type 0.
    if (layoutId <= 0)
      layoutId = 0;
    return layoutId;
  }
}
