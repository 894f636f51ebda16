package com.qq.reader.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.qq.reader.widget.ReaderTextView;

/**
 * Binding for a layout with a single text view and no variables; it only tracks its dirty flag.
 */
public class MessageDividerLayoutBinding extends android.databinding.l {
    private static final b INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    public final ReaderTextView content;
    private long dirtyFlags = -1;

    /**
     * Only a view tagged exactly "layout/message_divider_layout_0" is accepted; any other or null
     * tag throws RuntimeException.
     */
    public static MessageDividerLayoutBinding bind(View view, android.databinding.d bindingComponent) {
        if ("layout/message_divider_layout_0".equals(view.getTag())) {
            return new MessageDividerLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public MessageDividerLayoutBinding(android.databinding.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.content = (ReaderTextView) bindings[0];
        this.content.setTag(null);
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this class sets; c() stays true until b() clears it.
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

    @Override
    protected void b() {
        // the layout has no bound expressions, only the flags are reset
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
