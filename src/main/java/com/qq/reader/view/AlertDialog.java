/*
 * An android Dialog whose content is laid out entirely by one AlertController made in its
 * constructor. The instance setters forward to that controller, so they work before or after show.
 * Builder keeps every setting in fields, and create() makes a new AlertDialog and pushes all
 * settings into its controller in one pass, including those never set, so an unset title, message,
 * icon, custom view or button ends up hidden. Each create() call builds a separate dialog from the
 * same stored values.
 */
package com.qq.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The app's alert dialog: title, icon, message, items or a custom view, and up to three buttons,
 * laid out by its AlertController.
 */
public class AlertDialog extends Dialog {

    /**
     * Builder.create reaches this field directly, since a nested class shares the outer class's
     * private access.
     */
    private final AlertController mAlert;

    public AlertDialog(Context context) {
        super(context);
        // The dialog itself is the DialogInterface, so listeners receive this dialog and button
        // clicks dismiss it.
        mAlert = new AlertController(this, getWindow());
    }

    /**
     * The title goes to the layout's own title view, since the controller removes the window's
     * title feature.
     */
    @Override
    public void setTitle(CharSequence title) {
        mAlert.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling in the resource string.
        mAlert.setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    public void setCustomView(View view) {
        mAlert.setView(view);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener);
    }

    /**
     * Returns null for a constant other than the three BUTTON_* values.
     */
    public TextView findButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    /**
     * Collects the settings; create() builds the dialog from them.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int iconRes;
        private CharSequence message;
        private View customView;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private CharSequence[] items;
        private boolean singleChoice;
        /**
         * -1 leaves no row checked; the value is used only when singleChoice is true.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemsListener;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // Resource ids are resolved at once through the builder's context, not at create time.
            title = context.getText(titleId);
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButtonText(context.getText(textId), listener);
        }

        public Builder setNeutralButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /**
         * A neutral button that only closes the dialog.
         */
        public Builder setNeutralButtonRes(int textId) {
            // A null listener means a click only dismisses the dialog, as
            // AlertController.setButton does.
            return setNeutralButtonText(context.getText(textId), null);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Items and mode are overwritten by whichever of setItems or setSingleChoiceItems runs
            // last.
            this.items = items;
            singleChoice = false;
            itemsListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            this.items = items;
            singleChoice = true;
            this.checkedItem = checkedItem;
            itemsListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            AlertController alert = dialog.mAlert;
            alert.setTitle(title);
            alert.setIcon(iconRes);
            alert.setMessage(message);
            alert.setView(customView);
            // With no items, setItems is never called and the list gets no adapter.
            if (items != null) {
                alert.setItems(items, singleChoice, checkedItem, itemsListener);
            }
            // All three buttons are always applied, so a button whose text was never set is hidden
            // by its null text.
            alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            dialog.setCancelable(cancelable);
            // Passes whatever listener was stored, which is null when none was set.
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
