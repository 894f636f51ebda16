/*
 * Binds up to three entries of a ListModels.DetailInfoExtra list onto a horizontal row of three
 * cards, each with a cover image, a button and six text views. setItems stores the list and sets
 * dirty bit 1, and h() sets bit 2. b() takes and clears the pending bits under the object's lock;
 * when bit 1 or 2 is set, it shows a card for each index the list reaches, hides the rest, and
 * copies each shown entry's cover URL, texts and label flag into that card's views. Card and
 * button clicks arrive in a(int, View), which looks up the entry by index and forwards to its
 * click handler.
 */
package com.qq.reader.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

import java.util.ArrayList;

/**
 * Exposes one public final field per bound view so callers can reach the cards, covers, buttons
 * and text views directly; only the root LinearLayout is kept private.
 */
public class LocalBookMatchGroupHorizontalBinding extends android.databinding.l implements android.databinding.b.a.a_2.a_3 {
    private static final android.databinding.l.b sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final Button thirdButton;
    @NonNull
    public final ConstraintLayout firstCard;
    @NonNull
    public final ConstraintLayout secondCard;
    @NonNull
    public final ConstraintLayout thirdCard;
    @NonNull
    public final CoverImageView firstCover;
    @NonNull
    public final CoverImageView secondCover;
    @NonNull
    public final CoverImageView thirdCover;
    /**
     * Six listeners, one per card and one per button, are created once in the constructor and
     * attached to their views only when b() sees dirty bit 2.
     */
    @Nullable
    private final android.view.View.OnClickListener firstButtonListener;
    @Nullable
    private final android.view.View.OnClickListener secondCardListener;
    @Nullable
    private final View.OnClickListener firstCardListener;
    @Nullable
    private final View.OnClickListener thirdButtonListener;
    @Nullable
    private final View.OnClickListener secondButtonListener;
    @Nullable
    private final View.OnClickListener thirdCardListener;
    /**
     * Pending-change bits shared between the setters and b(): bit 1 means mItems was replaced, and
     * bit 2 asks for a full pass that also attaches the listeners. The field is only read or
     * written inside synchronized(this), and any nonzero value makes c() report pending work.
     */
    private long mDirtyFlags;
    @Nullable
    private ArrayList<ListModels.DetailInfoExtra> mItems;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The eighteen text views split six per card: info, subtitle, bottom text, labelText, a second
     * label view whose visibility follows isLabelShown(), and title.
     */
    @NonNull
    public final ReaderTextView firstTextView;
    @NonNull
    public final ReaderTextView secondTextView;
    @NonNull
    public final ReaderTextView thirdTextView;
    @NonNull
    public final ReaderTextView fourthTextView;
    @NonNull
    public final ReaderTextView fifthTextView;
    @NonNull
    public final ReaderTextView sixthTextView;
    @NonNull
    public final ReaderTextView seventhTextView;
    @NonNull
    public final ReaderTextView eighthTextView;
    @NonNull
    public final ReaderTextView ninthTextView;
    @NonNull
    public final ReaderTextView tenthTextView;
    @NonNull
    public final ReaderTextView eleventhTextView;
    @NonNull
    public final ReaderTextView twelfthTextView;
    @NonNull
    public final ReaderTextView thirteenthTextView;
    @NonNull
    public final ReaderTextView fourteenthTextView;
    @NonNull
    public final ReaderTextView fifteenthTextView;
    @NonNull
    public final ReaderTextView sixteenthTextView;
    @NonNull
    public final ReaderTextView seventeenthTextView;
    @NonNull
    public final ReaderTextView eighteenthTextView;

    /**
     * Passes 0 to the superclass and casts 28 views out of the returned array. Index 0 is the root
     * LinearLayout, and indices 1, 10 and 19 are the three cards; each card's views follow its
     * index. Each view's tag is cleared right after the cast.
     */
    public LocalBookMatchGroupHorizontalBinding(@Nullable android.databinding.d d, @NonNull View View) {
        super(d, View, 0);
        // Every bit is set here, but h() at the end of the constructor replaces the value with bit
        // 2 alone.
        this.mDirtyFlags = -1;
        Object[] objArrayBind = a(d, View, 28, sIncludes, sViewsWithIds);
        this.firstButton = (Button) objArrayBind[8];
        this.firstButton.setTag(null);
        this.secondButton = (Button) objArrayBind[17];
        this.secondButton.setTag(null);
        this.thirdButton = (Button) objArrayBind[26];
        this.thirdButton.setTag(null);
        this.firstCard = (ConstraintLayout) objArrayBind[1];
        this.firstCard.setTag(null);
        this.secondCard = (ConstraintLayout) objArrayBind[10];
        this.secondCard.setTag(null);
        this.thirdCard = (ConstraintLayout) objArrayBind[19];
        this.thirdCard.setTag(null);
        this.firstCover = (CoverImageView) objArrayBind[2];
        this.firstCover.setTag(null);
        this.secondCover = (CoverImageView) objArrayBind[11];
        this.secondCover.setTag(null);
        this.thirdCover = (CoverImageView) objArrayBind[20];
        this.thirdCover.setTag(null);
        this.mboundView0 = (LinearLayout) objArrayBind[0];
        this.mboundView0.setTag(null);
        this.firstTextView = (ReaderTextView) objArrayBind[5];
        this.firstTextView.setTag(null);
        this.secondTextView = (ReaderTextView) objArrayBind[14];
        this.secondTextView.setTag(null);
        this.thirdTextView = (ReaderTextView) objArrayBind[23];
        this.thirdTextView.setTag(null);
        this.fourthTextView = (ReaderTextView) objArrayBind[4];
        this.fourthTextView.setTag(null);
        this.fifthTextView = (ReaderTextView) objArrayBind[13];
        this.fifthTextView.setTag(null);
        this.sixthTextView = (ReaderTextView) objArrayBind[22];
        this.sixthTextView.setTag(null);
        this.seventhTextView = (ReaderTextView) objArrayBind[9];
        this.seventhTextView.setTag(null);
        this.eighthTextView = (ReaderTextView) objArrayBind[18];
        this.eighthTextView.setTag(null);
        this.ninthTextView = (ReaderTextView) objArrayBind[27];
        this.ninthTextView.setTag(null);
        this.tenthTextView = (ReaderTextView) objArrayBind[6];
        this.tenthTextView.setTag(null);
        this.eleventhTextView = (ReaderTextView) objArrayBind[7];
        this.eleventhTextView.setTag(null);
        this.twelfthTextView = (ReaderTextView) objArrayBind[15];
        this.twelfthTextView.setTag(null);
        this.thirteenthTextView = (ReaderTextView) objArrayBind[16];
        this.thirteenthTextView.setTag(null);
        this.fourteenthTextView = (ReaderTextView) objArrayBind[24];
        this.fourteenthTextView.setTag(null);
        this.fifteenthTextView = (ReaderTextView) objArrayBind[25];
        this.fifteenthTextView.setTag(null);
        this.sixteenthTextView = (ReaderTextView) objArrayBind[3];
        this.sixteenthTextView.setTag(null);
        this.seventeenthTextView = (ReaderTextView) objArrayBind[12];
        this.seventeenthTextView.setTag(null);
        this.eighteenthTextView = (ReaderTextView) objArrayBind[21];
        this.eighteenthTextView.setTag(null);
        a(View);
        // The number passed alongside this binding is the case that a(int, View) switches on, so
        // changing it changes which entry and which handler a click reaches.
        this.firstButtonListener = new android.databinding.b.a.a_2(this, 2);
        this.secondCardListener = new android.databinding.b.a.a_2(this, 3);
        this.firstCardListener = new android.databinding.b.a.a_2(this, 1);
        this.thirdButtonListener = new android.databinding.b.a.a_2(this, 6);
        this.secondButtonListener = new android.databinding.b.a.a_2(this, 4);
        this.thirdCardListener = new android.databinding.b.a.a_2(this, 5);
        // After this call only bit 2 is pending, so the first b() runs a full pass while mItems is
        // still null: all three cards get visibility 8 and the listeners are attached.
        h();
    }

    @NonNull
    public static LocalBookMatchGroupHorizontalBinding bind(@NonNull View View, @Nullable android.databinding.d d) {
        if ("layout/layout_card_local_book_match_group_horizontal_0".equals(View.getTag())) {
            return new LocalBookMatchGroupHorizontalBinding(d, View);
        }
        throw new RuntimeException("view tag isn't correct on view:" + View.getTag());
    }

    // Callback ids 1, 3 and 5 come from the cards, 2, 4 and 6 from the buttons of the first, second and third item.
    @Override
    public final void a(int i, View View) {
        // mItems is read at click time, not the list last bound, so a click after setItems but
        // before the next b() already uses the new list. A null list, an index past the end, a
        // null entry or a null handler make the click do nothing, as does any id outside 1 to 6.
        switch (i) {
            case 1: {
                ArrayList<ListModels.DetailInfoExtra> arrayList = this.mItems;
                // The size test guards get(0); cases 3 and 4 need more than one entry, and cases 5
                // and 6 need more than two, before their get calls.
                if (arrayList != null && arrayList.size() > 0) {
                    ListModels.DetailInfoExtra item = arrayList.get(0);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onCardClick();
                        }
                    }
                }
                break;
            }
            case 2: {
                ArrayList<ListModels.DetailInfoExtra> arrayList2 = this.mItems;
                if (arrayList2 != null && arrayList2.size() > 0) {
                    ListModels.DetailInfoExtra item = arrayList2.get(0);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onButtonClick();
                        }
                    }
                }
                break;
            }
            case 3: {
                ArrayList<ListModels.DetailInfoExtra> arrayList3 = this.mItems;
                if (arrayList3 != null && arrayList3.size() > 1) {
                    ListModels.DetailInfoExtra item = arrayList3.get(1);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onCardClick();
                        }
                    }
                }
                break;
            }
            case 4: {
                ArrayList<ListModels.DetailInfoExtra> arrayList4 = this.mItems;
                if (arrayList4 != null && arrayList4.size() > 1) {
                    ListModels.DetailInfoExtra item = arrayList4.get(1);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onButtonClick();
                        }
                    }
                }
                break;
            }
            case 5: {
                ArrayList<ListModels.DetailInfoExtra> arrayList5 = this.mItems;
                if (arrayList5 != null && arrayList5.size() > 2) {
                    ListModels.DetailInfoExtra item = arrayList5.get(2);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onCardClick();
                        }
                    }
                }
                break;
            }
            case 6: {
                ArrayList<ListModels.DetailInfoExtra> arrayList6 = this.mItems;
                if (arrayList6 != null && arrayList6.size() > 2) {
                    ListModels.DetailInfoExtra item = arrayList6.get(2);
                    if (item != null) {
                        ListModels.ItemClickHandler clickHandler = item.clickHandler;
                        if (clickHandler != null) {
                            clickHandler.onButtonClick();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces the pending bits with 2 rather than OR-ing it in, so a pending bit 1 is
     * overwritten. b() still re-reads mItems, because its checks accept either bit through mask 3.
     */
    public void h() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, then works only on the local copy, so bits
     * set by another thread during the pass stay pending for the next one. For example, with bit 1
     * pending and a two-entry list, size is 2: the first two cards get visibility 0, the third
     * gets 8, every third-entry value stays null, and items.get(2) is never called.
     */
    @Override
    protected void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ListModels.DetailInfoExtra thirdItem = null;
        String secondBottom = null;
        String thirdBottom = null;
        String thirdInfo = null;
        String thirdCoverUrl = null;
        String firstBottom = null;
        boolean firstLabelShown = false;
        boolean thirdLabelShown = false;
        String secondInfo = null;
        String firstAltLabel = null;
        String thirdLabel = null;
        String firstSubtitle = null;
        String firstLabel = null;
        String thirdTitle = null;
        String secondLabel = null;
        ListModels.DetailInfoExtra firstItem = null;
        String firstCoverUrl = null;
        String secondSubtitle = null;
        String secondTitle = null;
        String firstTitle = null;
        ListModels.DetailInfoExtra secondItem = null;
        String thirdSubtitle = null;
        String secondCoverUrl = null;
        // The list reference is read once; every later step uses this snapshot even if setItems
        // runs while the pass is in progress.
        ArrayList<ListModels.DetailInfoExtra> items = this.mItems;
        String firstInfo = null;
        boolean secondLabelShown = false;
        boolean hasFirstCover;
        boolean hasThird;
        boolean hasSecondCover;
        int secondCardVisibility;
        boolean hasSecond;
        boolean hasFirst;
        int firstCardVisibility;
        boolean hasThirdCover;
        int thirdCardVisibility;
        // The higher dirty bits mark which item fields the current list size allows to be read.
        if ((3L & dirtyFlags) != 0L) {
            int size;
            int coverSize;
            // A null list counts as size 0, which hides all three cards and clears every text and
            // cover.
            if (items != null) {
                size = items.size();
                coverSize = items.size();
            } else {
                coverSize = 0;
                size = 0;
            }
            hasFirst = size > 0;
            hasThird = size > 2;
            hasSecond = size > 1;
            hasFirstCover = coverSize > 0;
            hasThirdCover = coverSize > 2;
            hasSecondCover = coverSize > 1;
            if ((3L & dirtyFlags) != 0L) {
                if (hasFirst) {
                    // With at least one entry, the bits for every first-entry field and the first
                    // cover are set, and the read block below tests for these bits. The else
                    // branch sets neighbouring bits that no read tests, so get(0) is skipped for
                    // an empty list.
                    dirtyFlags = 0x800000000000L
                            | (8L | dirtyFlags | 0x200L | 0x800L | 0x8000000L | 0x800000000L | 0x20000000000L | 0x200000000000L);
                } else {
                    dirtyFlags = 0x400000000000L
                            | (4L | dirtyFlags | 0x100L | 0x400L | 0x4000000L | 0x400000000L | 0x10000000000L | 0x100000000000L);
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (hasThird) {
                    // The same selection for index 2: only a list of three or more sets the bits
                    // that the third-entry read block checks.
                    dirtyFlags = 0x80000000000L | (0x20L | dirtyFlags | 0x80L | 0x2000L | 0x80000L | 0x800000L | 0x20000000L);
                } else {
                    dirtyFlags = 0x40000000000L | (0x10L | dirtyFlags | 0x40L | 0x1000L | 0x40000L | 0x400000L | 0x10000000L);
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (hasSecond) {
                    // The same selection for index 1, so get(1) only runs for lists of two or
                    // more.
                    dirtyFlags = 0x200000000000000L | (0x200000L | dirtyFlags | 0x2000000000L | 0x8000000000L
                            | 0x2000000000000L | 0x8000000000000L | 0x80000000000000L);
                } else {
                    dirtyFlags = 0x100000000000000L | (0x100000L | dirtyFlags | 0x1000000000L | 0x4000000000L
                            | 0x1000000000000L | 0x4000000000000L | 0x40000000000000L);
                }
            }
            // The cover bits come from the same size as the card bits, so a cover URL is read
            // exactly when its card is shown.
            if ((3L & dirtyFlags) != 0L) {
                if (hasFirstCover) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (hasThirdCover) {
                    dirtyFlags |= 0x20000000000000L;
                } else {
                    dirtyFlags |= 0x10000000000000L;
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (hasSecondCover) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a list of one entry shows only
            // the first card and removes the other two from layout.
            secondCardVisibility = hasSecond ? 0 : 8;
            firstCardVisibility = hasFirst ? 0 : 8;
            thirdCardVisibility = hasThird ? 0 : 8;
        } else {
            hasFirstCover = false;
            hasThird = false;
            hasSecondCover = false;
            secondCardVisibility = 0;
            hasSecond = false;
            hasFirst = false;
            firstCardVisibility = 0;
            hasThirdCover = false;
            thirdCardVisibility = 0;
        }
        // This block is entered only when the third-entry or third-cover bits were set, which
        // needs three or more entries, so items.get(2) cannot run past the end. Inside, each field
        // is copied only if its own bit is set and the entry is not null.
        if ((0x200800008820a0L & dirtyFlags) != 0L) {
            if (items != null) {
                thirdItem = items.get(2);
            }
            if ((0x80L & dirtyFlags) != 0L && thirdItem != null) {
                thirdBottom = thirdItem.bottomText;
            }
            if ((0x80000L & dirtyFlags) != 0L && thirdItem != null) {
                thirdInfo = thirdItem.infoText;
            }
            if ((0x20000000000000L & dirtyFlags) != 0L && thirdItem != null) {
                thirdCoverUrl = thirdItem.coverUrl;
            }
            if ((0x800000L & dirtyFlags) != 0L && thirdItem != null) {
                thirdLabel = thirdItem.labelText;
            }
            if ((0x80000000000L & dirtyFlags) != 0L && thirdItem != null) {
                thirdTitle = thirdItem.titleText;
            }
            if ((0x20L & dirtyFlags) != 0L) {
                // A null third entry counts as a label that is not shown.
                thirdLabelShown = thirdItem != null ? thirdItem.isLabelShown() : false;
            }
            if ((0x2000L & dirtyFlags) != 0L && thirdItem != null) {
                thirdSubtitle = thirdItem.subtitleText;
            }
        }
        // The index-0 counterpart: entered only when the first-entry or first-cover bits were set,
        // that is, for a non-empty list.
        if ((0xa20808020a00L & dirtyFlags) != 0L) {
            if (items != null) {
                firstItem = items.get(0);
            }
            if ((0x8000000L & dirtyFlags) != 0L && firstItem != null) {
                firstBottom = firstItem.bottomText;
            }
            if ((0x800L & dirtyFlags) != 0L) {
                firstLabelShown = firstItem != null ? firstItem.isLabelShown() : false;
            }
            if ((0x200L & dirtyFlags) != 0L && firstItem != null) {
                firstAltLabel = firstItem.altLabelText;
            }
            if ((0x800000000000L & dirtyFlags) != 0L && firstItem != null) {
                firstSubtitle = firstItem.subtitleText;
            }
            if ((0x800000000L & dirtyFlags) != 0L && firstItem != null) {
                firstLabel = firstItem.labelText;
            }
            if ((0x20000L & dirtyFlags) != 0L && firstItem != null) {
                firstCoverUrl = firstItem.coverUrl;
            }
            if ((0x200000000000L & dirtyFlags) != 0L && firstItem != null) {
                firstTitle = firstItem.titleText;
            }
            if ((0x20000000000L & dirtyFlags) != 0L && firstItem != null) {
                firstInfo = firstItem.infoText;
            }
        }
        // The index-1 counterpart: entered only when the second-entry or second-cover bits were
        // set, so get(1) needs at least two entries.
        if ((0x28a008002200000L & dirtyFlags) != 0L) {
            if (items != null) {
                secondItem = items.get(1);
            }
            if ((0x80000000000000L & dirtyFlags) != 0L && secondItem != null) {
                secondBottom = secondItem.bottomText;
            }
            if ((0x200000000000000L & dirtyFlags) != 0L) {
                secondLabelShown = secondItem != null ? secondItem.isLabelShown() : false;
            }
            if ((0x8000000000000L & dirtyFlags) != 0L && secondItem != null) {
                secondInfo = secondItem.infoText;
            }
            if ((0x2000000000000L & dirtyFlags) != 0L && secondItem != null) {
                secondLabel = secondItem.labelText;
            }
            if ((0x8000000000L & dirtyFlags) != 0L && secondItem != null) {
                secondSubtitle = secondItem.subtitleText;
            }
            if ((0x200000L & dirtyFlags) != 0L && secondItem != null) {
                secondTitle = secondItem.titleText;
            }
            if ((0x2000000L & dirtyFlags) != 0L && secondItem != null) {
                secondCoverUrl = secondItem.coverUrl;
            }
        }
        String boundThirdBottom;
        String boundFirstAltLabel;
        String boundThirdSubtitle;
        String boundFirstCoverUrl;
        String boundThirdInfo;
        String boundSecondTitle;
        String boundSecondCoverUrl;
        String boundFirstBottom;
        int thirdLabelVisibility;
        int firstLabelVisibility;
        String boundThirdCoverUrl;
        String boundSecondInfo;
        String boundSecondLabel;
        String boundFirstSubtitle;
        String boundFirstTitle;
        String boundThirdTitle;
        String boundFirstInfo;
        String boundSecondSubtitle;
        String boundFirstLabel;
        int secondLabelVisibility;
        String boundSecondBottom;
        // Each value whose index lies beyond the list is forced to null, and each such label flag
        // to false. This way a shorter new list clears the texts and covers that a longer earlier
        // list left in the views, instead of leaving them stale.
        if ((3L & dirtyFlags) != 0L) {
            if (!hasThird) {
                thirdLabelShown = false;
            }
            boundThirdBottom = hasThird ? thirdBottom : null;
            boundFirstAltLabel = hasFirst ? firstAltLabel : null;
            if (!hasFirst) {
                firstLabelShown = false;
            }
            boundThirdSubtitle = hasThird ? thirdSubtitle : null;
            boundFirstCoverUrl = hasFirstCover ? firstCoverUrl : null;
            boundThirdInfo = hasThird ? thirdInfo : null;
            boundSecondTitle = hasSecond ? secondTitle : null;
            if (!hasThird) {
                thirdLabel = null;
            }
            boundSecondCoverUrl = hasSecondCover ? secondCoverUrl : null;
            boundFirstBottom = hasFirst ? firstBottom : null;
            boundFirstLabel = hasFirst ? firstLabel : null;
            boundSecondSubtitle = hasSecond ? secondSubtitle : null;
            boundFirstInfo = hasFirst ? firstInfo : null;
            boundThirdTitle = hasThird ? thirdTitle : null;
            boundFirstTitle = hasFirst ? firstTitle : null;
            boundFirstSubtitle = hasFirst ? firstSubtitle : null;
            boundSecondLabel = hasSecond ? secondLabel : null;
            boundSecondInfo = hasSecond ? secondInfo : null;
            boundThirdCoverUrl = hasThirdCover ? thirdCoverUrl : null;
            boundSecondBottom = hasSecond ? secondBottom : null;
            if (!hasSecond) {
                secondLabelShown = false;
            }
            if ((3L & dirtyFlags) != 0L) {
                if (thirdLabelShown) {
                    dirtyFlags = 0x8000L | dirtyFlags;
                } else {
                    dirtyFlags = 0x4000L | dirtyFlags;
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (firstLabelShown) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((3L & dirtyFlags) != 0L) {
                if (secondLabelShown) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
            // For example, a first entry whose isLabelShown() returns false gives
            // firstLabelVisibility 8, hiding the eleventh view.
            thirdLabelVisibility = thirdLabelShown ? 0 : 8;
            firstLabelVisibility = firstLabelShown ? 0 : 8;
            secondLabelVisibility = secondLabelShown ? 0 : 8;
        } else {
            boundSecondBottom = null;
            boundThirdCoverUrl = null;
            boundSecondInfo = null;
            boundSecondLabel = null;
            boundFirstSubtitle = null;
            boundFirstTitle = null;
            boundThirdTitle = null;
            boundFirstInfo = null;
            boundSecondSubtitle = null;
            boundFirstLabel = null;
            secondLabelVisibility = 0;
            firstLabelVisibility = 0;
            boundFirstBottom = null;
            boundSecondCoverUrl = null;
            thirdLabel = null;
            boundSecondTitle = null;
            boundThirdInfo = null;
            boundFirstCoverUrl = null;
            thirdLabelVisibility = 0;
            boundThirdSubtitle = null;
            boundFirstAltLabel = null;
            boundThirdBottom = null;
        }
        // Listeners are attached only on bit 2, that is, after h(); a setItems call alone never
        // re-attaches them.
        if ((2L & dirtyFlags) != 0L) {
            this.firstButton.setOnClickListener(this.firstButtonListener);
            this.secondButton.setOnClickListener(this.secondButtonListener);
            this.thirdButton.setOnClickListener(this.thirdButtonListener);
            this.firstCard.setOnClickListener(this.firstCardListener);
            this.secondCard.setOnClickListener(this.secondCardListener);
            this.thirdCard.setOnClickListener(this.thirdCardListener);
        }
        // When bit 1 or 2 is set, every card, cover and text view is rewritten, including those
        // whose value did not change since the last pass.
        if ((dirtyFlags & 3L) != 0L) {
            this.firstCard.setVisibility(firstCardVisibility);
            this.secondCard.setVisibility(secondCardVisibility);
            this.thirdCard.setVisibility(thirdCardVisibility);
            // A card beyond the list end passes a null URL to loadCover.
            ImageLoaderHelper.loadCover(this.firstCover, boundFirstCoverUrl);
            ImageLoaderHelper.loadCover(this.secondCover, boundSecondCoverUrl);
            ImageLoaderHelper.loadCover(this.thirdCover, boundThirdCoverUrl);
            android.databinding.a.b.a(this.firstTextView, boundFirstInfo);
            android.databinding.a.b.a(this.secondTextView, boundSecondInfo);
            android.databinding.a.b.a(this.thirdTextView, boundThirdInfo);
            android.databinding.a.b.a(this.fourthTextView, boundFirstSubtitle);
            android.databinding.a.b.a(this.fifthTextView, boundSecondSubtitle);
            android.databinding.a.b.a(this.sixthTextView, boundThirdSubtitle);
            android.databinding.a.b.a(this.seventhTextView, boundFirstBottom);
            android.databinding.a.b.a(this.eighthTextView, boundSecondBottom);
            android.databinding.a.b.a(this.ninthTextView, boundThirdBottom);
            android.databinding.a.b.a(this.tenthTextView, boundFirstLabel);
            // Only the eleventh, thirteenth and fifteenth views follow the label flags. The
            // eleventh shows altLabelText, while the thirteenth and fifteenth show the same
            // labelText as the twelfth and fourteenth.
            this.eleventhTextView.setVisibility(firstLabelVisibility);
            android.databinding.a.b.a(this.eleventhTextView, boundFirstAltLabel);
            android.databinding.a.b.a(this.twelfthTextView, boundSecondLabel);
            this.thirteenthTextView.setVisibility(secondLabelVisibility);
            android.databinding.a.b.a(this.thirteenthTextView, boundSecondLabel);
            android.databinding.a.b.a(this.fourteenthTextView, thirdLabel);
            this.fifteenthTextView.setVisibility(thirdLabelVisibility);
            android.databinding.a.b.a(this.fifteenthTextView, thirdLabel);
            android.databinding.a.b.a(this.sixteenthTextView, boundFirstTitle);
            android.databinding.a.b.a(this.seventeenthTextView, boundSecondTitle);
            android.databinding.a.b.a(this.eighteenthTextView, boundThirdTitle);
        }
    }

    /**
     * Stores the reference outside the lock and sets only the bit inside it. The list is not
     * copied, so changes made to it afterwards are what the next b() and any click will read.
     */
    public void setItems(@Nullable ArrayList<ListModels.DetailInfoExtra> arrayList) {
        this.mItems = arrayList;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.e();
    }
}
