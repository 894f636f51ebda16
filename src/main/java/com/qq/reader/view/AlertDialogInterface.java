/*
 * Defines the dialog contract used by the buy dialogs. It joins DialogInterface with
 * BuyDialogWrapper and adds window access, button and view lookup, custom content, title and
 * message setters, and listener hooks. The nested Builder collects the title, message, icon,
 * custom view, buttons and item lists, and create returns an AlertDialogInterface. Its default
 * methods map alternate setter names onto the core setters, so an implementation supplies only the
 * core ones.
 */
package com.qq.reader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public interface AlertDialogInterface extends DialogInterface, BuyDialogWrapper {

  public Window getWindow();

  public void setOnCancelListener(OnCancelListener listener);

  public void setOnKeyListener(OnKeyListener listener);

  public void setCanceledOnTouchOutside(boolean touch);

  public void show();

  public void cancel();

  boolean isShowing();

  public void setCancelable(boolean cancelable);

  /**
   * whichButton takes DialogInterface button constants; BookBuyDialog2 passes BUTTON_NEGATIVE for
   * its cancel button.
   */
  public void setButton(int whichButton, CharSequence text, OnClickListener listener);

  /**
   * Sets a listener to be invoked when this dialog is dismissed.
   *
   * @param listener The listener that will be invoked upon dismissal.
   */
  public void setOnDismissListener(OnDismissListener listener);

  public TextView findButton(int whichButton);

  /**
   * BookBuyDialog2 reaches views inside its custom view through this, then casts the result and
   * null-checks it before use.
   */
  public View findViewById2(int id);

  public void setCustomViewPadding(View view, int startPadding, int topPadding, int endPadding,
      int bottomPadding);

  public void setCustomView(View view);

  public void setTitleText(CharSequence title);

  public void setTitleResId(int resId);

  public void setMessage(CharSequence msg);

  public Dialog getDialog();

  void dismiss();

  public interface Builder {
    Builder setMessage(CharSequence message);

    Builder setIconRes(int iconRes);

    Builder setTitle(int titleId);

    Builder setTitleText(String title);

    Builder setMessage(int args);

    Builder setViewRes(int viewRes);

    Builder setCustomView(View view);

    Builder setNegativeButton(CharSequence cs, final OnClickListener listener);

    Builder setPositiveButton(int titleResId, final OnClickListener listener);

    Builder setPositiveButton(CharSequence text, final OnClickListener listener);

    Builder setCancelable(boolean cancelable);

    Builder setOnCancelListener(OnCancelListener listener);

    Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final OnClickListener listener);

    Builder setItems(CharSequence[] items, final OnClickListener listener);

    Builder setNeutralButton(int textId, final OnClickListener listener);
    Builder setNeutralButtonRes(int textId);
    Builder setNeutralButtonText(CharSequence text, final OnClickListener listener);

    AlertDialogInterface create();

    /**
     * The read page's dialogs name the icon and the custom view this way.
     */
    default Builder setIcon(int iconRes) {
        return setIconRes(iconRes);
    }

    default Builder setTitle(CharSequence title) {
        // Converts the CharSequence to a String, so any spans are dropped; a null title stays
        // null.
        return setTitleText(title == null ? null : title.toString());
    }

    default Builder setView(View view) {
        return setCustomView(view);
    }

    /**
     * The read page's dialogs ask for type 2 on some; this dialog has one look, so the type
     * changes nothing.
     */
    default Builder setDialogType(int type) {
        // Returning this keeps a builder chain going with nothing changed.
        return this;
    }

  }
}
