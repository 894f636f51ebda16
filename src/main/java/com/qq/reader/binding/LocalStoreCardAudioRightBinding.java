package com.qq.reader.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardScoverStyle1Binding;
import com.qq.reader.common.utils.ListModels;

/**
 * Binds an EmptyDetailInfo item into the included cover card; the root layout itself carries no
 * bound value.
 */
public class LocalStoreCardAudioRightBinding extends android.databinding.l {
    private static final b INCLUDES = new b(2);
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private final BaseCardScoverStyle1Binding cardBinding;
    private final LinearLayout rootLayout;
    private ListModels.EmptyDetailInfo item;
    private long dirtyFlags = -1;

    static {
        // the cover card layout is included as binding 1 inside the root layout
        INCLUDES.a(0, new String[]{"base_card_scover_style1_databinding"}, new int[]{1},
                new int[]{R.layout.base_card_scover_style1_databinding});
    }

    /**
     * Only a view tagged exactly "layout/localstore_card_audio_right_0" is accepted; any other
     * tag, or a null tag, throws RuntimeException.
     */
    public static LocalStoreCardAudioRightBinding bind(View view, android.databinding.d bindingComponent) {
        if ("layout/localstore_card_audio_right_0".equals(view.getTag())) {
            return new LocalStoreCardAudioRightBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public LocalStoreCardAudioRightBinding(android.databinding.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = a(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS);
        this.cardBinding = (BaseCardScoverStyle1Binding) bindings[1];
        b(this.cardBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending item bit is replaced by bit 2, which b() also
            // treats as a reason to pass the item on.
            this.dirtyFlags = 2;
        }
        this.cardBinding.markAllDirty();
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

    public void setItem(ListModels.EmptyDetailInfo item) {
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
        ListModels.EmptyDetailInfo item;
        synchronized (this) {
            // The flags are read and cleared under one lock, so a setItem racing with this pass
            // raises its bit again for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        item = this.item;
        // bit 1: item changed, bit 2: everything invalidated
        if ((dirtyFlags & 3) != 0) {
            this.cardBinding.setData(item);
        }
        a(this.cardBinding);
    }
}
