/*
 * Binds a single DetailInfoWithLabel card into a card layout with a cover, a title, an author
 * line, a button and four tag texts. setCard stores the card and sets bit 0x1. executeBindings
 * later copies the card's fields, turns its liked, bookmarked and downloaded states into
 * visibility for three tag texts, and writes everything to the views. A tap on the whole layout
 * calls the card's actionListener.onPlay, and a tap on the button calls onPause. Both are routed
 * through _internalCallbackOnClick and use the card held at click time.
 */
package com.qq.reader.card.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ListModels.ActionListener;
import com.qq.reader.common.utils.ListModels.DetailInfoWithLabel;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

/**
 * M 卡片样式3
 */
public class BaseCardMcoverStyle3Binding extends ViewDataBinding
        implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All nine views are reached through binding tags in the layout, so no id map is given to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = null;

    public final CoverImageView cover;
    public final ConstraintLayout layout;
    public final Button button;
    /**
     * Several views show a different field than their name suggests: subtitle shows author,
     * tagText4 shows subtitle, tagText3 shows description, and the button shows label.
     */
    public final ReaderTextView subtitle;
    public final ReaderTextView tagText1;
    public final ReaderTextView tagText2;
    public final ReaderTextView tagText3;
    public final ReaderTextView tagText4;
    public final ReaderTextView title;
    // listeners
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Source id 1 is attached to the root layout and id 2 to the button.
     */
    private final android.view.View.OnClickListener clickListener1;
    /**
     * The card last passed to setCard. It may be null, in which case the next bind clears the
     * texts and hides the state-driven tag texts.
     */
    private DetailInfoWithLabel card;
    // 0x1: card changed, 0x2: full rebind including click listeners
    private long dirtyFlags = -1;

    /**
     * Maps the nine tagged views, clears their binding tags and creates both click listeners. It
     * then calls invalidateAll, which replaces the flags' initial -1 with 0x2 and schedules a full
     * first bind.
     */
    public BaseCardMcoverStyle3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[7];
        this.button.setTag(null);
        this.layout = (ConstraintLayout) bindings[0];
        this.layout.setTag(null);
        this.cover = (CoverImageView) bindings[1];
        this.cover.setTag(null);
        this.title = (ReaderTextView) bindings[4];
        this.title.setTag(null);
        this.subtitle = (ReaderTextView) bindings[3];
        this.subtitle.setTag(null);
        this.tagText1 = (ReaderTextView) bindings[8];
        this.tagText1.setTag(null);
        this.tagText2 = (ReaderTextView) bindings[5];
        this.tagText2.setTag(null);
        this.tagText3 = (ReaderTextView) bindings[6];
        this.tagText3.setTag(null);
        this.tagText4 = (ReaderTextView) bindings[2];
        this.tagText4.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x2, which passes every 0x3 check and also re-attaches the
     * listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any flag bit is still set, read under the lock the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the card, sets bit 0x1, notifies observers of variable id 1 and schedules a rebind.
     * The views change later, in executeBindings.
     */
    public void setCard(DetailInfoWithLabel Card) {
        this.card = Card;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock, so a setCard during the pass sets bits for
     * the next pass. On either bit it reads the card once and writes all views. A null card leaves
     * every string null and every state false, so the texts are cleared and tagText1 to tagText3
     * are hidden.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.qq.reader.common.utils.ListModels.DetailInfoWithLabel card = this.card;
        java.lang.String cardTitle = null;
        java.lang.String cardDescription = null;
        java.lang.String cardLabel = null;
        java.lang.String cardTag = null;
        int likedVisibility = 0;
        java.lang.String cardSubtitle = null;
        java.lang.String cardAuthor = null;
        java.lang.String cardCover = null;
        int bookmarkedVisibility = 0;
        java.lang.String cardExtraTag = null;
        int downloadedVisibility = 0;
        boolean cardIsLiked = false;
        boolean cardIsBookmarked = false;
        boolean cardIsDownloaded = false;
        if ((dirtyFlags & 0x3L) != 0) {

            if (card != null) {
                cardTitle = card.title;
                cardDescription = card.description;
                cardIsLiked = card.isLiked();
                cardLabel = card.label;
                cardTag = card.tag;
                cardSubtitle = card.subtitle;
                cardAuthor = card.author;
                cardCover = card.cover;
                cardIsBookmarked = card.isBookmarked();
                cardExtraTag = card.extraTag;
                cardIsDownloaded = card.isDownloaded();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (cardIsLiked) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (cardIsBookmarked) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (cardIsDownloaded) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // Bookmarked drives tagText1, downloaded drives tagText2 and liked drives tagText3,
            // each mapping to VISIBLE or GONE.
            likedVisibility = cardIsLiked ? View.VISIBLE : View.GONE;
            bookmarkedVisibility = cardIsBookmarked ? View.VISIBLE : View.GONE;
            downloadedVisibility = cardIsDownloaded ? View.VISIBLE : View.GONE;
        }
        // Listeners are attached only on the full rebind from invalidateAll, and setCard alone
        // does not touch them.
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(this.clickListener2);
            this.layout.setOnClickListener(this.clickListener1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The button text comes from the card's label.
            TextViewBindingAdapter.setText(this.button, cardLabel);
            ImageLoaderHelper.displayLocalstoreImage(this.cover, cardCover);
            TextViewBindingAdapter.setText(this.title, cardTitle);
            TextViewBindingAdapter.setText(this.subtitle, cardAuthor);
            TextViewBindingAdapter.setText(this.tagText1, cardTag);
            this.tagText1.setVisibility(bookmarkedVisibility);
            TextViewBindingAdapter.setText(this.tagText2, cardExtraTag);
            this.tagText2.setVisibility(downloadedVisibility);
            TextViewBindingAdapter.setText(this.tagText3, cardDescription);
            this.tagText3.setVisibility(likedVisibility);
            TextViewBindingAdapter.setText(this.tagText4, cardSubtitle);
        }
    }

    /**
     * Reads this.card at click time, so a card swapped in by setCard is used even before the next
     * bind runs. A null card or a null actionListener makes the click do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                com.qq.reader.common.utils.ListModels.DetailInfoWithLabel card = this.card;
                if (card != null) {
                    // read card.actionListener
                    ActionListener cardActionListener = card.actionListener;
                    if (cardActionListener != null) {
                        cardActionListener.onPlay();
                    }
                }
                break;
            }
            case 2: {
                com.qq.reader.common.utils.ListModels.DetailInfoWithLabel card1 = this.card;
                if (card1 != null) {
                    // read card.actionListener
                    ActionListener card1ActionListener = card1.actionListener;
                    if (card1ActionListener != null) {
                        card1ActionListener.onPause();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts only a root view whose tag equals this layout's marker string. Any other tag,
     * including null, throws a RuntimeException.
     */
    public static BaseCardMcoverStyle3Binding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/base_card_mcover_style3_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseCardMcoverStyle3Binding(bindingComponent, view);
    }

    /** Variable 1 is the card. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Other ids return false as unhandled. A value of another type fails the cast with a
        // ClassCastException.
        if (variableId == 1) {
            setCard((DetailInfoWithLabel) variable);
            return true;
        }
        return false;
    }

    /**
     * No local fields are observed (zero is passed to the superclass), so this always returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
