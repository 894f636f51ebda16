package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;

/**
 * A list row that builds its own view instead of inflating its card's item layout.
 */
public abstract class NativePage extends BaseStoreItemHolder {

    /**
     * The row's view, made by the row itself.
     */
    public abstract View createView();
}
