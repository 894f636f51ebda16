/*
 * Adapts a dialog of the package's own AlertDialog type to the AlertDialogInterface contract.
 * Instances are made only by the nested Builder's create(). The Builder first forwards each
 * chained setter to an AlertDialog.Builder, then wraps the dialog that builder produces. Every
 * AlertDialogInterface method on the wrapper guards against a null dialog by throwing
 * RuntimeException, then forwards the call. The remaining extras reach further into the dialog.
 * Title color and size are changed by reading private fields through reflection. showAboveAnchor
 * repositions the title inside its RelativeLayout before showing the dialog.
 */
package com.qq.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.resources.R;

import java.lang.reflect.Field;

public class AlertDialogWrapper implements AlertDialogInterface {
    /**
     * Assigned only by the private constructor, which only Builder.create() calls, so the null
     * guards below can fire only when builder.create() returned null.
     */
    private AlertDialog dialog;

    private AlertDialogWrapper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog getDialog() {
        // This guard repeats at the top of every interface method, so a missing dialog fails with
        // a clear RuntimeException before any delegate call.
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        return dialog;
    }

    @Override
    public void show() {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.show();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setOnCancelListener(listener);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setCancelable(cancelable);
    }

    @Override
    public boolean isShowing() {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        return dialog.isShowing();
    }

    @Override
    public void cancel() {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.dismiss();
    }

    @Override
    public Window getWindow() {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        return dialog.getWindow();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setOnKeyListener(listener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void setCustomView(View view) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setCustomView(view);
    }

    @Override
    public void setCustomViewPadding(View view, int left, int top, int right, int bottom) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        // The padding is applied to the parent container that setCustomView placed the view into,
        // not to the view itself. If the view has no parent after that call, getParent() returns
        // null and the dereference throws.
        dialog.setCustomView(view);
        ((View) view.getParent()).setPadding(left, top, right, bottom);
    }

    @Override
    public void setTitleText(CharSequence text) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setTitle(text);
    }

    @Override
    public void setTitleResId(int resId) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setTitle(resId);
    }

    @Override
    public void setMessage(CharSequence msg) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setMessage(msg);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        dialog.setButton(whichButton, text, listener);
    }

    @Override
    public TextView findButton(int whichButton) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        return dialog.findButton(whichButton);
    }

    @Override
    public View findViewById2(int id) {
        if (dialog == null)
            throw new RuntimeException("Dialog no create !!! ");
        return dialog.findViewById(id);
    }

    /**
     * Reads the private field "mAlert" of AlertDialog, then the mTitleView field of that object's
     * class, and recolors that view. Any failure is only printed, leaving the title unchanged.
     */
    public void setTitleColor(int color) {
        // If dialog is null, obj_field.get throws NullPointerException, and the final catch
        // absorbs it in the same way as the reflection errors.
        Class<?> classz = null;
        try {
            classz = AlertDialog.class;
            Field obj_field = classz.getDeclaredField("mAlert");
            obj_field.setAccessible(true);
            Object obj_cAlertController = obj_field.get(dialog);
            // The controller's runtime class is queried, so mTitleView must be declared on exactly
            // that class; a field inherited from a superclass is not found by getDeclaredField and
            // ends in NoSuchFieldException.
            Field tv_field = obj_cAlertController.getClass().getDeclaredField("mTitleView");
            tv_field.setAccessible(true);
            TextView tv_title = (TextView) tv_field.get(obj_cAlertController);
            tv_title.setTextColor(color);
        } catch (IllegalAccessException e_a) {
            ThrowableExtension.printStackTrace(e_a);
        } catch (NoSuchFieldException e_s) {
            ThrowableExtension.printStackTrace(e_s);
        } catch (Exception e_w) {
            ThrowableExtension.printStackTrace(e_w);
        }
    }

    /**
     * Follows the same reflective path as setTitleColor but sets the size in dip units, so 18f
     * gives 18 dp whatever the user's font scale is. Only IllegalAccessException and
     * NoSuchFieldException are caught here, so a null dialog or a null title view reaches the
     * caller as a runtime exception.
     */
    public void setTitleSize(float size) {
        Class<?> classz = null;
        try {
            classz = AlertDialog.class;
            Field obj_field = classz.getDeclaredField("mAlert");
            obj_field.setAccessible(true);
            Object obj_cAlertController = obj_field.get(dialog);
            Field tv_field = obj_cAlertController.getClass().getDeclaredField("mTitleView");
            tv_field.setAccessible(true);
            TextView tv_title = (TextView) tv_field.get(obj_cAlertController);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        } catch (IllegalAccessException e_a) {
            ThrowableExtension.printStackTrace(e_a);
        } catch (NoSuchFieldException e_s) {
            ThrowableExtension.printStackTrace(e_s);
        }
    }

    /**
     * Forwards each configuration call to an AlertDialog.Builder created from the given context
     * and returns itself so calls can be chained. Nothing is built until create() runs, and the
     * order of setters is kept as the inner builder receives it.
     */
    public static class Builder implements AlertDialogInterface.Builder {
        private AlertDialog.Builder builder;

        public Builder(Context context) {
            // The inner builder holds all configuration; this wrapper keeps no state of its own.
            builder = new AlertDialog.Builder(context);
        }

        @Override
        public AlertDialogInterface.Builder setTitle(int resId) {
            builder.setTitle(resId);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setMessage(CharSequence msg) {
            builder.setMessage(msg);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setMessage(int resId) {
            builder.setMessage(resId);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setNeutralButtonRes(int textId) {
            builder.setNeutralButtonRes(textId);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setTitleText(String title) {
            builder.setTitleText(title);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setIconRes(int iconId) {
            builder.setIconRes(iconId);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setCustomView(View view) {
            builder.setCustomView(view);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setViewRes(int resourceId) {
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setNegativeButton(CharSequence text,
                                                              DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setNeutralButtonText(CharSequence text,
                                                                 DialogInterface.OnClickListener listener) {
            builder.setNeutralButtonText(text, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setItems(CharSequence[] items,
                                                     DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        @Override
        public AlertDialogInterface.Builder setSingleChoiceItems(CharSequence[] items,
                                                                 int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public AlertDialogInterface create() {
            // Each call wraps whatever the inner builder produces in a new wrapper, which keeps
            // that dialog for its whole lifetime.
            return new AlertDialogWrapper(builder.create());
        }
    }

    /**
     * Carries no null guard, so call it only on a wrapper whose dialog was created and whose
     * window contains the message_dialog_title view. That view's layout params must be
     * RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void showAboveAnchor(int anchorViewId) {
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.message_dialog_title);
        // Clears all title padding before the view is repositioned.
        title.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        // The argument is passed as the rule verb of addRule(int), not as a view id, so it must be
        // a RelativeLayout rule constant such as CENTER_HORIZONTAL.
        layoutParams.addRule(anchorViewId);
        title.setLayoutParams(layoutParams);
        // The dialog is shown right after the title is moved, so callers do not call show()
        // separately.
        dialog.show();
    }

}
