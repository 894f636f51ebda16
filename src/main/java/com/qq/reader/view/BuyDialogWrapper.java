package com.qq.reader.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The dialog the buy dialogs (BookBuyDialog and its subclasses) fill: the read page's alert dialog
 * (AlertDialogInterface) as they call it, including the platform dialog's names for setting the
 * view and title and for finding views and buttons.
 */
public interface BuyDialogWrapper {
    void show();

    void dismiss();

    boolean isShowing();

    void setCanceledOnTouchOutside(boolean touch);

    void setCancelable(boolean cancelable);

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener);

    TextView findButton(int whichButton);

    View findViewById2(int id);

    void setCustomView(View view);

    void setCustomViewPadding(View view, int startPadding, int topPadding, int endPadding, int bottomPadding);

    void setTitleText(CharSequence title);

    default void setView(View view) {
        setCustomView(view);
    }

    default void setTitle(CharSequence title) {
        setTitleText(title);
    }

    default View findViewById(int id) {
        return findViewById2(id);
    }

    default TextView getButton(int whichButton) {
        return findButton(whichButton);
    }
}
