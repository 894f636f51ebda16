/*
 * Binds a SimpleItemInfo to a list row, putting only its title into text1. imageLeft,
 * imageRightArrow and text2 are exposed as fields but get no values here. setData or
 * setVariable(12, …) sets bit 1 and requests a rebind, and executeBindings writes the title
 * whenever bit 1 or bit 2 is pending.
 */
package com.qq.reader.card.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ListModels.SimpleItemInfo;
import com.qq.reader.widget.ReaderTextView;

public class BaseListStyle1Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdsMap = new SparseIntArray();
    public final ImageView imageLeft;
    public final ImageView imageRightArrow;
    private final ConstraintLayout root;
    public final ReaderTextView text1;
    public final ReaderTextView text2;
    private SimpleItemInfo data;
    // 1: data changed, 2: full rebind pending
    private long dirtyFlags = -1;

    static {
        // Slots 2 to 4 are filled from these view ids. Slots 0 and 1, the root and text1, are the
        // bound views whose tags the constructor clears.
        viewIdsMap.put(R.id.img_left, 2);
        viewIdsMap.put(R.id.img_right_arrow, 3);
        viewIdsMap.put(R.id.tv_text2, 4);
    }

    public BaseListStyle1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots, 0 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdsMap);
        this.imageLeft = (ImageView) bindings[2];
        this.imageRightArrow = (ImageView) bindings[3];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.text1 = (ReaderTextView) bindings[1];
        this.text1.setTag(null);
        this.text2 = (ReaderTextView) bindings[4];
        setRootTag(root);
        // Sets bit 2 so the first pass writes text1 even before data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Stores the data, ORs in bit 1 under the lock so a pending bit 2 survives, reports variable
     * 12, then schedules executeBindings.
     */
    public void setData(SimpleItemInfo newData) {
        this.data = newData;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        synchronized (this) {
            flags = dirtyFlags;
            // Snapshot and clear in one locked step. A setData during binding leads to a further
            // pass.
            dirtyFlags = 0;
        }
        String title = null;
        SimpleItemInfo data = this.data;

        // With null data the title stays null, and text1 is set to null on every pass that has bit
        // 1 or bit 2.
        if ((3 & flags)!=0 && data!=null) {
            title = data.title;
        }

        if ((3 & flags)!=0) {
            TextViewBindingAdapter.setText(this.text1, title);
        }
    }

    public static BaseListStyle1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag differs from this layout's tag string, null included, throws.
        if (!"layout/base_list_style1_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseListStyle1Binding(bindingComponent, view);
    }

    /** Variable 12 is the data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 12 is handled. A value that is not a SimpleItemInfo fails the cast.
        if (variableId == 12) {
            setData((SimpleItemInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never requests a rebind.
        return false;
    }
}
