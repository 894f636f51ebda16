/*
 * Binds an ExpandableItemHolder to a header row: title and label texts, visibility of the root,
 * image and label driven by three state checks, and clicks on the image or label forwarded to the
 * holder's listener. setData or setVariable(6, …) sets bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings copies values to the views when either bit is set, and
 * attaches the two click listeners only on a pass that has bit 2. The listeners read the current
 * data field at click time, so a later setData changes which callback runs without reattaching
 * them.
 */
package com.qq.reader.card.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.common.utils.ListModels.ClickCallback;
import com.qq.reader.common.utils.ListModels.ExpandableItemHolder;
import com.qq.reader.widget.ReaderTextView;

public class BaseHeaderStyle1Binding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No views are mapped by id here.
     */
    private static final SparseIntArray viewIdsMap = null;
    public final ConstraintLayout root;
    public final ImageView image;
    public final ReaderTextView labelText;
    public final ReaderTextView titleText;
    
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener2;
    private ExpandableItemHolder data;
    // 1: data changed, 2: full rebind pending
    private long dirtyFlags = -1;

    public BaseHeaderStyle1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 is titleText, 2 is labelText and 3 is the image.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIdsMap);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.image = (ImageView) bindings[3];
        this.image.setTag(null);
        this.labelText = (ReaderTextView) bindings[2];
        this.labelText.setTag(null);
        this.titleText = (ReaderTextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        
        // These numbers come back as the index in _internalCallbackOnClick: clicks on the image
        // report 2 and clicks on labelText report 1.
        this.clickListener1 = new OnClickListener(this, 2);
        this.clickListener2 = new OnClickListener(this, 1);
        
        // Runs after both click listeners exist, because the bit-2 pass it triggers is the one
        // that attaches them.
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
     * Follows the same order as the other bindings: store the data, OR in bit 1 under the lock,
     * report variable 6, then request a rebind. It does not touch the listeners, which pick up the
     * new data when clicked.
     */
    public void setData(ExpandableItemHolder newData) {
        this.data = newData;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock. Bits set while this pass runs schedule another
            // pass.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        String label = null;
        ExpandableItemHolder data = this.data;
        int textVisibleRaw = 0;
        String title = null;
        int rootVisibleRaw = 0;
        int imageVisibleRaw = 0;
        boolean rootVisible = false;
        boolean imageVisible = false;
        boolean textVisible = false;
        
        // With null data all three flags stay false, so the whole root goes GONE together with the
        // image and labelText.
        if ((3 & flags) != 0) {
            if (data != null) {
                imageVisible = data.isChecked();
                label = data.subtitle4;
                textVisible = data.isExpanded();
                title = data.title;
                rootVisible = data.isVisible();
            }

            if ((3 & flags) != 0) {
                if (imageVisible) {
                    flags |= 128;
                } else {
                    flags |= 64;
                }
            }
            if ((3 & flags) != 0) {
                if (textVisible) {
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
            
            // Example: isVisible true, isChecked false and isExpanded true give root VISIBLE,
            // image GONE and labelText VISIBLE, showing subtitle4.
            textVisibleRaw = textVisible ? View.VISIBLE : View.GONE;
            rootVisibleRaw = rootVisible ? View.VISIBLE : View.GONE;
            imageVisibleRaw = imageVisible ? View.VISIBLE : View.GONE;
        }
        
        if ((3 & flags) != 0) {
            // Root follows isVisible, the image follows isChecked and labelText follows
            // isExpanded. GONE is used rather than INVISIBLE, so hidden views take no space.
            this.root.setVisibility(rootVisibleRaw);
            this.image.setVisibility(imageVisibleRaw);
            // The label text is written even when labelText is about to go GONE.
            TextViewBindingAdapter.setText(this.labelText, label);
            this.labelText.setVisibility(textVisibleRaw);
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        
        // A pass started only by setData has flags 1 and skips this block. Listeners are therefore
        // attached on the constructor's pass and again only after a later invalidateAll.
        if ((2 & flags) != 0) {
            this.image.setOnClickListener(this.clickListener1);
            this.labelText.setOnClickListener(this.clickListener2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int index, View view) {

        // Both indexes take the same path: when data and its listener are non-null,
        // listener.onClick() is called with no arguments, and the clicked view is not passed on.
        // With null data or a null listener the click does nothing.
        switch (index) {
            case 1: {
                ExpandableItemHolder data = this.data;
                boolean dataNotNull = false;
                if (data != null) {
                    dataNotNull = true;
                }
                if (dataNotNull) {
                    ClickCallback clickCallback = data.listener;
                    boolean clickCallbackNotNull = false;
                    if (clickCallback != null) {
                        clickCallbackNotNull = true;
                    }
                    if (clickCallbackNotNull) {
                        clickCallback.onClick();
                    }
                }
                break;
            }
            case 2: {
                ExpandableItemHolder data = this.data;
                boolean dataNotNull = false;
                if (data != null) {
                    dataNotNull = true;
                }
                if (dataNotNull) {
                    ClickCallback clickCallback = data.listener;
                    boolean clickCallbackNotNull = false;
                    if (clickCallback != null) {
                        clickCallbackNotNull = true;
                    }
                    if (clickCallbackNotNull) {
                        clickCallback.onClick();
                    }
                }
                break;
            }
        }
    }

    public static BaseHeaderStyle1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root without this layout's tag, null included, with a RuntimeException.
        if (!"layout/base_header_style1_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseHeaderStyle1Binding(bindingComponent, view);
    }

    /** Variable 6 is the data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every other id. A value that is not an ExpandableItemHolder fails the
        // cast.
        if (variableId == 6) {
            setData((ExpandableItemHolder) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind here.
        return false;
    }
}
