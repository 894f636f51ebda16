/*
 * Keeps an end page layout in step with five bound values by showing or hiding its sections,
 * moving their right margins and routing three click targets to a pager object. Each setter stores
 * its value, sets one bit in dirtyFlags under the instance lock, notifies the property id and
 * requests a rebind. executeBindings later takes and clears those bits, then updates only the
 * views whose bit is set; bit 0x20 stands for everything and is the only case that attaches the
 * click listeners. Clicks come back through numbered OnClickListener objects into
 * _internalCallbackOnClick, which reads the current pager at click time.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.readendpage.LocalReaderEndPager;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.ReaderTextView;

public class LocalReaderEndPagerBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Stays null because the layout has no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps view ids that carry no binding tag to their slots (9 to 14) in the array the
     * constructor builds, so those views are found by id.
     */
    private static final SparseIntArray sViewIds;

    public final ImageView retryButton;

    public final ImageView shareButton;

    public final TextView loadingText;

    public final ProgressBar defaultProgress;

    public final View divider;

    public final LinearLayout contentLayout;

    public final RelativeLayout recommendLayout;

    public final XListView listView;

    public final LinearLayout footerLayout;

    public final ImageView loadFailedIcon;

    public final TextView loadFailedText;
    private final RelativeLayout rootLayout;

    private final ReaderTextView reloadTextView;

    public final TextView setNetButton;

    public final RelativeLayout endPageLayout;
    private Boolean loadingState;
    private Boolean networkErrorState;
    private Boolean emptyState;
    private LocalReaderEndPager listener;
    private Boolean recommendState;

    private final android.view.View.OnClickListener shareClickListener;
    private final android.view.View.OnClickListener readerClickListener;
    private final android.view.View.OnClickListener retryClickListener;

    /**
     * One bit per pending change: 0x1 isLoading, 0x2 isNetAvailable, 0x4 isEmpty, 0x8 pager, 0x10
     * isPortrait and 0x20 for a full rebind; read and written only under the lock on this. The
     * constructor replaces the starting -1 with 0x20 through markAllDirty.
     */
    private long dirtyFlags = -1;

    static {
        sIncludes = null;

        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.divider, 9);
        sViewIds.put(R.id.default_progress, 10);
        sViewIds.put(R.id.default_loading_text, 11);
        sViewIds.put(R.id.localstore_loading_failed_icon, 12);
        sViewIds.put(R.id.localstore_loading_failed_tv_1, 13);
        sViewIds.put(R.id.set_net_btn, 14);
    }

    public LocalReaderEndPagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 15-slot array from the root: slots 0 to 8 come from binding tags in the layout
        // and slots 9 to 14 from sViewIds. The setTag(null) calls that follow clear those binding
        // tags once each view has been taken.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewIds);
        this.retryButton = (ImageView) bindings[2];
        this.retryButton.setTag(null);
        this.shareButton = (ImageView) bindings[4];
        this.shareButton.setTag(null);
        this.loadingText = (TextView) bindings[11];
        this.defaultProgress = (ProgressBar) bindings[10];
        this.divider = (View) bindings[9];
        this.contentLayout = (LinearLayout) bindings[8];
        this.contentLayout.setTag(null);
        this.recommendLayout = (RelativeLayout) bindings[7];
        this.recommendLayout.setTag(null);
        this.listView = (XListView) bindings[5];
        this.listView.setTag(null);
        this.footerLayout = (LinearLayout) bindings[6];
        this.footerLayout.setTag(null);
        this.loadFailedIcon = (ImageView) bindings[12];
        this.loadFailedText = (TextView) bindings[13];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reloadTextView = (ReaderTextView) bindings[3];
        this.reloadTextView.setTag(null);
        this.setNetButton = (TextView) bindings[14];
        this.endPageLayout = (RelativeLayout) bindings[1];
        this.endPageLayout.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // listeners
        this.shareClickListener = new OnClickListener(this, 3);
        // The second argument is the source id handed back to _internalCallbackOnClick: 1 retry, 2
        // reload text, 3 share.
        this.readerClickListener = new OnClickListener(this, 2);
        this.retryClickListener = new OnClickListener(this, 1);
        // Without this first full mark the listeners would never be attached and views would keep
        // their layout defaults until a setter ran.
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x20 alone already makes every block in
            // executeBindings run.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or markAllDirty until executeBindings takes the bits and
            // zeroes the field.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * true shows footerLayout; false or null hides it (View.GONE), because safeUnbox turns null
     * into false.
     */
    public void setIsLoading(Boolean loadingState) {

        this.loadingState = loadingState;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * The value goes to networkErrorState. For example, true shows endPageLayout, hides
     * shareButton and gives the four content views a right margin of 0; false or null hides
     * endPageLayout, shows shareButton and passes 48 to setRightMarginDp for each of them.
     */
    public void setIsNetAvailable(Boolean networkErrorState) {

        this.networkErrorState = networkErrorState;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * true shows contentLayout; false or null hides it.
     */
    public void setIsEmpty(Boolean emptyState) {

        this.emptyState = emptyState;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * executeBindings has no block for bit 0x8, because the pager is read only when a view is
     * clicked, so replacing it changes no view.
     */
    public void setPager(LocalReaderEndPager listener) {

        this.listener = listener;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Reversed sense: true hides recommendLayout, while false or null shows it.
     */
    public void setIsPortrait(Boolean recommendState) {

        this.recommendState = recommendState;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the bits and clearing them in one locked step means a setter that runs on
            // another thread during this pass marks its bit for the next pass instead of losing
            // it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean loadingState = this.loadingState;
        Boolean networkErrorState = this.networkErrorState;
        Boolean emptyState = this.emptyState;
        final LocalReaderEndPager listener = this.listener;
        Boolean recommendState = this.recommendState;

        boolean loadingStateBoolean = false;
        boolean networkErrorStateBoolean = false;
        boolean networkErrorStateBooleanN = false;
        boolean emptyStateBoolean = false;
        boolean recommendStateBoolean = false;
        boolean recommendStateBooleanN = false;
        int loadingStateFooterLayoutPadding = 0;
        int networkErrorStateRetryButtonRetryReloadTipsListenerNull = 0;
        int networkErrorStateViewContentLayoutRetryButtonRetryReloadTips48 = 0;
        int emptyStateContentLayoutContentLayout = 0;
        int recommendStateRecommendLayoutRecommendLayout = 0;
        int networkErrorStateEndPageLayoutShareButtonShareButton = 0;
        // Mask 0x21 runs this block when the loading bit or the full-rebind bit is set, so a call
        // to setIsEmpty alone leaves the footer alone.
        if ((dirtyFlags & 0x21L) != 0) {
            loadingStateBoolean = DynamicUtil.safeUnbox(loadingState);
            if ((dirtyFlags & 0x21L) != 0) {
                if (loadingStateBoolean) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            loadingStateFooterLayoutPadding = loadingStateBoolean ? 0 : 8;
        }
        if ((dirtyFlags & 0x22L) != 0) {
            networkErrorStateBoolean = DynamicUtil.safeUnbox(networkErrorState);
            if (!networkErrorStateBoolean) {
                networkErrorStateBooleanN = true;
            }
            if ((dirtyFlags & 0x22L) != 0) {
                if (networkErrorStateBooleanN) {
                    dirtyFlags |= 0x800L | 0x8000L;
                } else {
                    dirtyFlags |= 0x400L | 0x4000L;
                }
            }
            if ((dirtyFlags & 0x22L) != 0) {
                if (networkErrorStateBoolean) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }

            networkErrorStateViewContentLayoutRetryButtonRetryReloadTips48 = networkErrorStateBoolean ? 0 : 8;
            networkErrorStateEndPageLayoutShareButtonShareButton = networkErrorStateBooleanN ? 0 : 8;
            networkErrorStateRetryButtonRetryReloadTipsListenerNull = networkErrorStateBooleanN ? 48 : 0;
        }
        if ((dirtyFlags & 0x24L) != 0) {
            emptyStateBoolean = DynamicUtil.safeUnbox(emptyState);
            if ((dirtyFlags & 0x24L) != 0) {
                if (emptyStateBoolean) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }

            emptyStateContentLayoutContentLayout = emptyStateBoolean ? 0 : 8;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            recommendStateBoolean = DynamicUtil.safeUnbox(recommendState);
            if (!recommendStateBoolean) {
                recommendStateBooleanN = true;
            }
            if ((dirtyFlags & 0x30L) != 0) {
                if (recommendStateBooleanN) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }

            recommendStateRecommendLayoutRecommendLayout = recommendStateBooleanN ? 0 : 8;
        }
        // Listeners are attached only on a full rebind, because they never change after
        // construction.
        if ((dirtyFlags & 0x20L) != 0) {

            this.retryButton.setOnClickListener(this.retryClickListener);
            this.shareButton.setOnClickListener(this.shareClickListener);
            this.reloadTextView.setOnClickListener(this.readerClickListener);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.shareButton.setVisibility(networkErrorStateEndPageLayoutShareButtonShareButton);
            // The same margin goes to all four views, so the content, recommend, list and footer
            // areas move together.
            ViewUtils.setRightMarginDp(this.contentLayout, networkErrorStateRetryButtonRetryReloadTipsListenerNull);

            ViewUtils.setRightMarginDp(this.recommendLayout, networkErrorStateRetryButtonRetryReloadTipsListenerNull);

            ViewUtils.setRightMarginDp(this.listView, networkErrorStateRetryButtonRetryReloadTipsListenerNull);

            ViewUtils.setRightMarginDp(this.footerLayout, networkErrorStateRetryButtonRetryReloadTipsListenerNull);
            this.endPageLayout.setVisibility(networkErrorStateViewContentLayoutRetryButtonRetryReloadTips48);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.contentLayout.setVisibility(emptyStateContentLayoutContentLayout);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.recommendLayout.setVisibility(recommendStateRecommendLayoutRecommendLayout);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            this.footerLayout.setVisibility(loadingStateFooterLayoutPadding);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Each of the three source ids ends in the same call; a click while no pager is set does
        // nothing.
        switch (sourceId) {
            case 1: {
                LocalReaderEndPager listener = this.listener;
                if (listener != null) {

                    listener.finishActivity();
                }
                break;
            }
            case 2: {
                LocalReaderEndPager listener = this.listener;
                if (listener != null) {

                    listener.finishActivity();
                }
                break;
            }
            case 3: {
                LocalReaderEndPager listener = this.listener;
                if (listener != null) {

                    listener.finishActivity();
                }
                break;
            }
        }
    }

    /** Variables (BR): 5 pager, 7 isLoading, 8 isPortrait, 9 isNetAvailable, 11 isEmpty. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 5:
                setPager((LocalReaderEndPager) variable);
                return true;
            case 7:
                setIsLoading((Boolean) variable);
                return true;
            case 8:
                setIsPortrait((Boolean) variable);
                return true;
            case 9:
                setIsNetAvailable((Boolean) variable);
                return true;
            case 11:
                setIsEmpty((Boolean) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    public static LocalReaderEndPagerBinding bind(View view, DataBindingComponent bindingComponent) {
        // A missing tag also fails this check, because equals with a null argument is false, and
        // bind then throws.
        if ("layout/view_local_reader_end_pager_0".equals(view.getTag())) {
            return new LocalReaderEndPagerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
