/*
 * Binds one book entry of a feed list to a RelativeLayout row: cover, corner mark, title,
 * description, author, category labels, word count, rating points and a subscript label. setBook
 * or invalidateAll sets a dirty bit and asks for a rebind. executeBindings then snapshots and
 * clears the flags under the lock, reads the book's fields in one pass, works out texts and
 * visibilities, and writes them to the views together. Beyond the two low bits, the flags also
 * record which side of each condition was taken, so later steps only read the values a branch
 * actually needs.
 */
package com.qq.reader.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.item.BaseCardItem;
import com.qq.reader.module.feed.card.FeedSingleBookCard;
import com.qq.reader.view.CustomTailIconTextview;
import com.qq.reader.view.QRImageView;
import com.qq.reader.widget.ReaderTextView;

public class ConceptBookItemBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the four views that carry ids to slots 12 to 15; slots 1 to 11 are filled through the
     * layout's binding tags, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ReaderTextView author;
    public final View dividerBottom;
    public final View dividerTop;
    public final ReaderTextView cateL2;
    public final ReaderTextView cateTag;
    public final QRImageView cover;
    public final ImageView localstoreAdvDivider;
    public final ImageView cornerMark;
    public final ReaderTextView desc;
    public final ReaderTextView points;
    public final ReaderTextView subscript;
    public final ImageView tingbookTag;
    public final CustomTailIconTextview tailIcon;
    public final ReaderTextView title;
    public final ReaderTextView wordCount;
    private FeedSingleBookCard book;
    /**
     * Bit 0x1 means a new book was set and 0x2 means a full invalidate; either one makes
     * executeBindings recompute every view. The initial -1 keeps hasPendingBindings true until the
     * constructor's invalidateAll sets the value to 2.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout root;

    static {
        ConceptBookItemBinding.sViewsWithIds.put(R.id.divider_top, 12);
        ConceptBookItemBinding.sViewsWithIds.put(R.id.localstore_adv_divider, 13);
        ConceptBookItemBinding.sViewsWithIds.put(R.id.concept_tingbook_tag, 14);
        ConceptBookItemBinding.sViewsWithIds.put(R.id.divider_bottom, 15);
    }

    public ConceptBookItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: the root at 0, tag-mapped views at 1 to 11 and id-mapped views at 12 to
        // 15. Each tag-mapped view has its tag set back to null below, while the id-mapped ones
        // keep theirs.
        Object[] bindings = mapBindings(bindingComponent, root, 16, ConceptBookItemBinding.sIncludes, ConceptBookItemBinding.sViewsWithIds);
        this.author = (ReaderTextView) bindings[7];
        this.author.setTag(null);
        this.desc = (ReaderTextView) bindings[6];
        this.desc.setTag(null);
        this.cover = (QRImageView) bindings[1];
        this.cover.setTag(null);
        this.cornerMark = (ImageView) bindings[2];
        this.cornerMark.setTag(null);
        this.cateL2 = (ReaderTextView) bindings[11];
        this.cateL2.setTag(null);
        this.cateTag = (ReaderTextView) bindings[10];
        this.cateTag.setTag(null);
        this.wordCount = (ReaderTextView) bindings[9];
        this.wordCount.setTag(null);
        this.points = (ReaderTextView) bindings[8];
        this.points.setTag(null);
        this.subscript = (ReaderTextView) bindings[5];
        this.subscript.setTag(null);
        this.tingbookTag = (ImageView) bindings[14];
        this.title = (ReaderTextView) bindings[4];
        this.title.setTag(null);
        this.dividerBottom = (View) bindings[15];
        this.dividerTop = (View) bindings[12];
        this.tailIcon = (CustomTailIconTextview) bindings[3];
        this.tailIcon.setTag(null);
        this.localstoreAdvDivider = (ImageView) bindings[13];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Schedules a first binding pass; if setBook runs before that pass executes, the pass
        // already uses the new book.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public static ConceptBookItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this exact layout tag is accepted; any other tag, null included,
        // throws a RuntimeException.
        if ("layout/concept_bookitem_layout_0".equals(view.getTag())) {
            return new ConceptBookItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setBook(FeedSingleBookCard Book) {
        this.book = Book;
        synchronized (this) {
            // Bit 0x1 is set under the same lock that executeBindings uses to read and clear the
            // flags, so a change made during a pass is kept for the next one.
            this.dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops other pending bits; because 0x2 lies inside the
            // 0x3 mask, the next pass still rebinds every view.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and zeroing the flags under the lock lets setBook mark new changes while
        // this pass runs, without losing them.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedSingleBookCard book = this.book;
        boolean showCateTag = false;
        String cateTagText = null;
        int subscriptVisibility = 0;
        boolean showSubscript = false;
        int wordCountVisibility = 0;
        boolean hasIconDest = false;
        String mCateL3Name = null;
        int cateTagVisibility = 0;
        boolean hideWordCount = false;
        String mDesc;
        boolean hasCateTag;
        int cateL2Visibility;
        int mAuth;
        String mCoverUrl;
        boolean clickedStatus;
        String authorStr;
        boolean isHardCover;
        String mTitle;
        int titleMaxLines;
        String mIconDest;
        boolean showLimitFree;
        int pointsVisibility;
        int subscriptColor;
        int descVisibility;
        String pointsText;
        String mCateL2Name;
        Drawable cornerMarkDrawable;
        String wordCountText;
        long mWordcount;
        boolean isAuthFive;
        String mCateTag;
        boolean highScore;
        // Every view update below depends on bit 0x1 or 0x2. A null book yields null texts, zero
        // numbers and false flags, which hides the description, both category labels, the points,
        // the word count, the subscript and the corner mark.
        if ((0x3L & dirtyFlags) != 0x0L) {
            float mRatingScoreFloat;
            boolean hideLimitFree;
            String mRatingScore;
            if (book != null) {
                mDesc = book.mDesc;
                mCateTag = book.mCateTag;
                mCoverUrl = book.mCoverUrl;
                mRatingScoreFloat = book.mRatingScoreFloat;
                hideLimitFree = book.hideLimitFree;
                mWordcount = book.mWordcount;
                isHardCover = book.isHardCover;
                subscriptColor = book.subscriptColor;
                authorStr = book.authorStr;
                mAuth = book.mAuth;
                mCateL2Name = book.mCateL2Name;
                mRatingScore = book.mRatingScore;
                mIconDest = book.mIconDest;
                clickedStatus = book.isClickedStatus();
                mTitle = book.mTitle;
            } else {
                mIconDest = null;
                mRatingScore = null;
                mAuth = 0;
                mRatingScoreFloat = 0.0f;
                mCateTag = null;
                mDesc = null;
                hideLimitFree = false;
                mCateL2Name = null;
                mTitle = null;
                mCoverUrl = null;
                isHardCover = false;
                mWordcount = 0L;
                subscriptColor = 0;
                authorStr = null;
                clickedStatus = false;
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                // The higher bits set from here on only record which branch of a condition was
                // taken. Later blocks test them to decide whether to read the operands that branch
                // needs, such as the third-level category name or the word count.
                if (isHardCover) {
                    dirtyFlags |= 0x200L | 0x2000000L;
                } else {
                    dirtyFlags |= 0x100L | 0x1000000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (clickedStatus) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            boolean descEmpty = TextUtils.isEmpty(mDesc);
            boolean cateTagEmpty = TextUtils.isEmpty(mCateTag);
            // The points view only appears when the numeric rating is above 5.0; for example 8.6
            // shows, while 5.0 itself does not.
            highScore = mRatingScoreFloat > 5.0f;
            showLimitFree = !hideLimitFree;
            String wordCountStr = BaseCardItem.countTransform(mWordcount);
            // The drawable is chosen whether or not the mark ends up visible; visibility is
            // settled separately further down.
            cornerMarkDrawable = isHardCover
                    ? getDrawableFromResource(this.cornerMark, R.drawable.feed_corner_mark_hard_cover)
                    : getDrawableFromResource(this.cornerMark, R.drawable.feed_corner_mark_finish);
            isAuthFive = mAuth == 5;
            boolean cateL2Empty = TextUtils.isEmpty(mCateL2Name);
            // The points text is the score string followed by the book_info_points resource
            // string, so a score of 8.6 becomes 8.6 plus that suffix.
            pointsText = new StringBuilder().append(mRatingScore)
                    .append(this.points.getResources().getString(R.string.book_info_points)).toString();
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (descEmpty) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (highScore) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (showLimitFree) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (isAuthFive) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
            boolean hasDesc = !descEmpty;
            // Without a description the title may use two lines instead of one; the same count is
            // applied to the tail icon view so the two stay in step.
            titleMaxLines = descEmpty ? 2 : 1;
            hasCateTag = !cateTagEmpty;
            pointsVisibility = highScore ? 0 : 8;
            // The word count text is countTransform's result for mWordcount followed by the word
            // resource string.
            wordCountText = wordCountStr + this.wordCount.getResources().getString(R.string.word);
            boolean hasCateL2 = !cateL2Empty;
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (hasDesc) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (hasCateTag) {
                    dirtyFlags |= 0x20L | 0x2000000000L;
                } else {
                    dirtyFlags |= 0x10L | 0x1000000000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (hasCateL2) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            descVisibility = hasDesc ? 0 : 8;
            cateL2Visibility = hasCateL2 ? 0 : 8;
        } else {
            // These defaults are never written to views, because every view update below also
            // requires bit 0x1 or 0x2.
            mDesc = null;
            hasCateTag = false;
            cateL2Visibility = 0;
            mCoverUrl = null;
            clickedStatus = false;
            descVisibility = 0;
            subscriptColor = 0;
            mTitle = null;
            mIconDest = null;
            mAuth = 0;
            wordCountText = null;
            cornerMarkDrawable = null;
            isAuthFive = false;
            mWordcount = 0L;
            showLimitFree = false;
            authorStr = null;
            titleMaxLines = 0;
            pointsVisibility = 0;
            mCateL2Name = null;
            highScore = false;
            pointsText = null;
            mCateTag = null;
            isHardCover = false;
        }
        // Without its own tag, the category tag falls back to the third-level category name.
        if ((0x1000000010L & dirtyFlags) != 0x0L) {
            if (book != null) {
                mCateL3Name = book.mCateL3Name;
            }
            if ((0x1000000000L & dirtyFlags) != 0x0L) {
                showCateTag = !TextUtils.isEmpty(mCateL3Name);
            }
        }
        boolean notAuthFive;
        if ((0x1000000L & dirtyFlags) != 0x0L) {
            // Only evaluated for books that are not hard covers; an mAuth other than 5 sets
            // 0x200000, which lets the finished check below run.
            notAuthFive = mAuth != 5;
            if ((0x1000000L & dirtyFlags) != 0x0L) {
                if (notAuthFive) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        } else {
            notAuthFive = false;
        }
        boolean noWordCount;
        // Only evaluated when mAuth is not 5; a count of zero or less hides the word count, and
        // mAuth 5 forces it hidden at the isAuthFive step below.
        if ((0x100000000L & dirtyFlags) != 0x0L) {
            noWordCount = mWordcount <= 0L;
        } else {
            noWordCount = false;
        }
        boolean hasSubscriptColor;
        // Only evaluated when limit-free display is not hidden; a subscript colour of 0 counts as
        // no colour.
        if ((0x20000L & dirtyFlags) != 0x0L) {
            hasSubscriptColor = subscriptColor != 0;
        } else {
            hasSubscriptColor = false;
        }
        // Resolves the category tag. A non-empty own tag is shown as it is; otherwise the
        // third-level name is used and shown only when it is non-empty. For example, an empty
        // mCateTag with a non-empty third-level name shows that name, and both empty hide the
        // view.
        if ((0x3L & dirtyFlags) != 0x0L) {
            if (!hasCateTag) {
                mCateTag = mCateL3Name;
            }
            if (!showLimitFree) {
                hasSubscriptColor = false;
            }
            if (isAuthFive) {
                noWordCount = true;
            }
            if (hasCateTag) {
                showCateTag = true;
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (hasSubscriptColor) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (noWordCount) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (showCateTag) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            showSubscript = hasSubscriptColor;
            cateTagText = mCateTag;
            cateTagVisibility = showCateTag ? 0 : 8;
            hideWordCount = noWordCount;
        }
        // The corner mark shows for hard covers and for finished books whose mAuth isn't 5.
        boolean showCornerMark = (0x200000L & dirtyFlags) != 0x0L && (book != null ? book.mFinished : 0) == 1;
        // The icon text is only checked once the subscript already has a colour and limit-free
        // display is on.
        if ((0x2000L & dirtyFlags) != 0x0L) {
            hasIconDest = !TextUtils.isEmpty(mIconDest);
        }
        if ((0x3L & dirtyFlags) != 0x0L) {
            // The word count is hidden when a high rating shows points instead, when mAuth is 5,
            // or when the count is zero or less. For example, a rating of 4.0 with 120000 words
            // shows the word count.
            boolean wordCountHidden = highScore;
            if (hideWordCount) {
                wordCountHidden = true;
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (wordCountHidden) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            wordCountVisibility = wordCountHidden ? 8 : 0;
        }
        if ((0x3L & dirtyFlags) != 0x0L) {
            // The subscript therefore shows only when all three hold: limit-free display is not
            // hidden, subscriptColor is non-zero and mIconDest is non-empty.
            if (!showSubscript) {
                hasIconDest = false;
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (hasIconDest) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            subscriptVisibility = hasIconDest ? 0 : 8;
        }
        // Both branches feed the corner-mark rule above. For books that are not hard covers, an
        // mAuth of 5 cancels the finished check; for hard covers, the flag starts false and is
        // forced true just below.
        if ((0x1000000L & dirtyFlags) != 0x0L) {
            if (!notAuthFive) {
                showCornerMark = false;
            }
        } else {
            showCornerMark = false;
        }
        int cornerMarkVisibility;
        if ((0x3L & dirtyFlags) != 0x0L) {
            if (isHardCover) {
                showCornerMark = true;
            }
            if ((0x3L & dirtyFlags) != 0x0L) {
                if (showCornerMark) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            cornerMarkVisibility = showCornerMark ? 0 : 8;
        } else {
            cornerMarkVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.author, authorStr);
            TextViewBindingAdapter.setText(this.desc, mDesc);
            this.desc.setVisibility(descVisibility);
            // The cover is loaded through ImageLoaderHelper from mCoverUrl, which is null when
            // there is no book.
            ImageLoaderHelper.loadImage(this.cover, mCoverUrl);
            ImageViewBindingAdapter.setImageDrawable(this.cornerMark, cornerMarkDrawable);
            this.cornerMark.setVisibility(cornerMarkVisibility);
            TextViewBindingAdapter.setText(this.cateL2, mCateL2Name);
            this.cateL2.setVisibility(cateL2Visibility);
            TextViewBindingAdapter.setText(this.cateTag, cateTagText);
            this.cateTag.setVisibility(cateTagVisibility);
            TextViewBindingAdapter.setText(this.wordCount, wordCountText);
            this.wordCount.setVisibility(wordCountVisibility);
            TextViewBindingAdapter.setText(this.points, pointsText);
            this.points.setVisibility(pointsVisibility);
            // applyOptionalStyle receives the raw subscriptColor even when it is 0 and the
            // subscript ends up hidden.
            ViewUtils.applyOptionalStyle(this.subscript, subscriptColor);
            TextViewBindingAdapter.setText(this.subscript, mIconDest);
            this.subscript.setVisibility(subscriptVisibility);
            this.title.setMaxLines(titleMaxLines);
            // The selected state mirrors isClickedStatus(), and is false when there is no book.
            this.title.setSelected(clickedStatus);
            TextViewBindingAdapter.setText(this.title, mTitle);
            this.tailIcon.setMaxlines(titleMaxLines);
        }
    }
}
