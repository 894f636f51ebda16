/*
 * Binds an ExtendedItemInfo to a list row with three texts and an image. text3 shows the title,
 * text1 the summary and text2 summary2. isExpanded decides whether both the image and text2 are
 * shown, and isEnabled decides whether the whole root is. setData or setVariable(12, …) sets bit 1
 * and requests a rebind, and executeBindings applies every value when bit 1 or bit 2 is set.
 */
package com.qq.reader.card.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.common.utils.ListModels.ExtendedItemInfo;
import com.qq.reader.widget.ReaderTextView;

public class BaseListStyle5Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdsMap = null;
    public final ImageView image;
    public final ConstraintLayout root;
    public final ReaderTextView text1;
    public final ReaderTextView text2;
    public final ReaderTextView text3;
    private ExtendedItemInfo data;
    // 1: data changed, 2: full rebind pending
    private long dirtyFlags = -1;

    public BaseListStyle5Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 is the root, 1 is text3, 2 is text1, 3 is text2 and 4 is the image.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdsMap);
        this.image = (ImageView) bindings[4];
        this.image.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.text1 = (ReaderTextView) bindings[2];
        this.text1.setTag(null);
        this.text2 = (ReaderTextView) bindings[3];
        this.text2.setTag(null);
        this.text3 = (ReaderTextView) bindings[1];
        this.text3.setTag(null);
        setRootTag(root);
        // Sets bit 2 so the first pass fills every view even before data is set.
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

    @Override
    protected void executeBindings() {
        long flags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock. Bits set during this pass cause another pass.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        String title = null;
        ExtendedItemInfo data = this.data;
        boolean imageVisible = false;
        boolean rootVisible = false;
        int text3VisibleRaw = 0;
        int imageVisibleRaw = 0;
        String summary = null;
        String summary2 = null;

        if ((3 & flags) != 0) {
            // With null data both booleans stay false, so the image, text2 and the root all go
            // GONE, and all three texts get null.
            if (data != null) {
                imageVisible = data.isExpanded();
                title = data.title;
                summary = data.summary;
                rootVisible = data.isEnabled();
                summary2 = data.summary2;
            }

            if ((3 & flags) != 0) {
                if (imageVisible) {
                    flags |= 8;
                } else {
                    flags |= 4;
                }
            }
            if ((3 & flags) != 0) {
                if (rootVisible) {
                    flags |= 32;
                } else {
                    flags |= 16;
                }
            }
            
            // Example: isExpanded true and isEnabled false make the image and text2 VISIBLE but
            // the root GONE, which hides the whole row anyway.
            text3VisibleRaw = imageVisible ? View.VISIBLE : View.GONE;
            imageVisibleRaw = rootVisible ? View.VISIBLE : View.GONE;
        }

        if ((3 & flags) != 0) {
            this.image.setVisibility(text3VisibleRaw);
            this.root.setVisibility(imageVisibleRaw);
            TextViewBindingAdapter.setText(this.text1, summary);
            TextViewBindingAdapter.setText(this.text2, summary2);
            // text2 shares the image's visibility value, so summary2 appears and disappears
            // together with the image.
            this.text2.setVisibility(text3VisibleRaw);
            TextViewBindingAdapter.setText(this.text3, title);
        }
        
    }

    public static BaseListStyle5Binding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root carrying this layout's tag. Any other tag, null included, throws.
        if (!"layout/base_list_style5_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseListStyle5Binding(bindingComponent, view);
    }
    

    /**
     * Stores the data, ORs in bit 1 under the lock so a pending bit 2 is kept, reports variable
     * 12, then schedules executeBindings.
     */
    public void setData(ExtendedItemInfo newData) {
        this.data = newData;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /** Variable 12 is the data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false. A value that is not an ExtendedItemInfo fails the cast.
        if (variableId == 12) {
            setData((ExtendedItemInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }
}
