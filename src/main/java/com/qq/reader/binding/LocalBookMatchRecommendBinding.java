/*
 * Binds a recommendation card made of two included layouts, a header binding and a cover binding,
 * plus a footer TextView whose visibility follows the card's mIsShowFooter. Each setter records
 * its value and a dirty bit (card 1, header data 2, cover data 4, full invalidation 8).
 * executeBindings applies only the parts whose bits are set, then runs both children's pending
 * bindings.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardMcoverStyle4Binding;
import com.qq.reader.card.databinding.BaseHeaderStyle1Binding;
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.module.readendpage.card.LocalBookMatchRecommendCard;

public class LocalBookMatchRecommendBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @NonNull
    private final BaseCardMcoverStyle4Binding coverBinding;
    @NonNull
    private final BaseHeaderStyle1Binding headerBinding;
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private LocalBookMatchRecommendCard mCard;
    @Nullable
    private ListModels.DetailInfoWithHint mHeaderData;
    @Nullable
    private ListModels.ExpandableItemHolder mCoverData;
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    static {
        // Four bound slots: the root at index 0, the footer TextView at 1, and the two included
        // layouts at 2 and 3, all included into the root.
        ViewDataBinding.IncludedLayouts bVar = new ViewDataBinding.IncludedLayouts(4);
        sIncludes = bVar;
        bVar.setIncludes(0, new String[]{"base_header_style1_databinding", "base_card_mcover_style4_databinding"}, new int[]{2, 3}, new int[]{R.layout.base_header_style1_databinding, R.layout.base_card_mcover_style4_databinding});
        sViewsWithIds = null;
    }

    /**
     * Local field count 0 matches onFieldChange, which ignores every field. Both children are
     * registered as contained bindings of this one.
     */
    public LocalBookMatchRecommendBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View View) {
        super(bindingComponent, View, 0);
        this.mDirtyFlags = -1;
        Object[] objArrayBind = mapBindings(bindingComponent, View, 4, sIncludes, sViewsWithIds);
        this.headerBinding = (BaseHeaderStyle1Binding) objArrayBind[2];
        setContainedBinding(this.headerBinding);
        this.mboundView0 = (LinearLayout) objArrayBind[0];
        this.mboundView0.setTag(null);
        this.coverBinding = (BaseCardMcoverStyle4Binding) objArrayBind[3];
        setContainedBinding(this.coverBinding);
        this.mboundView1 = (TextView) objArrayBind[1];
        this.mboundView1.setTag(null);
        setRootTag(View);
        invalidateAll();
    }

    @NonNull
    public static LocalBookMatchRecommendBinding bind(@NonNull View View, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/layout_card_local_book_match_recommend_0".equals(View.getTag())) {
            return new LocalBookMatchRecommendBinding(bindingComponent, View);
        }
        throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
    }

    /**
     * Replaces the bits with 8, which all three masks in executeBindings include, and invalidates
     * both children so the next pass refreshes everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        this.headerBinding.invalidateAll();
        this.coverBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        if (this.coverBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Worked example: setCard with mIsShowFooter true sets bit 1, so mask 9 matches and the footer
     * gets visibility 0; a null card or a false flag gives 8. The children's own bindings run at
     * the end of every pass, whatever bits were set.
     */
    @Override
    protected void executeBindings() {
        long j;
        boolean z = false;
        int i;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LocalBookMatchRecommendCard localBookMatchRecommendCard = this.mCard;
        ListModels.DetailInfoWithHint detailInfoWithHint = this.mHeaderData;
        ListModels.ExpandableItemHolder expandableItemHolder = this.mCoverData;
        if ((9 & j) != 0) {
            if (localBookMatchRecommendCard != null) {
                z = localBookMatchRecommendCard.mIsShowFooter;
            }
            if ((9 & j) != 0) {
                j = z ? j | 32 : j | 16;
            }
            i = z ? 0 : 8;
        } else {
            i = 0;
        }
        // mCoverData goes to the header binding's setData under mask 12, that is, cover bit 4 or
        // full bit 8.
        if ((12 & j) != 0) {
            this.headerBinding.setData(expandableItemHolder);
        }
        // mHeaderData goes to the cover binding's setCard under mask 10, that is, header bit 2 or
        // full bit 8.
        if ((10 & j) != 0) {
            this.coverBinding.setCard(detailInfoWithHint);
        }
        if ((9 & j) != 0) {
            this.mboundView1.setVisibility(i);
        }
        executeBindingsOn(this.headerBinding);
        executeBindingsOn(this.coverBinding);
    }

    public void setCard(@Nullable LocalBookMatchRecommendCard localBookMatchRecommendCard) {
        this.mCard = localBookMatchRecommendCard;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Uses property id 4, the same id that setVariable maps to the card.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setHeaderData(@Nullable ListModels.DetailInfoWithHint detailInfoWithHint) {
        this.mHeaderData = detailInfoWithHint;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setCoverData(@Nullable ListModels.ExpandableItemHolder expandableItemHolder) {
        this.mCoverData = expandableItemHolder;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /** Variable 4 is the card, 1 the header data and 6 the cover data. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A value of the wrong type throws ClassCastException from the cast; an unknown id returns
        // false and changes nothing.
        if (variableId == 4) {
            setCard((LocalBookMatchRecommendCard) variable);
        } else if (variableId == 1) {
            setHeaderData((ListModels.DetailInfoWithHint) variable);
        } else if (variableId == 6) {
            setCoverData((ListModels.ExpandableItemHolder) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * No observable fields are tracked, so field changes never mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
