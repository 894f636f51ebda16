/*
 * Binds one ListModels.SimpleDetailInfo to a card layout with a cover image, title, author,
 * subtitle, description, badge and two tags. The constructor takes the 13 views found by
 * mapBindings and then invalidates everything. setCardData and invalidateAll mark the binding
 * dirty and ask for a rebind. executeBindings then takes and clears dirtyFlags under the object's
 * lock. If either low bit is set, it copies text and the cover into the views and shows or hides
 * the optional ones. Every access to dirtyFlags is synchronized on this instance.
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
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

public class BaseCardLcoverBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that are looked up only by id to their slots 9 to 12 in the array filled
     * by mapBindings; slots 0 to 8 hold the views that bindings write to.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_has_read, 9);
        sViewsWithIds.put(R.id.tv_tag3, 10);
        sViewsWithIds.put(R.id.tv_special, 11);
        sViewsWithIds.put(R.id.divider, 12);
    }

    /**
     * When this is null, all texts are set to null and the badge, subtitle, tagB and tagC are set
     * to GONE.
     */
    private ListModels.SimpleDetailInfo cardData;
    /**
     * Bit 0x1 means cardData changed and bit 0x2 means everything was invalidated; executeBindings
     * writes to the views only when one of them is set.
     */
    private long dirtyFlags;
    public final View divider;
    public final ImageView badge;
    public final CoverImageView cover;
    public final ReaderTextView title;
    public final ReaderTextView author;
    public final ReaderTextView hasRead;
    public final ReaderTextView subtitle;
    public final ReaderTextView special;
    public final ReaderTextView tagB;
    public final ReaderTextView tagC;
    public final ReaderTextView tag3;
    public final ReaderTextView desc;
    private final ConstraintLayout root;
    
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any bits still pending are replaced by the single
                // invalidate-all bit.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @SuppressWarnings("unchecked")
    public BaseCardLcoverBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // All bits are set before the views are mapped, so hasPendingBindings is true from the
        // start; invalidateAll at the end narrows this to 0x2.
        this.dirtyFlags = 0xffffffffffffffffL;
        // Slot 0 is the root ConstraintLayout; 13 is the total number of slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[12];
        this.badge = (ImageView) bindings[8];
        // Only views written by the bindings have their tag cleared; divider, hasRead, special and
        // tag3 keep theirs.
        this.badge.setTag(null);
        this.cover = (CoverImageView) bindings[1];
        this.cover.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.title = (ReaderTextView) bindings[5];
        this.title.setTag(null);
        this.author = (ReaderTextView) bindings[4];
        this.author.setTag(null);
        this.hasRead = (ReaderTextView) bindings[9];
        this.subtitle = (ReaderTextView) bindings[2];
        this.subtitle.setTag(null);
        this.special = (ReaderTextView) bindings[11];
        this.tagB = (ReaderTextView) bindings[6];
        this.tagB.setTag(null);
        this.tagC = (ReaderTextView) bindings[7];
        this.tagC.setTag(null);
        this.tag3 = (ReaderTextView) bindings[10];
        this.desc = (ReaderTextView) bindings[3];
        this.desc.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    public void setCardData(ListModels.SimpleDetailInfo CardData) {
        // The field is stored before the dirty bit is raised, so any rebind that sees the bit also
        // sees the new data.
        this.cardData = CardData;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Uses property id 1, the same id setVariable accepts for this variable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String dataDTitle = null;
        String dataFHasRead = null;
        int fboolBadgeViewGONEViewVISIBLE = 0;
        String dataGSub = null;
        int gboolSubtitleViewGONEViewVISIBLE = 0;
        int dboolTagCViewGONEViewVISIBLE = 0;
        String dataBDesc = null;
        String dataCAuthor = null;
        String dataAImageUrl = null;
        String dataETagB = null;
        boolean dataFBoolBadge = false;
        int cboolTagBViewGONEViewVISIBLE = 0;
        boolean dataGBoolSubtitle = false;
        boolean dataDBoolTagC = false;
        boolean dataCBoolTagB = false;
        synchronized(this) {
            // Taking and clearing the flags together under the lock means a setCardData that
            // arrives during binding raises fresh bits and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.qq.reader.common.utils.ListModels.SimpleDetailInfo cardDataObject = this.cardData;
        if ((dirtyFlags & 0x3L) != 0) {
            if (cardDataObject != null) {
                dataDTitle = cardDataObject.title;
            }
            if (cardDataObject != null) {
                // This value, discount, is the text later given to tagC; the hasRead view is never
                // written here.
                dataFHasRead = cardDataObject.discount;
            }
            if (cardDataObject != null) {
                dataFBoolBadge = cardDataObject.showBadge();
            }
            if (cardDataObject != null) {
                dataDBoolTagC = cardDataObject.showTagC();
            }
            if (cardDataObject != null) {
                dataGSub = cardDataObject.subtitle;
            }
            if (cardDataObject != null) {
                dataBDesc = cardDataObject.description;
            }
            if (cardDataObject != null) {
                dataCAuthor = cardDataObject.author;
            }
            if (cardDataObject != null) {
                dataAImageUrl = cardDataObject.cover;
            }
            if (cardDataObject != null) {
                dataGBoolSubtitle = cardDataObject.showSubtitle();
            }
            if (cardDataObject != null) {
                dataETagB = cardDataObject.playLabel;
            }
            if (cardDataObject != null) {
                dataCBoolTagB = cardDataObject.showTagB();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataFBoolBadge) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataDBoolTagC) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataGBoolSubtitle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dataCBoolTagB) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // Each show*() result maps true to VISIBLE and false to GONE. For example, showBadge()
            // returning false hides the badge and frees its space in the layout.
            fboolBadgeViewGONEViewVISIBLE = dataFBoolBadge ? View.VISIBLE : View.GONE;
            dboolTagCViewGONEViewVISIBLE = dataDBoolTagC ? View.VISIBLE : View.GONE;
            gboolSubtitleViewGONEViewVISIBLE = dataGBoolSubtitle ? View.VISIBLE : View.GONE;
            cboolTagBViewGONEViewVISIBLE = dataCBoolTagB ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.badge.setVisibility(fboolBadgeViewGONEViewVISIBLE);
            // The cover URL goes through ImageLoaderHelper; with no card data, null is passed.
            ImageLoaderHelper.displayLocalstoreImage(this.cover, dataAImageUrl);
            TextViewBindingAdapter.setText(this.title, dataDTitle);
            TextViewBindingAdapter.setText(this.author, dataCAuthor);
            TextViewBindingAdapter.setText(this.subtitle, dataGSub);
            this.subtitle.setVisibility(gboolSubtitleViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.tagB, dataETagB);
            this.tagB.setVisibility(cboolTagBViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.tagC, dataFHasRead);
            this.tagC.setVisibility(dboolTagCViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.desc, dataBDesc);
        }
    }
    public static BaseCardLcoverBinding bind(View view, DataBindingComponent component) {
        // The root must carry the tag of this layout. A view inflated from any other layout makes
        // this throw instead of being bound with the wrong view types.
        if (!"layout/base_card_lcover_databinding_0".equals(view.getTag())) {
            {
                throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
            }
        }
        return new BaseCardLcoverBinding(component, view);
    }

    /** Variable 1 is the card's data. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false so the caller knows the variable was not taken.
        if (variableId == 1) {
            setCardData((ListModels.SimpleDetailInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
