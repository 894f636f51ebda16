/*
 * Wraps a layout whose only mapped view is a ReaderTextView at the root, with no variables,
 * includes or bound expressions. The dirty-flag cycle still runs: invalidateAll sets bit 2 and
 * requests a rebind, and executeBindings clears it. Clearing that bit is all that
 * hasPendingBindings observes. Text has to be set on the public content field directly, because no
 * binding writes it.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.qq.reader.widget.ReaderTextView;

public class MessageDividerLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    public final ReaderTextView content;
    /**
     * The initial -1 is replaced by 2 as soon as the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public static MessageDividerLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or null tag throws instead of binding the wrong layout.
        if ("layout/message_divider_layout_0".equals(view.getTag())) {
            return new MessageDividerLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public MessageDividerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There is one slot, and index 0 is the root itself, so content is the same view that was
        // passed in as root.
        Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.content = (ReaderTextView) bindings[0];
        this.content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this class sets; hasPendingBindings() stays true until executeBindings() clears it.
            this.dirtyFlags = 2;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // the layout has no bound expressions, only the flags are reset
        synchronized (this) {
            // Only the reset matters: once the flags are zero, hasPendingBindings reports false.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout has no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
