/*
 * Binds a FlaggedItemInfo to a list row with two texts, an image, a button and a clickable root.
 * The visibility of the root, image, button and text2 comes from four state checks on the data,
 * and null data turns all four GONE, the root included. setData or setVariable(12, …) sets bit 1
 * and requests a rebind. The click listener is attached to the root on the bit-2 pass started by
 * the constructor, and on a click it calls the data's callback.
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

import com.qq.reader.common.utils.ListModels.FlaggedItemInfo;
import com.qq.reader.common.utils.ListModels.SimpleCallback;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderTextView;

public class BaseListStyle2Binding extends ViewDataBinding implements OnClickListener.Listener  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdsMap = null;
    public final ReaderButton button;
    public final ImageView image;
    public final ConstraintLayout root;
    public final ReaderTextView text1;
    public final ReaderTextView text2;
    private final View.OnClickListener clickListener;

    private FlaggedItemInfo data;
    // 1: data changed, 2: full rebind pending
    private long dirtyFlags = -1;

    public BaseListStyle2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 is the root, 1 is text1, 2 is text2, 3 is the image and 4 is the button.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdsMap);
        this.button = (ReaderButton) bindings[4];
        
        this.button.setTag(null);
        
        this.image = (ImageView) bindings[3];
        this.image.setTag(null);
        
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        
        this.text1 = (ReaderTextView) bindings[1];
        this.text1.setTag(null);
        
        this.text2 = (ReaderTextView) bindings[2];
        this.text2.setTag(null);
        
        setRootTag(root);
        // Created before invalidateAll so that the bit-2 pass can attach it. Its index 1 is
        // ignored by the callback, which has a single action.
        this.clickListener = new OnClickListener(this, 1);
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
     * Stores the data, ORs in bit 1 under the lock, reports variable 12 and requests a rebind. It
     * never reattaches the click listener.
     */
    public void setData(FlaggedItemInfo newData) {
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
            // Takes and clears the dirty bits together, so bits set during this pass start another
            // one.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        String title = null;
        FlaggedItemInfo data = this.data;
        boolean text2Visible = false;
        boolean imageVisible = false;
        boolean buttonVisible = false;
        boolean rootVisible = false;
        int text2VisibleRaw = 0;
        int imageVisibleRaw = 0;
        int buttonVisibleRaw = 0;
        int rootVisibleRaw = 0;
        String subtitle = null;

        if ((3 & flags) != 0) {
            // Null data leaves all four booleans false and both strings null.
            if (data != null) {
                buttonVisible = data.isLoaded();
                title = data.title;
                text2Visible = data.isPinned();
                imageVisible = data.isHidden();
                rootVisible = data.isEnabled();
                subtitle = data.subtitle;
            }

            if ((3 & flags) != 0) {
                if (buttonVisible) {
                    flags |= 128;
                } else {
                    flags |= 64;
                }
            }
            if ((3 & flags) != 0) {
                if (text2Visible) {
                    flags |= 32;
                } else {
                    flags |= 16;
                }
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
                    flags |= 512;
                } else {
                    flags |= 256;
                }
            }
            
            text2VisibleRaw = buttonVisible ? View.VISIBLE : View.GONE;
            buttonVisibleRaw = text2Visible ? View.VISIBLE : View.GONE;
            imageVisibleRaw = imageVisible ? View.VISIBLE : View.GONE;
            // isEnabled drives the root. When it is false the whole row goes GONE and takes no
            // space.
            rootVisibleRaw = rootVisible ? View.VISIBLE : View.GONE;
        }

        if ((3 & flags) != 0) {
            this.button.setVisibility(imageVisibleRaw);
            this.image.setVisibility(text2VisibleRaw);
            this.root.setVisibility(rootVisibleRaw);
            // Both texts are written on every pass with bit 1 or bit 2, including null values when
            // data is null.
            TextViewBindingAdapter.setText(this.text1, title);
            TextViewBindingAdapter.setText(this.text2, subtitle);
            this.text2.setVisibility(buttonVisibleRaw);
        }
        
        // Only a pass with bit 2, such as the constructor's invalidateAll, attaches the listener.
        // Passes started by setData alone skip it.
        if ((2 & flags) != 0) {
            this.root.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int index, View view) {
        // Reads the data field at click time, so a setData after binding changes which callback
        // runs. If data or its callback is null the click does nothing. Neither index nor view is
        // used.
        boolean dataNotNull = false;
        FlaggedItemInfo data = this.data;
        if (data != null) {
            dataNotNull = true;
        }
        if (dataNotNull) {
            SimpleCallback simpleCallback = data.callback;
            boolean callbackNotNull = false;
            if (simpleCallback != null) {
                callbackNotNull = true;
            }
            if (callbackNotNull) {
                simpleCallback.onDone();
            }
        }
    }

    public static BaseListStyle2Binding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, null included, is rejected with a RuntimeException.
        if (!"layout/base_list_style2_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseListStyle2Binding(bindingComponent, view);
    }

    /** Variable 12 is the data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id but 12. A value that is not a FlaggedItemInfo fails the cast.
        if (variableId == 12) {
            setData((FlaggedItemInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }
}
