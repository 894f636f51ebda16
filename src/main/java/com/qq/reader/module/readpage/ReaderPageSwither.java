package com.qq.reader.module.readpage;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.reader.config.ChannelHelper;
import com.qq.reader.view.ColorPickerView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading page's container. Listeners hear of page turns, progress and encoding changes.
 */
public class ReaderPageSwither extends FrameLayout implements ColorPickerView.OnColorChangeListener {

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

    /**
     * Tells the listeners that the reader moved to another place in the book (progress 0..1).
     */
    public void notifyPageProgressChanged(double progress) {
        for (ReaderSwitcherPageChangeListenerHolder listener : pageChangeListeners) {
            listener.onPageProgressChanged(progress);
        }
    }

    private PageBitmapCache pageCache;

    /**
     * The pages the switcher shows: a new page colour repaints them.
     */
    public void setPageCache(PageBitmapCache pageCache) {
        this.pageCache = pageCache;
    }

    /**
     * A colour chosen in the colour picker: stored, and the pages are painted on it.
     */
    @Override
    public void onColorChanged(int color) {
        ChannelHelper.ReaderSettings.setPageBackgroundColor(getContext(), color);
        if (pageCache != null) {
            pageCache.getPaintContext().setColor(color);
            pageCache.clearIndexes();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }
}
