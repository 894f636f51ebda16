package com.qq.reader.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardLcoverBinding;
import com.qq.reader.common.utils.ListModels;

/**
 * Passes a SimpleDetailInfo item to the included cover card binding; the root layout carries no
 * bound value.
 */
public class SingleBookItemLayoutBinding extends android.databinding.l {
    private static final b INCLUDES = new b(2);
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final BaseCardLcoverBinding cardBinding;
    private final LinearLayout rootLayout;
    private ListModels.SimpleDetailInfo item;
    private long dirtyFlags = -1;

    static {
        // the cover card layout is included as binding 1 inside the root layout
        INCLUDES.a(0, new String[]{"base_card_lcover_databinding"}, new int[]{1},
                new int[]{R.layout.base_card_lcover_databinding});
    }

    /**
     * Only a view tagged exactly "layout/single_book_item_layout_0" is accepted; any other or null
     * tag throws RuntimeException.
     */
    public static SingleBookItemLayoutBinding bind(View view, android.databinding.d bindingComponent) {
        if ("layout/single_book_item_layout_0".equals(view.getTag())) {
            return new SingleBookItemLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public SingleBookItemLayoutBinding(android.databinding.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS);
        this.cardBinding = (BaseCardLcoverBinding) bindings[1];
        b(this.cardBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        // Also invalidates the included card binding, so its own views are rebound in addition to
        // receiving the item again.
        this.cardBinding.invalidateAll();
        super.e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.cardBinding.c();
    }

    public void setItem(ListModels.SimpleDetailInfo item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.e();
    }

    @Override
    protected void b() {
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
        a(this.cardBinding);
    }
}
