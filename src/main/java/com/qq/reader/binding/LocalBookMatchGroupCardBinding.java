/*
 * Binds a card that groups book matches: an included header, an included cover card and an
 * included horizontal book list, plus a divider and a refer-all text. Four setters store the card,
 * a show flag, the header data and the book list, and each sets its own dirty bit before asking
 * for a rebind. executeBindings turns those bits into the header data, the shared book list, the
 * choice between cover card and horizontal list, and the visibility of the divider and refer-all
 * text. It then runs the three child bindings. A click on refer-all is forwarded to the card held
 * at click time.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.card.databinding.BaseCardLcoverH3Binding;
import com.qq.reader.card.databinding.BaseHeaderStyle1Binding;
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.module.readendpage.card.LocalBookMatchGroupCard;

import java.util.ArrayList;

public class LocalBookMatchGroupCardBinding extends ViewDataBinding implements OnClickListener.Listener
{
    private final BaseHeaderStyle1Binding baseHeader;
    public final TextView referAll;
    private final BaseCardLcoverH3Binding cardCover;
    private final LocalBookMatchGroupHorizontalBinding bookList;
    private final View divider;
    private final View.OnClickListener referAllClickListener;
    private LocalBookMatchGroupCard card;
    /**
     * Bits: 0x1 card, 0x2 show flag, 0x4 header data, 0x8 books and 0x10 full invalidate; higher
     * bits only record branches taken during a pass.
     */
    private long dirtyFlags;
    private ArrayList<ListModels.DetailInfoExtra> books;
    private Boolean showFlag;
    private ListModels.ExpandableItemHolder headerData;
    private final LinearLayout root;
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = new IncludedLayouts(6);
        LocalBookMatchGroupCardBinding.sIncludes.setIncludes(0, new String[] { "base_header_style1_databinding", "base_card_lcover_h3_databinding", "layout_card_local_book_match_group_horizontal" }, new int[] { 3, 4, 5 }, new int[] { R.layout.base_header_style1_databinding, R.layout.base_card_lcover_h3_databinding, R.layout.layout_card_local_book_match_group_horizontal });
        // With no id map, every view is reached through the binding tags and the include table:
        // the root at 0, the divider at 1, refer-all at 2 and the three includes at 3 to 5.
        sViewsWithIds = null;
    }
    
    public LocalBookMatchGroupCardBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        final Object[] bindings = mapBindings(bindingComponent, root, 6, LocalBookMatchGroupCardBinding.sIncludes, LocalBookMatchGroupCardBinding.sViewsWithIds);
        this.baseHeader = (BaseHeaderStyle1Binding)bindings[3];
        this.setContainedBinding(this.baseHeader);
        this.root = (LinearLayout)bindings[0];
        this.root.setTag(null);
        this.cardCover = (BaseCardLcoverH3Binding)bindings[4];
        this.setContainedBinding(this.cardCover);
        this.bookList = (LocalBookMatchGroupHorizontalBinding)bindings[5];
        this.setContainedBinding(this.bookList);
        this.divider = (View)bindings[1];
        this.divider.setTag(null);
        this.referAll = (TextView)bindings[2];
        this.referAll.setTag(null);
        this.setRootTag(root);
        // One shared listener whose source id 1 is passed back to _internalCallbackOnClick.
        this.referAllClickListener = new OnClickListener(this, 1);
        this.invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Children are only asked after this binding's own flags, checked under the lock, are
        // found clear.
        if (this.baseHeader.hasPendingBindings()) {
            return true;
        }
        if (this.cardCover.hasPendingBindings()) {
            return true;
        }
        if (this.bookList.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    public static LocalBookMatchGroupCardBinding bind(final View view, final DataBindingComponent bindingComponent) {
        if ("layout/layout_card_local_book_match_group_0".equals(view.getTag())) {
            return new LocalBookMatchGroupCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    public void setCard(final LocalBookMatchGroupCard card) {
        this.card = card;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }
    
    public void setShowFlag(final Boolean showFlag) {
        this.showFlag = showFlag;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }
    
    public void setHeaderData(final ListModels.ExpandableItemHolder headerData) {
        this.headerData = headerData;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }
    
    public void setBooks(final ArrayList<ListModels.DetailInfoExtra> books) {
        this.books = books;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x10 alone is enough: every mask in executeBindings includes it, so every
            // view and child is refreshed and the click listener, which is set only under 0x10, is
            // attached.
            this.dirtyFlags = 16L;
        }
        this.baseHeader.invalidateAll();
        this.cardCover.invalidateAll();
        this.bookList.invalidateAll();
        requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final LocalBookMatchGroupCard card = this.card;
        int cardCoverVisibility = 0;
        final Boolean showFlag = this.showFlag;
        boolean showReferAll = false;
        boolean referAllVisible = false;
        final ListModels.ExpandableItemHolder headerData = this.headerData;
        int bookListVisibility = 0;
        final ArrayList<ListModels.DetailInfoExtra> books = this.books;
        // Refer-all is reconsidered when the card, the show flag or a full invalidate is pending;
        // a null card counts as not showing refer-all.
        if ((0x13L & dirtyFlags) != 0x0L) {
            showReferAll = card != null ? card.isShowReferAll : false;
            if ((0x13L & dirtyFlags) != 0x0L) {
                if (showReferAll) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // The flag shows the cover card and hides the horizontal list, or the other way round.
        if ((0x12L & dirtyFlags) != 0x0L) {
            final boolean show = DynamicUtil.safeUnbox(showFlag);
            if ((0x12L & dirtyFlags) != 0x0L) {
                if (show) {
                    dirtyFlags |= 0x40L | 0x400L;
                }
                else {
                    dirtyFlags |= 0x20L | 0x200L;
                }
            }
            cardCoverVisibility = show ? 0 : 8;
            bookListVisibility = show ? 8 : 0;
        }
        // Read only when the card allows refer-all; DynamicUtil.safeUnbox turns a null flag into
        // false, so a null flag lets refer-all show.
        if ((0x100L & dirtyFlags) != 0x0L) {
            referAllVisible = !DynamicUtil.safeUnbox(showFlag);
        }
        int visibility;
        // The divider and refer-all share one visibility: they show only when the card's
        // isShowReferAll is true and the flag is false or null. For example, isShowReferAll true
        // with the flag true hides both, because the cover card is shown instead.
        if ((0x13L & dirtyFlags) != 0x0L) {
            if (!showReferAll) {
                referAllVisible = false;
            }
            if ((0x13L & dirtyFlags) != 0x0L) {
                if (referAllVisible) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            visibility = referAllVisible ? 0 : 8;
        }
        else {
            visibility = 0;
        }
        if ((0x14L & dirtyFlags) != 0x0L) {
            this.baseHeader.setData(headerData);
        }
        // The cover card and the horizontal list both get the same books, although the flag keeps
        // only one of them visible.
        if ((0x18L & dirtyFlags) != 0x0L) {
            this.cardCover.setItems(books);
            this.bookList.setItems(books);
        }
        if ((0x12L & dirtyFlags) != 0x0L) {
            this.cardCover.getRoot().setVisibility(cardCoverVisibility);
            this.bookList.getRoot().setVisibility(bookListVisibility);
        }
        if ((0x13L & dirtyFlags) != 0x0L) {
            this.divider.setVisibility(visibility);
            this.referAll.setVisibility(visibility);
        }
        if ((0x10L & dirtyFlags) != 0x0L) {
            this.referAll.setOnClickListener(this.referAllClickListener);
        }
        // Children run after their data and visibility are set, so they bind the values pushed
        // above in this same pass.
        executeBindingsOn(this.baseHeader);
        executeBindingsOn(this.cardCover);
        executeBindingsOn(this.bookList);
    }
    
    @Override
    public final void _internalCallbackOnClick(final int sourceId, final View view) {
        // The card is read when the click happens, not when the listener was made, so a later
        // setCard takes effect; with no card, the click does nothing.
        final LocalBookMatchGroupCard card = this.card;
        final boolean notNull = card != null;
        if (notNull) {
            card.doOnReferAllClick();
        }
    }
}
