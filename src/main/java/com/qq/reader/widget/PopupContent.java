/*
 * Declares the contract for content hosted in a popup: attach it to a root view, report size
 * changes through SizeChangeListener, and manage its indexed entries.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface PopupContent {

  interface SizeChangeListener {
    void onSizeChanged(int sizedw, int sizedh);
  }

  View getView();

  /**
   *
   * @param con      母容器
   * @param rootView 根视图
   */
  void attach(Context con, ViewGroup rootView);

  void setSizeListener(SizeChangeListener lsn);

  int getCount();

  boolean isSelectable(int position);

  void setExpanded(int index, boolean expanded);

  void removeAt(int index);

  void clear();

}
