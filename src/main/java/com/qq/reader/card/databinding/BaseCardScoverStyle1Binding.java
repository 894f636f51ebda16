/*
 * Binds an EmptyDetailInfo to a card layout: a cover image, title, subtitle, tag and summary
 * texts, plus an image and a tag whose visibility follows the data. setData or setVariable(1, …)
 * stores the data, sets dirty bit 1 and requests a rebind, while invalidateAll sets bit 2.
 * executeBindings then takes and clears the dirty bits under the lock, and pushes every value to
 * the views when either bit was set. bind accepts a root view only if it carries this layout's
 * tag.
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
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ListModels.EmptyDetailInfo;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

public class BaseCardScoverStyle1Binding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps R.id.divider to slot 7, so mapBindings places the divider at bindings[7].
     */
    private static final SparseIntArray viewIdsMap = new SparseIntArray();
    public final View divider;
    public final ImageView image;
    
    public final CoverImageView cover;
    private final ConstraintLayout root;
    
    public final ReaderTextView titleText;
    public final ReaderTextView subtitleText;
    public final ReaderTextView tagText;
    public final ReaderTextView summaryText;
    private EmptyDetailInfo data;
    // 1: data changed, 2: full rebind pending
    private long dirtyFlags = -1;

    static {
        viewIdsMap.put(R.id.divider, 7);
    }

    public BaseCardScoverStyle1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots, 0 to 7: slot 0 is the root, slots 1 to 6 are the bound views, and slot 7 is
        // the divider found through viewIdsMap.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIdsMap);
        
        this.divider = (View) bindings[7];
        
        this.image = (ImageView) bindings[6];
        // Each bound view's tag is cleared once it has been mapped. The divider is left as found.
        this.image.setTag(null);
        
        this.cover = (CoverImageView) bindings[1];
        this.cover.setTag(null);
        
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        
        this.titleText = (ReaderTextView) bindings[4];
        this.titleText.setTag(null);
        
        this.subtitleText = (ReaderTextView) bindings[3];
        this.subtitleText.setTag(null);
        
        this.tagText = (ReaderTextView) bindings[5];
        this.tagText.setTag(null);
        
        this.summaryText = (ReaderTextView) bindings[2];
        this.summaryText.setTag(null);
        
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        
        // Replaces the initial -1 (all bits set) with 2, so the first executeBindings fills every
        // view even before any data is set.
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
     * Stores the data first, then ORs in bit 1 under the lock, which keeps a pending bit 2.
     * notifyPropertyChanged(1) reports variable 1, and requestRebind schedules executeBindings.
     * Null is accepted: all texts get null and both the image and the tag go GONE.
     */
    public void setData(EmptyDetailInfo newData) {
        this.data = newData;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        synchronized (this) {
            // Takes and resets the dirty bits in one locked step. A setData that arrives while
            // binding is under way sets a fresh bit and triggers another pass, so it is not lost.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        String title = null;
        String summary = null;
        String subtitle = null;
        String cover = null;
        String tag = null;
        // Reads the field once, so every view in this pass comes from the same object.
        EmptyDetailInfo data = this.data;
        boolean imageVisible = false;
        int imageVisibleRaw = 0;
        boolean tagVisible = false;
        int tagVisibleRaw = 0;

        // True when bit 1 or bit 2 is set. After setData alone flags is 1, and 3 & 1 = 1. After
        // invalidateAll flags is 2, and 3 & 2 = 2.
        if ((3 & flags) != 0) {
            if (data != null) {
                title = data.title;
                imageVisible = data.isImageVisible();
                summary = data.description;
                subtitle = data.subtitle;
                cover = data.cover;
                tag = data.playLabel;
                tagVisible = data.isTagVisible();
            }
            if ((3 & flags) != 0) {
                if (imageVisible) {
                    flags |= 8;
                } else {
                    flags |= 4;
                }
            }
            if ((3 & flags) != 0) {
                if (tagVisible) {
                    flags |= 32;
                } else {
                    flags |= 16;
                }
            }
            
            // With null data both booleans stay false, so the image and tagText are GONE rather
            // than INVISIBLE and take no space.
            imageVisibleRaw = imageVisible ? View.VISIBLE : View.GONE;
            tagVisibleRaw = tagVisible ? View.VISIBLE : View.GONE;
        }

        if ((3 & flags) != 0) {
            this.image.setVisibility(imageVisibleRaw);
            // The CoverImageView and the data's cover string go to ImageLoaderHelper. A null cover
            // string is passed on unchanged.
            ImageLoaderHelper.displayLocalstoreImage(this.cover, cover);
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            TextViewBindingAdapter.setText(this.tagText, tag);
            this.tagText.setVisibility(tagVisibleRaw);
            TextViewBindingAdapter.setText(this.summaryText, summary);
        }
    }

    public static BaseCardScoverStyle1Binding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root whose tag equals this layout's tag string is accepted. Any other tag, null
        // included, throws.
        if (!"layout/base_card_scover_style1_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseCardScoverStyle1Binding(bindingComponent, view);
    }


    /** Variable 1 is the card's data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false. A value for id 1 that is not an EmptyDetailInfo fails the
        // cast with a ClassCastException.
        if (variableId == 1) {
            setData((EmptyDetailInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers 0 local fields, so no observable field is tracked and there is
        // never a change to handle.
        return false;
    }
}
