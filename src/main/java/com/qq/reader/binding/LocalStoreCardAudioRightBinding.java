/*
 * Binds a ListModels.EmptyDetailInfo item to a root LinearLayout that includes a cover-card
 * layout, and hands the item on to the included BaseCardScoverStyle1Binding. setItem and
 * invalidateAll set bits in dirtyFlags and request a rebind. executeBindings takes and clears
 * those bits under the instance lock. When bit 1 or 2 is set it passes the item to the child with
 * setData, then flushes the child's own pending bindings. The pair counts as pending while either
 * this binding's flags or the child's are non-zero.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardScoverStyle1Binding;
import com.qq.reader.common.utils.ListModels;

public class LocalStoreCardAudioRightBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(2);
    /**
     * Null, so no view is mapped by id alone; only the root and the included binding get slots.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final BaseCardScoverStyle1Binding cardBinding;
    private final LinearLayout rootLayout;
    private ListModels.EmptyDetailInfo item;
    /**
     * Starting at -1 sets every bit, so the object is dirty before invalidateAll narrows the flags
     * to 2.
     */
    private long dirtyFlags = -1;

    static {
        // the cover card layout is included as binding 1 inside the root layout
        INCLUDES.setIncludes(0, new String[]{"base_card_scover_style1_databinding"}, new int[]{1},
                new int[]{R.layout.base_card_scover_style1_databinding});
    }

    public static LocalStoreCardAudioRightBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including a null one, falls through to the exception, so a view inflated
        // from a different layout is rejected.
        if ("layout/localstore_card_audio_right_0".equals(view.getTag())) {
            return new LocalStoreCardAudioRightBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public LocalStoreCardAudioRightBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: slot 0 is the root layout and slot 1 is the included card binding declared in
        // the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS);
        this.cardBinding = (BaseCardScoverStyle1Binding) bindings[1];
        setContainedBinding(this.cardBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing can drop a pending bit 1, but executeBindings treats
            // bits 1 and 2 the same.
            this.dirtyFlags = 2;
        }
        // The child is invalidated too, so a full refresh redraws the cover card even when its own
        // data has not changed.
        this.cardBinding.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Falling through to the child keeps the pair pending while only the included card has
        // work left.
        return this.cardBinding.hasPendingBindings();
    }

    public void setItem(ListModels.EmptyDetailInfo item) {
        // Only the flag update is locked; the field itself is written outside the synchronized
        // block.
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Id 1 is the same id that setVariable accepts for the item.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ListModels.EmptyDetailInfo item;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        item = this.item;
        // bit 1: item changed, bit 2: everything invalidated
        if ((dirtyFlags & 3) != 0) {
            this.cardBinding.setData(item);
        }
        // This runs even when the flags were zero, so the child's own pending changes are flushed
        // on every pass.
        executeBindingsOn(this.cardBinding);
    }

    /** Variable 1 is the item. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((ListModels.EmptyDetailInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never triggers a rebind.
        return false;
    }
}
