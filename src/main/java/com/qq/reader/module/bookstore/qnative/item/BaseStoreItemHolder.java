/*
 * Base for bookstore card entries that bind themselves to a row view and forward clicks to an
 * optional action; with no action set, dispatchEvent does nothing.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;

import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

/**
 * 书城需要显示的Item item (横条 方块) 都在其中
 */
public abstract class BaseStoreItemHolder extends BaseCardItem {
    protected BaseAction listener = null;

    public abstract void bindView(View parent, int position, String imgTag);

    public void dispatchEvent(BookstoreCardHost host) {
        if (listener != null) {
            listener.handleEvent(host);
        }
    }

}
