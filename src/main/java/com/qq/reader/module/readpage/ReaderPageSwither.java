package com.qq.reader.module.readpage;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading page's container. Listeners hear of page turns, progress and encoding changes.
 */
public class ReaderPageSwither extends FrameLayout {

    public interface ReaderSwitcherPageChangeListenerHolder {
        void onFlipStateChanged(boolean isFliping);

        void onPageProgressChanged(double progress);

        void onPageIndexChanged(int pageIndex);

        void onEncodingChanged(String message);
    }

    private final CopyOnWriteArrayList<ReaderSwitcherPageChangeListenerHolder> pageChangeListeners = new CopyOnWriteArrayList<ReaderSwitcherPageChangeListenerHolder>();

    public ReaderPageSwither(Context context) {
        super(context);
    }

    public void setPageChangeListener(ReaderSwitcherPageChangeListenerHolder listener) {
        if (listener != null) {
            pageChangeListeners.addIfAbsent(listener);
        }
    }

    public void removePageChangeListener(ReaderSwitcherPageChangeListenerHolder listener) {
        pageChangeListeners.remove(listener);
    }
}
