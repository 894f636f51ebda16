/*
 * Binds a feed card whose LinearLayout root holds four plain divider views and one included list
 * layout with its own child binding. The only variable, a SimpleItemInfo, is passed down to that
 * child. setData or invalidateAll marks a bit and asks for a rebind, and executeBindings hands the
 * data to the child and then runs the child's pending bindings in the same pass.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseListStyle1Binding;
import com.qq.reader.common.utils.ListModels;

public class FeedNoMoreCardBinding extends ViewDataBinding {
    /**
     * Six slots: the root at 0, the included list binding at 1, and the four id-mapped divider
     * views at 2 to 5.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;
    public final BaseListStyle1Binding baseList;
    public final View diverHeight;
    public final View dividerLine;
    public final View dividerLine1;
    public final View feedHeadDivider;
    private ListModels.SimpleItemInfo data;
    private long dirtyFlags = -1;
    public final LinearLayout root;

    static {
        FeedNoMoreCardBinding.sIncludes.setIncludes(0, new String[] { "base_list_style1_databinding" }, new int[] { 1 }, new int[] { R.layout.base_list_style1_databinding });
        sViewsWithIds = new SparseIntArray();
        FeedNoMoreCardBinding.sViewsWithIds.put(R.id.diver_height, 2);
        FeedNoMoreCardBinding.sViewsWithIds.put(R.id.divider_line, 3);
        FeedNoMoreCardBinding.sViewsWithIds.put(R.id.divider_line1, 4);
        FeedNoMoreCardBinding.sViewsWithIds.put(R.id.feed_head_divider, 5);
    }

    public FeedNoMoreCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, FeedNoMoreCardBinding.sIncludes, FeedNoMoreCardBinding.sViewsWithIds);
        this.baseList = (BaseListStyle1Binding) bindings[1];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.baseList);
        this.diverHeight = (View) bindings[2];
        this.dividerLine = (View) bindings[3];
        this.dividerLine1 = (View) bindings[4];
        this.feedHeadDivider = (View) bindings[5];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checked after the lock is released; a pending change in the child counts as pending here
        // even when this binding's own flags are clear.
        if (this.baseList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public static FeedNoMoreCardBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/feed_no_more_card_layout_0".equals(view.getTag())) {
            return new FeedNoMoreCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setData(ListModels.SimpleItemInfo Data) {
        this.data = Data;
        synchronized (this) {
            // Bit 0x2 marks new data and bit 0x4 is the full-invalidate bit; the 0x6 mask in
            // executeBindings accepts either.
            this.dirtyFlags |= 2;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        // The child is invalidated too, so a full rebind also recomputes every view inside the
        // included list.
        this.baseList.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ListModels.SimpleItemInfo data;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        data = this.data;
        if ((0x6 & dirtyFlags) != 0x0) {
            // The data is passed down before the child's bindings run, so the child binds the new
            // value in this same pass rather than waiting for its own rebind.
            this.baseList.setData(data);
        }
        executeBindingsOn(this.baseList);
    }

    /** Variable 12 is the data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 12) {
            // A value of any other type makes this cast throw a ClassCastException.
            setData((ListModels.SimpleItemInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
