/*
 * Holds a FeedNoMoreBottomCard and shows the text of its command in primaryText. setCard and
 * invalidateAll record bits 1 and 2 in dirtyFlags before calling the parent's e(). b() takes and
 * clears the flags under the lock and, when either bit is set, reads card.getCmd().getText(). It
 * falls back to null when the card or its command is null and passes the result with primaryText
 * to android.databinding.a.b.a. c() returns true while any flag bit is set.
 */
package com.qq.reader.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.module.feed.card.FeedNoMoreBottomCard;
import com.qq.reader.module.feed.data.impl.FeedCardCommand;
import com.qq.reader.widget.ReaderTextView;

public class NoBookLayoutBinding extends android.databinding.l {
    private static final b INCLUDES = null;
    /**
     * Registers the cloud text view so it gets slot 2 without any bound expression.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private FeedNoMoreBottomCard card;
    /**
     * The initial -1 marks everything dirty until invalidateAll sets the flags to 2.
     */
    private long dirtyFlags = -1;
    public final ReaderTextView cloudText;
    public final ReaderTextView primaryText;
    public final LinearLayout rootLayout;

    static {
        // views with an id but without bound expressions
        VIEWS_WITH_IDS.put(R.id.no_book_txt_cloud_one, 2);
    }

    public static NoBookLayoutBinding bind(View view, android.databinding.d bindingComponent) {
        if ("layout/no_book_layout_0".equals(view.getTag())) {
            return new NoBookLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public NoBookLayoutBinding(android.databinding.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 is primaryText and 2 is cloudText from the id map.
        Object[] bindings = a(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS);
        this.primaryText = (ReaderTextView) bindings[1];
        this.primaryText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cloudText = (ReaderTextView) bindings[2];
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        super.e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setCard(FeedNoMoreBottomCard card) {
        this.card = card;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Id 4 is the id notified when the card changes.
        notifyPropertyChanged(4);
        super.e();
    }

    @Override
    protected void b() {
        long dirtyFlags;
        String textWithNoTag = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are cleared under the same lock the setters use, so a change made after
            // this point starts a new pass instead of being lost.
            this.dirtyFlags = 0;
        }
        FeedNoMoreBottomCard card = this.card;
        // Example: a card whose getCmd returns null leaves textWithNoTag null, and flags of 0 skip
        // the lookup entirely.
        if ((3 & dirtyFlags) != 0) {
            FeedCardCommand cmd = null;
            if (card != null) {
                cmd = card.getCmd();
            }
            if (cmd != null) {
                textWithNoTag = cmd.getText();
            }
        }
        if ((3 & dirtyFlags) != 0) {
            // This call is made for any set bit even when the text is null, so a card without a
            // command still passes null along.
            android.databinding.a.b.a(this.primaryText, textWithNoTag);
        }
    }
}
