/*
 * Binds up to three DetailInfoExtra entries from a list into a row of three cover slots inside one
 * card layout. setItems stores the list, marks it dirty and asks for a rebind. executeBindings
 * later snapshots the dirty bits, works out from the list size which slots are shown, reads only
 * the entries that exist, and writes cover images, tag text (as titles) and subtitles into the
 * views. The dirty bits are the state shared by the setters, hasPendingBindings and
 * executeBindings, and they are guarded by the binding's own monitor. Clicks on the three covers
 * come back through _internalCallbackOnClick with source ids 1 to 3, which look up the matching
 * entry at click time and call its listener's onStop.
 */
package com.qq.reader.card.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ListModels.ActionListener;
import com.qq.reader.common.utils.ListModels.DetailInfoExtra;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

import java.util.ArrayList;

/**
 * 一行排三个covre卡片
 */
public class BaseCardLcoverH3Binding extends ViewDataBinding
        implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives mapBindings slots 13 to 26 for views it finds by id, such as the tag images, tag texts
     * and guidelines. Slots 0 to 12 are filled from the layout's binding-tagged views, which makes
     * 27 slots in all.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_text1_1, 13);
        sViewsWithIds.put(R.id.tv_text1_2, 14);
        sViewsWithIds.put(R.id.img_tag1_1, 15);
        sViewsWithIds.put(R.id.img_tag1_2, 16);
        sViewsWithIds.put(R.id.tv_text2_1, 17);
        sViewsWithIds.put(R.id.tv_text2_2, 18);
        sViewsWithIds.put(R.id.img_tag2_1, 19);
        sViewsWithIds.put(R.id.img_tag2_2, 20);
        sViewsWithIds.put(R.id.tv_text3_1, 21);
        sViewsWithIds.put(R.id.tv_text3_2, 22);
        sViewsWithIds.put(R.id.img_tag3_1, 23);
        sViewsWithIds.put(R.id.img_tag3_2, 24);
        sViewsWithIds.put(R.id.guideline3, 25);
        sViewsWithIds.put(R.id.guideline5, 26);
    }

    /**
     * The guidelines, tag images and tag texts are exposed to callers, but executeBindings never
     * writes to them.
     */
    public final android.support.constraint.Guideline guideline3;
    public final android.support.constraint.Guideline guideline5;
    public final ImageView tagImage11;
    public final ImageView tagImage12;
    public final ImageView tagImage21;
    public final ImageView tagImage22;
    public final ImageView tagImage31;
    public final ImageView tagImage32;
    /**
     * cover1 to cover3, title1 to title3 and subtitle1 to subtitle3 form slots 1 to 3, and slot N
     * is filled from items.get(N-1).
     */
    public final CoverImageView cover1;
    public final CoverImageView cover2;
    public final CoverImageView cover3;
    /**
     * layout1 is the root and is never hidden here. layout2, layout3 and layout4 are shown for the
     * first, second and third entry respectively.
     */
    public final ConstraintLayout layout1;
    public final ConstraintLayout layout2;
    public final ConstraintLayout layout3;
    public final ConstraintLayout layout4;
    public final ReaderTextView subtitle1;
    public final ReaderTextView subtitle2;
    public final ReaderTextView subtitle3;
    public final ReaderTextView tagText11;
    public final ReaderTextView tagText12;
    public final ReaderTextView tagText21;
    public final ReaderTextView tagText22;
    public final ReaderTextView tagText31;
    public final ReaderTextView tagText32;
    public final ReaderTextView title1;
    public final ReaderTextView title2;
    public final ReaderTextView title3;
    // listeners
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Each listener carries a source id (1, 2 or 3) that _internalCallbackOnClick switches on, and
     * listener N is attached to coverN.
     */
    private final android.view.View.OnClickListener clickListener1;
    private final android.view.View.OnClickListener clickListener3;
    /**
     * The list last passed to setItems. It may be null or shorter than three, and only its first
     * three entries are ever read.
     */
    private ArrayList<DetailInfoExtra> items;
    // 0x1: items changed, 0x2: full rebind including click listeners
    private long dirtyFlags = -1;

    /**
     * Maps all 27 binding slots from the root's view tree and keeps typed references to them.
     * Views from the tagged slots 0 to 12 have their binding tags cleared with setTag(null), while
     * the id-found views at 13 to 26 are left as they are. The click listeners are created once
     * here, and the closing invalidateAll schedules the first full bind, which also attaches them.
     */
    public BaseCardLcoverH3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.layout1 = (ConstraintLayout) bindings[0];
        this.layout1.setTag(null);
        this.layout2 = (ConstraintLayout) bindings[1];
        this.layout2.setTag(null);
        this.layout3 = (ConstraintLayout) bindings[5];
        this.layout3.setTag(null);
        this.layout4 = (ConstraintLayout) bindings[9];
        this.layout4.setTag(null);
        this.guideline3 = (android.support.constraint.Guideline) bindings[25];
        this.guideline5 = (android.support.constraint.Guideline) bindings[26];
        this.tagImage11 = (ImageView) bindings[15];
        this.tagImage12 = (ImageView) bindings[16];
        this.tagImage21 = (ImageView) bindings[19];
        this.tagImage22 = (ImageView) bindings[20];
        this.tagImage31 = (ImageView) bindings[23];
        this.tagImage32 = (ImageView) bindings[24];
        this.cover1 = (CoverImageView) bindings[2];
        this.cover1.setTag(null);
        this.cover2 = (CoverImageView) bindings[6];
        this.cover2.setTag(null);
        this.cover3 = (CoverImageView) bindings[10];
        this.cover3.setTag(null);
        this.title1 = (ReaderTextView) bindings[3];
        this.title1.setTag(null);
        this.title2 = (ReaderTextView) bindings[7];
        this.title2.setTag(null);
        this.title3 = (ReaderTextView) bindings[11];
        this.title3.setTag(null);
        this.tagText11 = (ReaderTextView) bindings[13];
        this.tagText12 = (ReaderTextView) bindings[14];
        this.tagText21 = (ReaderTextView) bindings[17];
        this.tagText22 = (ReaderTextView) bindings[18];
        this.tagText31 = (ReaderTextView) bindings[21];
        this.tagText32 = (ReaderTextView) bindings[22];
        this.subtitle1 = (ReaderTextView) bindings[4];
        this.subtitle1.setTag(null);
        this.subtitle2 = (ReaderTextView) bindings[8];
        this.subtitle2.setTag(null);
        this.subtitle3 = (ReaderTextView) bindings[12];
        this.subtitle3.setTag(null);
        // Registers this binding on the root view so that later lookups of the root return this
        // instance.
        setRootTag(root);
        // listeners
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.clickListener3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the field's initial value of -1 with 0x2 and requests the first bind, so a new
        // binding always starts with a full pass that includes listener setup.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x2 rather than OR-ing. This is enough because every step gated by
     * 0x1 is also gated by the 0x3 mask, which 0x2 satisfies.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports true while any flag bit is still set, that is, between a setter or invalidateAll and
     * the executeBindings run that clears the bits. The flags are read under the same lock the
     * writers use.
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
     * Stores the list, sets bit 0x1, notifies observers of variable id 2 and schedules a rebind.
     * The views change later, in executeBindings.
     */
    public void setItems(ArrayList<DetailInfoExtra> Items) {
        this.items = Items;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Applies pending changes in one pass: snapshot the flags, derive slot visibility from the
     * list size, read only the entries that exist, then write the views. For example, a two-entry
     * list sets size3 and size1 but not size2. As a result, layout2 and layout3 are shown, layout4
     * is GONE, items.get(2) is never called, and cover3, title3 and subtitle3 receive null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means that a setItems arriving
        // during this pass sets fresh bits for the next pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean item3Bookmarked = false;
        java.lang.String item1Cover = null;
        java.lang.String item3Tag = null;
        boolean item1Bookmarked = false;
        java.lang.String item3Cover = null;
        java.lang.String item1Tag = null;
        boolean item2Bookmarked = false;
        java.lang.String item2Subtitle = null;
        java.lang.String item1Subtitle = null;
        java.lang.String item2Cover = null;
        java.lang.String item3Subtitle = null;
        java.lang.String item2Tag = null;
        int layout2Visibility = 0;
        int layout3Visibility = 0;
        int layout4Visibility = 0;
        // The field is read once, and every later read uses this local reference.
        java.util.ArrayList<DetailInfoExtra> items = this.items;
        int itemsSize = 0;
        boolean size3 = false;
        boolean size2 = false;
        boolean size1 = false;
        if ((dirtyFlags & 0x3L) != 0) {

            // A null list counts as size 0, so all three slots end up empty and layout2 to layout4
            // are hidden.
            if (items != null) {
                itemsSize = items.size();
            }
            // size3 means at least one entry, size1 at least two and size2 at least three. For
            // example, itemsSize 1 gives true, false, false.
            size3 = itemsSize > 0;
            size2 = itemsSize > 2;
            size1 = itemsSize > 1;
            // The bits set in each true branch are the ones the read blocks below test. An entry's
            // fields are therefore read only when its size flag holds.
            if ((dirtyFlags & 0x3L) != 0) {
                if (size3) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (size2) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (size1) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x8000000L;
                    dirtyFlags |= 0x200000000L;
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x4000000L;
                    dirtyFlags |= 0x100000000L;
                    dirtyFlags |= 0x1000000000L;
                }
            }
            // layout(N+1) is shown only when the list has at least N entries.
            layout4Visibility = size2 ? View.VISIBLE : View.GONE;
            layout3Visibility = size1 ? View.VISIBLE : View.GONE;
            layout2Visibility = size3 ? View.VISIBLE : View.GONE;
        }
        // read items[2]
        if ((dirtyFlags & 0x20802080L) != 0) {
            DetailInfoExtra item3 = null;
            if (items != null) {
                item3 = items.get(2);
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                // The list may hold null entries, and a null entry leaves its values null and
                // false.
                if (item3 != null) {
                    item3Bookmarked = item3.isBookmarked();
                }
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                if (item3 != null) {
                    item3Tag = item3.tag;
                }
            }
            if ((dirtyFlags & 0x80L) != 0) {
                if (item3 != null) {
                    item3Cover = item3.cover;
                }
            }
            if ((dirtyFlags & 0x20000000L) != 0) {
                if (item3 != null) {
                    item3Subtitle = item3.subtitle;
                }
            }
        }
        // read items[0]
        if ((dirtyFlags & 0x80088200L) != 0) {
            DetailInfoExtra item = null;
            if (items != null) {
                item = items.get(0);
            }
            if ((dirtyFlags & 0x200L) != 0) {
                if (item != null) {
                    item1Cover = item.cover;
                }
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                if (item != null) {
                    item1Bookmarked = item.isBookmarked();
                }
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                if (item != null) {
                    item1Tag = item.tag;
                }
            }
            if ((dirtyFlags & 0x80000000L) != 0) {
                if (item != null) {
                    item1Subtitle = item.subtitle;
                }
            }
        }
        // read items[1]
        if ((dirtyFlags & 0x2202000008L) != 0) {
            DetailInfoExtra item2 = null;
            if (items != null) {
                item2 = items.get(1);
            }
            if ((dirtyFlags & 0x2000000000L) != 0) {
                if (item2 != null) {
                    item2Tag = item2.tag;
                }
            }
            if ((dirtyFlags & 0x8L) != 0) {
                if (item2 != null) {
                    item2Bookmarked = item2.isBookmarked();
                }
            }
            if ((dirtyFlags & 0x200000000L) != 0) {
                if (item2 != null) {
                    item2Subtitle = item2.subtitle;
                }
            }
            if ((dirtyFlags & 0x2000000L) != 0) {
                if (item2 != null) {
                    item2Cover = item2.cover;
                }
            }
        }
        java.lang.String cover1Url = null;
        java.lang.String cover2Url = null;
        java.lang.String cover3Url = null;
        java.lang.String title1Text = null;
        java.lang.String title2Text = null;
        java.lang.String title3Text = null;
        java.lang.String subtitle1Text = null;
        java.lang.String subtitle2Text = null;
        java.lang.String subtitle3Text = null;
        int title1Visibility = 0;
        int title2Visibility = 0;
        int title3Visibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {

            // Slots beyond the list length are forced to null covers, null text and hidden titles.
            // Because every view is rewritten, leftovers from an earlier, longer list are cleared.
            if (!size1) {
                item2Bookmarked = false;
            }
            cover3Url = size2 ? item3Cover : null;
            cover1Url = size3 ? item1Cover : null;
            title3Text = size2 ? item3Tag : null;
            // Title views show the entry's tag field, not a title.
            title1Text = size3 ? item1Tag : null;
            if (!size3) {
                item1Bookmarked = false;
            }
            if (!size2) {
                item3Bookmarked = false;
            }
            cover2Url = size1 ? item2Cover : null;
            subtitle3Text = size2 ? item3Subtitle : null;
            subtitle1Text = size3 ? item1Subtitle : null;
            subtitle2Text = size1 ? item2Subtitle : null;
            title2Text = size1 ? item2Tag : null;
            if ((dirtyFlags & 0x3L) != 0) {
                if (item2Bookmarked) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (item1Bookmarked) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (item3Bookmarked) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            // A title view is visible only when its entry is bookmarked. In the two-entry example,
            // title3 is GONE.
            title1Visibility = item1Bookmarked ? View.VISIBLE : View.GONE;
            title2Visibility = item2Bookmarked ? View.VISIBLE : View.GONE;
            title3Visibility = item3Bookmarked ? View.VISIBLE : View.GONE;
        }
        // The view writes run on either flag and always write every slot, with null values for
        // empty slots.
        if ((dirtyFlags & 0x3L) != 0) {

            this.layout2.setVisibility(layout2Visibility);
            this.layout3.setVisibility(layout3Visibility);
            this.layout4.setVisibility(layout4Visibility);
            ImageLoaderHelper.displayLocalstoreImage(this.cover1, cover1Url);
            ImageLoaderHelper.displayLocalstoreImage(this.cover2, cover2Url);
            ImageLoaderHelper.displayLocalstoreImage(this.cover3, cover3Url);
            TextViewBindingAdapter.setText(this.title1, title1Text);
            this.title1.setVisibility(title1Visibility);
            TextViewBindingAdapter.setText(this.title2, title2Text);
            this.title2.setVisibility(title2Visibility);
            TextViewBindingAdapter.setText(this.title3, title3Text);
            this.title3.setVisibility(title3Visibility);
            TextViewBindingAdapter.setText(this.subtitle1, subtitle1Text);
            TextViewBindingAdapter.setText(this.subtitle2, subtitle2Text);
            TextViewBindingAdapter.setText(this.subtitle3, subtitle3Text);
        }
        // Listeners are attached only on a full rebind (bit 0x2), so setItems alone never
        // re-attaches them.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cover1.setOnClickListener(this.clickListener1);
            this.cover2.setOnClickListener(this.clickListener2);
            this.cover3.setOnClickListener(this.clickListener3);
        }
    }

    /**
     * Reads the list at click time, so the action follows the current list rather than the one
     * last bound. The size checks make a click on a slot past the end of the list do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch (sourceId) {
            // Source id N comes from clickListenerN on coverN and reads items[N-1]. onStop is
            // called only when the list, the entry and its actionListener are all non-null.
            case 1: {
                java.util.ArrayList<DetailInfoExtra> items1 = this.items;
                if (items1 != null && items1.size() > 0) {
                    // read items[0]
                    DetailInfoExtra item1 = items1.get(0);
                    if (item1 != null) {
                        ActionListener listener = item1.actionListener;
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                }
                break;
            }
            case 2: {
                java.util.ArrayList<DetailInfoExtra> items2 = this.items;
                if (items2 != null && items2.size() > 1) {
                    // read items[1]
                    DetailInfoExtra item2 = items2.get(1);
                    if (item2 != null) {
                        ActionListener listener = item2.actionListener;
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                }
                break;
            }
            case 3: {
                java.util.ArrayList<DetailInfoExtra> items3 = this.items;
                if (items3 != null && items3.size() > 2) {
                    // read items[2]
                    DetailInfoExtra item3 = items3.get(2);
                    if (item3 != null) {
                        ActionListener listener = item3.actionListener;
                        if (listener != null) {
                            listener.onStop();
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
     * Accepts only a root view whose tag equals the expected layout marker string. Any other tag,
     * including null, throws a RuntimeException before any binding is made.
     */
    public static BaseCardLcoverH3Binding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/base_card_lcover_h3_databinding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BaseCardLcoverH3Binding(bindingComponent, view);
    }

    /** Variable 2 is the items. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is reported as unhandled by returning false. A value that is not
        // an ArrayList fails the cast with a ClassCastException.
        if (variableId == 2) {
            setItems((ArrayList<DetailInfoExtra>) variable);
            return true;
        }
        return false;
    }

    /**
     * The superclass is given zero observed local fields, so there are no field changes to react
     * to and this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
