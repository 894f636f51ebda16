/*
 * Binds a ListModels.SimpleDetailInfo item to a root LinearLayout that includes a large cover-card
 * layout, and passes the item to the included BaseCardLcoverBinding through setCardData. setItem
 * sets bit 1 and invalidateAll sets bit 2, and each requests a rebind. executeBindings snapshots
 * and clears the flags under the lock, hands the item over when either bit is set, and always
 * flushes the child's pending bindings afterwards. Pending state covers both levels: this binding
 * reports pending while its own flags or the child's are non-zero.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardLcoverBinding;
import com.qq.reader.common.utils.ListModels;

public class SingleBookItemLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(2);
    /**
     * Null, because only the root and the included card need slots.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final BaseCardLcoverBinding cardBinding;
    private final LinearLayout rootLayout;
    private ListModels.SimpleDetailInfo item;
    /**
     * The initial -1 marks everything dirty until invalidateAll sets the flags to 2.
     */
    private long dirtyFlags = -1;

    static {
        // the cover card layout is included as binding 1 inside the root layout
        INCLUDES.setIncludes(0, new String[]{"base_card_lcover_databinding"}, new int[]{1},
                new int[]{R.layout.base_card_lcover_databinding});
    }

    public static SingleBookItemLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including a null one, throws instead of binding a view from another
        // layout.
        if ("layout/single_book_item_layout_0".equals(view.getTag())) {
            return new SingleBookItemLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public SingleBookItemLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root layout and slot 1 the included card binding set up in the static
        // block.
        Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS);
        this.cardBinding = (BaseCardLcoverBinding) bindings[1];
        setContainedBinding(this.cardBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        // Invalidating the child as well makes a full refresh redraw the card, not only hand it
        // the same item again.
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
        // The child's pending work keeps this binding pending even after its own flags are
        // cleared.
        return this.cardBinding.hasPendingBindings();
    }

    public void setItem(ListModels.SimpleDetailInfo item) {
        // The item is stored outside the lock; only the flag bit is set inside it.
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Id 1 matches the id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ListModels.SimpleDetailInfo item;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        item = this.item;
        // bit 1: item changed, bit 2: everything invalidated
        if ((dirtyFlags & 3) != 0) {
            this.cardBinding.setCardData(item);
        }
        // This runs on every pass, so the card's own changes are applied even when the item itself
        // did not change.
        executeBindingsOn(this.cardBinding);
    }

    /** Variable 1 is the item. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((ListModels.SimpleDetailInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so this never asks for a rebind.
        return false;
    }
}
