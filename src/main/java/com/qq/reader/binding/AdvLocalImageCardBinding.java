/*
 * Binds a layout whose LinearLayout root holds a divider image and a concept image, and exposes
 * both images as public fields. The constructor maps both views by resource id into a three-slot
 * array and marks everything dirty. executeBindings then only clears the dirty flags, so the views
 * keep whatever the layout or outside code gives them. The card passed to setCard is stored, but
 * nothing here reads it.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.module.feed.card.FeedAdvLocalImageCard;

public class AdvLocalImageCardBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to binding slots: the divider goes to slot 1 and the concept image to slot
     * 2, while slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView conceptImg;
    public final ImageView localstoreAdvDivider;
    private FeedAdvLocalImageCard card;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 2.
     */
    private long dirtyFlags = -1;
    private final LinearLayout root;

    static {
        AdvLocalImageCardBinding.sViewsWithIds.put(R.id.localstore_adv_divider, 1);
        AdvLocalImageCardBinding.sViewsWithIds.put(R.id.concept_img, 2);
    }

    public AdvLocalImageCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, AdvLocalImageCardBinding.sIncludes, AdvLocalImageCardBinding.sViewsWithIds);
        this.conceptImg = (ImageView) bindings[2];
        this.localstoreAdvDivider = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public static AdvLocalImageCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this exact layout tag is accepted; any other tag, null included,
        // throws a RuntimeException.
        if ("layout/concept_adv_local_image_layout_0".equals(view.getTag())) {
            return new AdvLocalImageCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setCard(FeedAdvLocalImageCard Card) {
        this.card = Card;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
