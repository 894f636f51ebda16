/*
 * AlertDialog.Builder whose setters keep the subclass type for chaining and whose content view
 * gets horizontal padding. Each overridden set method forwards to a matching with method, which
 * calls the parent's set method and casts the result back. The cast holds because the parent's
 * setters return the same builder. Since setView itself is overridden, code holding a plain
 * AlertDialog.Builder reference still gets the padded view. A static helper builds a colored
 * delete label.
 */
package com.qq.reader.view.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ResourceUtil;

public class PaddedAlertBuilder extends AlertDialog.Builder {
    /**
     * The set overrides here only reroute to the with methods. Keeping them means a chain already
     * typed as AlertDialog.Builder still lands in this class, which matters most for setView.
     */
    @Override
    public AlertDialog.Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return withAdapter(adapter, listener);
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean z) {
        // Forwarded unchanged; the parent decides whether back presses and outside touches may
        // cancel the built dialog.
        return withCancelable(z);
    }

    /**
     * The String names the cursor column whose text labels each item; the listener receives the
     * tapped position.
     */
    @Override
    public AlertDialog.Builder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String str) {
        return withCursor(cursor, listener, str);
    }

    @Override
    public AlertDialog.Builder setCustomTitle(View view) {
        return withCustomTitle(view);
    }

    /**
     * Icon setters accept a drawable resource id, a Drawable, or, through setIconAttribute, a
     * theme attribute id that is resolved to an icon.
     */
    @Override
    public AlertDialog.Builder setIcon(int i) {
        return withIcon(i);
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable drawable) {
        return withIcon(drawable);
    }

    @Override
    public AlertDialog.Builder setIconAttribute(int i) {
        return withIconAttribute(i);
    }

    @Override
    public AlertDialog.Builder setInverseBackgroundForced(boolean z) {
        return withInverseBackgroundForced(z);
    }

    /**
     * Items come from an array resource id or from a CharSequence array; in both cases the
     * listener receives the index of the tapped item.
     */
    @Override
    public AlertDialog.Builder setItems(int i, DialogInterface.OnClickListener listener) {
        return withItems(i, listener);
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener listener) {
        return withItems(charSequenceArr, listener);
    }

    /**
     * A message given by resource id or as text; later calls replace earlier ones in the parent
     * builder.
     */
    @Override
    public AlertDialog.Builder setMessage(int i) {
        return withMessage(i);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence charSequence) {
        return withMessage(charSequence);
    }

    /**
     * The boolean array gives each item's initial checked state, index by index, and may be null
     * when nothing starts checked.
     */
    @Override
    public AlertDialog.Builder setMultiChoiceItems(int i, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener listener) {
        return withMultiChoiceItems(i, zArr, listener);
    }

    /**
     * The two Strings name the cursor's checked-state column and its label column, in that order.
     */
    @Override
    public AlertDialog.Builder setMultiChoiceItems(Cursor cursor, String str, String str2, DialogInterface.OnMultiChoiceClickListener listener) {
        return withMultiChoiceItems(cursor, str, str2, listener);
    }

    @Override
    public AlertDialog.Builder setMultiChoiceItems(CharSequence[] charSequenceArr, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener listener) {
        return withMultiChoiceItems(charSequenceArr, zArr, listener);
    }

    /**
     * Button setters take a string resource id or literal text, and the listener may be null. Each
     * of the three button slots keeps only its latest call.
     */
    @Override
    public AlertDialog.Builder setNegativeButton(int i, DialogInterface.OnClickListener listener) {
        return withNegativeButton(i, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return withNegativeButton(charSequence, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int i, DialogInterface.OnClickListener listener) {
        return withNeutralButton(i, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return withNeutralButton(charSequence, listener);
    }

    /**
     * Listener setters pass the listener through as is; setting one again replaces the previous
     * listener.
     */
    @Override
    public AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        return withOnCancelListener(onCancelListener);
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return withOnDismissListener(onDismissListener);
    }

    @Override
    public AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        return withOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        return withOnKeyListener(onKeyListener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int i, DialogInterface.OnClickListener listener) {
        return withPositiveButton(i, listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return withPositiveButton(charSequence, listener);
    }

    /**
     * The int after the item source is the pre-selected index; -1 leaves nothing selected.
     */
    @Override
    public AlertDialog.Builder setSingleChoiceItems(int i, int i2, DialogInterface.OnClickListener listener) {
        return withSingleChoiceItems(i, i2, listener);
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(Cursor cursor, int i, String str, DialogInterface.OnClickListener listener) {
        return withSingleChoiceItems(cursor, i, str, listener);
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(ListAdapter listAdapter, int i, DialogInterface.OnClickListener listener) {
        return withSingleChoiceItems(listAdapter, i, listener);
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(CharSequence[] charSequenceArr, int i, DialogInterface.OnClickListener listener) {
        return withSingleChoiceItems(charSequenceArr, i, listener);
    }

    /**
     * Titles by resource id or text; setCustomTitle above replaces the standard title area with a
     * view and gets no padding.
     */
    @Override
    public AlertDialog.Builder setTitle(int i) {
        return withTitle(i);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence charSequence) {
        return withTitle(charSequence);
    }

    /**
     * The only setter with behaviour of its own: every view passes through withPaddedView before
     * the parent stores it.
     */
    @Override
    public AlertDialog.Builder setView(View view) {
        return withPaddedView(view);
    }

    public PaddedAlertBuilder(Context context) {
        super(context);
    }

    /**
     * Every with method must call super.set, never this.set, because the set overrides above call
     * back into these methods. Going through this would recurse until the stack overflows.
     */
    public PaddedAlertBuilder withAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setAdapter(adapter, listener);
    }

    public PaddedAlertBuilder withCancelable(boolean z) {
        return (PaddedAlertBuilder) super.setCancelable(z);
    }

    public PaddedAlertBuilder withCursor(Cursor cursor, DialogInterface.OnClickListener listener, String str) {
        return (PaddedAlertBuilder) super.setCursor(cursor, listener, str);
    }

    public PaddedAlertBuilder withCustomTitle(View view) {
        return (PaddedAlertBuilder) super.setCustomTitle(view);
    }

    public PaddedAlertBuilder withIcon(Drawable drawable) {
        return (PaddedAlertBuilder) super.setIcon(drawable);
    }

    public PaddedAlertBuilder withIcon(int i) {
        return (PaddedAlertBuilder) super.setIcon(i);
    }

    public PaddedAlertBuilder withIconAttribute(int i) {
        return (PaddedAlertBuilder) super.setIconAttribute(i);
    }

    public PaddedAlertBuilder withInverseBackgroundForced(boolean z) {
        return (PaddedAlertBuilder) super.setInverseBackgroundForced(z);
    }

    /**
     * Each overload returns PaddedAlertBuilder, so a chain that starts with a with call can keep
     * calling with methods without a cast.
     */
    public PaddedAlertBuilder withItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setItems(charSequenceArr, listener);
    }

    public PaddedAlertBuilder withItems(int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setItems(i, listener);
    }

    public PaddedAlertBuilder withMessage(CharSequence charSequence) {
        return (PaddedAlertBuilder) super.setMessage(charSequence);
    }

    public PaddedAlertBuilder withMessage(int i) {
        return (PaddedAlertBuilder) super.setMessage(i);
    }

    /**
     * Same column order as the set overload: checked-state column first, then label column.
     */
    public PaddedAlertBuilder withMultiChoiceItems(Cursor cursor, String str, String str2, DialogInterface.OnMultiChoiceClickListener listener) {
        return (PaddedAlertBuilder) super.setMultiChoiceItems(cursor, str, str2, listener);
    }

    public PaddedAlertBuilder withMultiChoiceItems(CharSequence[] charSequenceArr, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener listener) {
        return (PaddedAlertBuilder) super.setMultiChoiceItems(charSequenceArr, zArr, listener);
    }

    public PaddedAlertBuilder withMultiChoiceItems(int i, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener listener) {
        return (PaddedAlertBuilder) super.setMultiChoiceItems(i, zArr, listener);
    }

    public PaddedAlertBuilder withNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setNegativeButton(charSequence, listener);
    }

    public PaddedAlertBuilder withNegativeButton(int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setNegativeButton(i, listener);
    }

    public PaddedAlertBuilder withNeutralButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setNeutralButton(charSequence, listener);
    }

    public PaddedAlertBuilder withNeutralButton(int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setNeutralButton(i, listener);
    }

    /**
     * Listener and button with methods forward any null unchanged, which the parent accepts as no
     * listener.
     */
    public PaddedAlertBuilder withOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        return (PaddedAlertBuilder) super.setOnCancelListener(onCancelListener);
    }

    public PaddedAlertBuilder withOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return (PaddedAlertBuilder) super.setOnDismissListener(onDismissListener);
    }

    public PaddedAlertBuilder withOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        return (PaddedAlertBuilder) super.setOnItemSelectedListener(onItemSelectedListener);
    }

    public PaddedAlertBuilder withOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        return (PaddedAlertBuilder) super.setOnKeyListener(onKeyListener);
    }

    public PaddedAlertBuilder withPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setPositiveButton(charSequence, listener);
    }

    public PaddedAlertBuilder withPositiveButton(int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setPositiveButton(i, listener);
    }

    /**
     * Single-choice overloads differ only in where the labels come from: an adapter, a cursor
     * column, a CharSequence array or an array resource id.
     */
    public PaddedAlertBuilder withSingleChoiceItems(ListAdapter listAdapter, int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setSingleChoiceItems(listAdapter, i, listener);
    }

    public PaddedAlertBuilder withSingleChoiceItems(Cursor cursor, int i, String str, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setSingleChoiceItems(cursor, i, str, listener);
    }

    public PaddedAlertBuilder withSingleChoiceItems(CharSequence[] charSequenceArr, int i, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setSingleChoiceItems(charSequenceArr, i, listener);
    }

    public PaddedAlertBuilder withSingleChoiceItems(int i, int i2, DialogInterface.OnClickListener listener) {
        return (PaddedAlertBuilder) super.setSingleChoiceItems(i, i2, listener);
    }

    public PaddedAlertBuilder withTitle(CharSequence charSequence) {
        return (PaddedAlertBuilder) super.setTitle(charSequence);
    }

    public PaddedAlertBuilder withTitle(int i) {
        return (PaddedAlertBuilder) super.setTitle(i);
    }

    // Adds horizontal padding to the content view before handing it to the dialog.
    public PaddedAlertBuilder withPaddedView(View view) {
        // Replaces all four paddings: left and right become dip2px(15.0f), top and bottom become
        // 0, so any padding the view already had is lost. A null view fails here before the parent
        // sees it.
        view.setPadding(ResourceUtil.dip2px(15.0f), 0, ResourceUtil.dip2px(15.0f), 0);
        return (PaddedAlertBuilder) super.setView(view);
    }

    /**
     * Static and independent of any builder; reads the common_delete string through the
     * application singleton, so the application must exist.
     */
    public static Spannable buildDeleteLabel() {
        String string = ReaderApplication.getInstance().getString(R.string.common_delete);
        SpannableString spannableString = new SpannableString(string);
        // The span covers the whole text, from index 0 to its length, in the color parsed from the
        // hex string.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA2A2D")), 0, string.length(), 33);
        return spannableString;
    }
}
