/*
 * Shows a MessageInteractionCard in a constraint layout: avatar, nickname, author label, reply and
 * quote text, time and chapter. A click anywhere on the card goes to the card's doOnClick. setCard
 * sets bit 1 and invalidateAll sets bit 2. executeBindings snapshots and clears the flags under
 * the lock, copies the card's fields into the views when either bit is set, and attaches the click
 * listener only on bit 2. The click handler reads the current card at click time, so a later
 * setCard changes what a click acts on without attaching the listener again.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravovel.nyb.R;
import android.databinding.generated.callback.OnClickListener;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.qmessage.data.impl.MessageInteractionCard;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.UserCircleImageView;

public class MessageInteractionCardBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The static block fills this map so that slots 8 to 11, which have ids but no expressions,
     * are still resolved by mapBindings.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    public final ReaderTextView authorLabel;
    public final UserCircleImageView avatar;
    public final ReaderTextView chapterText;
    public final Guideline guideline;
    private final View.OnClickListener mCallback1;
    private final ConstraintLayout mboundView0;
    private MessageInteractionCard mCard;
    /**
     * The initial -1 marks everything dirty until the constructor's invalidateAll sets the flags
     * to 2.
     */
    private long mDirtyFlags = -1;
    public final ReaderTextView nickname;
    public final ReaderTextView quoteContent;
    public final ReaderTextView replyContent;
    public final RelativeLayout replyLayout;
    public final ReaderTextView source;
    public final LinearLayout titleLayout;
    public final ReaderTextView timeText;

    static {
        // views with an id but without bound expressions
        VIEWS_WITH_IDS.put(R.id.horizontal_line_per_1, 8);
        VIEWS_WITH_IDS.put(R.id.source, 9);
        VIEWS_WITH_IDS.put(R.id.ll_title, 10);
        VIEWS_WITH_IDS.put(R.id.rl_reply, 11);
    }

    public static MessageInteractionCardBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/message_interaction_card_layout_0".equals(view.getTag())) {
            return new MessageInteractionCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public MessageInteractionCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: 0 is the root, 1 to 7 are views with bound expressions, and 8 to 11 come
        // from VIEWS_WITH_IDS.
        Object[] bindings = mapBindings(bindingComponent, root, 12, INCLUDES, VIEWS_WITH_IDS);
        this.authorLabel = (ReaderTextView) bindings[3];
        this.authorLabel.setTag(null);
        this.avatar = (UserCircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.chapterText = (ReaderTextView) bindings[7];
        this.chapterText.setTag(null);
        // Slot 8 is the view registered under R.id.horizontal_line_per_1 in the static map.
        this.guideline = (Guideline) bindings[8];
        this.titleLayout = (LinearLayout) bindings[10];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickname = (ReaderTextView) bindings[2];
        this.nickname.setTag(null);
        this.quoteContent = (ReaderTextView) bindings[5];
        this.quoteContent.setTag(null);
        this.replyContent = (ReaderTextView) bindings[4];
        this.replyContent.setTag(null);
        this.replyLayout = (RelativeLayout) bindings[11];
        this.source = (ReaderTextView) bindings[9];
        this.timeText = (ReaderTextView) bindings[6];
        this.timeText.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, whose bit 2 is what makes executeBindings() attach it to the root view.
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A full refresh replaces any pending bit 1 instead of adding to it; executeBindings
            // still rebinds the card because mask 3 covers bit 2.
            this.mDirtyFlags = 2;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setCard(MessageInteractionCard card) {
        // A null card is allowed: executeBindings() then sets every text to null and hides the author label.
        this.mCard = card;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Id 4 is the same id that setVariable maps to the card.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        boolean cardIsAuthor = false;
        long dirtyFlags;
        CharSequence replyContent;
        int ISAUTHORAndroidStringInt8;
        String mIconUrl;
        String mChapter;
        String mNickName;
        String mTime;
        CharSequence str;
        MessageInteractionCard card;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        replyContent = null;
        ISAUTHORAndroidStringInt8 = 0;
        card = this.mCard;
        mIconUrl = null;
        mChapter = null;
        mNickName = null;
        mTime = null;
        str = null;
        // Example: after setCard the flags are 1 and 3 & 1 is 1; after invalidateAll they are 2
        // and 3 & 2 is 2. Both cases reach the view updates, while flags of 0 leave every view
        // untouched.
        if ((3 & dirtyFlags) != 0) {
            int i;
            if (card != null) {
                str = card.mQuoteContent;
                cardIsAuthor = card.mIsAuthor;
                mNickName = card.mNickName;
                mTime = card.mTime;
                mChapter = card.mChapter;
                replyContent = card.mReply;
                mIconUrl = card.mIconUrl;
            }
            if ((3 & dirtyFlags) != 0) {
                if (cardIsAuthor) {
                    i = 8;
                } else {
                    i = 4;
                }
                // Bits 4 and 8 lie outside masks 3 and 2, so adding them never changes which block
                // runs below.
                dirtyFlags |= (long) i;
            }
            // the author label is only shown for the author's messages
            if (cardIsAuthor) {
                // 0 is View.VISIBLE and 8 is View.GONE, so mIsAuthor true shows the label and
                // false, or a null card, removes it from the layout.
                ISAUTHORAndroidStringInt8 = 0;
            } else {
                ISAUTHORAndroidStringInt8 = 8;
            }
        }
        if ((3 & dirtyFlags) != 0) {
            this.authorLabel.setVisibility(ISAUTHORAndroidStringInt8);
            // The avatar is requested again on every card change, using whatever url the current
            // card holds.
            ImageLoaderHelper.displayUserIcon(this.avatar, mIconUrl);
            TextViewBindingAdapter.setText(this.chapterText, mChapter);
            TextViewBindingAdapter.setText(this.nickname, mNickName);
            TextViewBindingAdapter.setText(this.quoteContent, str);
            TextViewBindingAdapter.setText(this.replyContent, replyContent);
            TextViewBindingAdapter.setText(this.timeText, mTime);
        }
        if ((2 & dirtyFlags) != 0) {
            // Only bit 2 attaches the listener, so setCard alone (bit 1) relies on the listener
            // attached at construction.
            this.mboundView0.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if setCard runs in between.
        MessageInteractionCard messageInteractionCard = this.mCard;
        boolean hasCard;
        if (messageInteractionCard != null) {
            hasCard = true;
        } else {
            hasCard = false;
        }
        if (hasCard) {
            // sourceId is not checked, because this binding creates only the one callback with id
            // 1.
            messageInteractionCard.doOnClick();
        }
    }

    /**
     * Variable 4 is the card (the id setCard notifies).
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 4) {
            setCard((MessageInteractionCard) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
