/*
 * Binds a MessageNotificationCard and a Boolean flag to a notification card. The card supplies the
 * title, content, time, avatar and an optional activity image, and the flag picks the title
 * colour. setCard sets bit 1, setFlag bit 2 and invalidateAll bit 4. executeBindings snapshots and
 * clears the flags, then refreshes the card views for mask 5, the title colour for mask 6 and the
 * click listener for mask 4. Card and flag are handled independently, so changing only the flag
 * recolours the title without touching text or images. A click calls the current card's doOnClick
 * when a card is set.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravovel.nyb.R;
import android.databinding.generated.callback.OnClickListener;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.module.qmessage.data.impl.MessageNotificationCard;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.UserCircleImageView;

public class MessageNotificationCardBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    public final ImageView activityImage;
    public final UserCircleImageView avatar;
    public final ReaderTextView content;
    public final Guideline guideline;
    private final View.OnClickListener mCallback1;
    private MessageNotificationCard mCard;
    /**
     * The flag is boxed, so it may be null; executeBindings unboxes it with safeUnbox, which gives
     * false for null and therefore selects the c106 colour.
     */
    private Boolean mFlag;
    private final ConstraintLayout mboundView0;
    /**
     * The initial -1 marks everything dirty until invalidateAll sets the flags to 4.
     */
    private long mDirtyFlags = -1;
    public final ReaderTextView timeText;
    public final ReaderTextView titleText;
    public final LinearLayout titleLayout;
    public final RelativeLayout replyLayout;

    static {
        // views with an id but without bound expressions
        VIEWS_WITH_IDS.put(R.id.horizontal_line_per_1, 6);
        VIEWS_WITH_IDS.put(R.id.ll_title, 7);
        VIEWS_WITH_IDS.put(R.id.rl_reply, 8);
    }

    public static MessageNotificationCardBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/message_notification_card_layout_0".equals(view.getTag())) {
            return new MessageNotificationCardBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public MessageNotificationCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: 0 is the root, 1 to 5 are views with bound expressions, and 6 to 8 come from
        // VIEWS_WITH_IDS.
        Object[] bindings = mapBindings(bindingComponent, root, 9, INCLUDES, VIEWS_WITH_IDS);
        this.content = (ReaderTextView) bindings[3];
        this.content.setTag(null);
        this.guideline = (Guideline) bindings[6];
        this.avatar = (UserCircleImageView) bindings[1];
        this.avatar.setTag(null);
        this.activityImage = (ImageView) bindings[4];
        this.activityImage.setTag(null);
        this.titleLayout = (LinearLayout) bindings[7];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.replyLayout = (RelativeLayout) bindings[8];
        this.timeText = (ReaderTextView) bindings[5];
        this.timeText.setTag(null);
        this.titleText = (ReaderTextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // The listener is created here but attached only inside executeBindings, when bit 4 is
        // set.
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls in every group that executeBindings() checks (5 & 4, 6 & 4 and 4 & 4 are all
            // non-zero), so one pass rebinds the card views, the title colour and the listener.
            this.mDirtyFlags = 4;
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

    public void setCard(MessageNotificationCard card) {
        this.mCard = card;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Id 4 here and id 10 in setFlag are the ids that setVariable dispatches on.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setFlag(Boolean flag) {
        this.mFlag = flag;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        Boolean flag;
        String mContent = null;
        String mActivityImgUrl = null;
        int ISEMPTYMActivityImgUrlAndroidVISIBLEAndroidGONE = 0;
        int isLightUiAndroidColorColorOppo_text_color_c107AndroidColorColorOppo_text_color_c106 = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        flag = this.mFlag;
        MessageNotificationCard messageNotificationCard = this.mCard;
        String mTime = null;
        String mIconUrl = null;
        String mTitle = null;
        // bit 1: card changed, bit 2: flag changed, bit 4: everything invalidated
        if ((5 & dirtyFlags) != 0) {
            if (messageNotificationCard != null) {
                mContent = messageNotificationCard.mContent;
                mActivityImgUrl = messageNotificationCard.mActivityImgUrl;
                mTime = messageNotificationCard.mTime;
                mIconUrl = messageNotificationCard.mIconUrl;
                mTitle = messageNotificationCard.mTitle;
            }
            // TextUtils.isEmpty is true for both null and an empty string, so a null card or a
            // missing url both hide the image.
            boolean isEmpty = TextUtils.isEmpty(mActivityImgUrl);
            if ((5 & dirtyFlags) != 0) {
                if (isEmpty) {
                    // Bits 8, 16, 32 and 64 added to the local copy fall outside masks 5, 6 and 4,
                    // so they never change which later block runs.
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // the activity image is only shown when it has a url
            ISEMPTYMActivityImgUrlAndroidVISIBLEAndroidGONE = isEmpty ? 8 : 0;
        }
        if ((6 & dirtyFlags) != 0) {
            // Example: flag TRUE gives oppo_text_color_c107, while FALSE or null gives
            // oppo_text_color_c106.
            boolean isLightUi = safeUnbox(flag);
            if ((6 & dirtyFlags) != 0) {
                if (isLightUi) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            if (isLightUi) {
                isLightUiAndroidColorColorOppo_text_color_c107AndroidColorColorOppo_text_color_c106 = getColorFromResource(this.titleText, R.color.oppo_text_color_c107);
            } else {
                isLightUiAndroidColorColorOppo_text_color_c107AndroidColorColorOppo_text_color_c106 = getColorFromResource(this.titleText, R.color.oppo_text_color_c106);
            }
        }
        if ((5 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.content, mContent);
            ImageLoaderHelper.displayUserIcon(this.avatar, mIconUrl);
            // The image load is issued even for an empty url; the visibility set on the next line
            // hides the view in that case.
            ImageLoaderHelper.displayLocalstoreImage(this.activityImage, mActivityImgUrl);
            this.activityImage.setVisibility(ISEMPTYMActivityImgUrlAndroidVISIBLEAndroidGONE);
            TextViewBindingAdapter.setText(this.timeText, mTime);
            TextViewBindingAdapter.setText(this.titleText, mTitle);
        }
        if ((4 & dirtyFlags) != 0) {
            // Only a full invalidation attaches the listener, so setCard and setFlag leave the one
            // attached at construction in place.
            this.mboundView0.setOnClickListener(this.mCallback1);
        }
        if ((6 & dirtyFlags) != 0) {
            // The colour is applied separately from the title text, so a flag change alone
            // recolours the title that is already shown.
            this.titleText.setTextColor(isLightUiAndroidColorColorOppo_text_color_c107AndroidColorColorOppo_text_color_c106);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Reading the field once keeps the null check and the call on the same card.
        MessageNotificationCard messageNotificationCard = this.mCard;
        boolean hasCard;
        if (messageNotificationCard != null) {
            hasCard = true;
        } else {
            hasCard = false;
        }
        if (hasCard) {
            messageNotificationCard.doOnClick();
        }
    }

    /**
     * Variable 4 is the card and 10 the flag (the ids their setters notify).
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 4) {
            setCard((MessageNotificationCard) variable);
            return true;
        }
        if (variableId == 10) {
            setFlag((Boolean) variable);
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
