/*
 * Builds a dialog from the book-tip layout, keeps its name, tip and encrypted-notice views so
 * callers can fill them through setTip and setEncrypted, and closes itself when OK is tapped.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * Shows a book's name and a tip about it; an encrypted book also shows the encrypted notice.
 */
public class BookTipDialog extends BaseDialog {

    private final TextView nameView;
    private final TextView tipView;
    private final View encryptedView;

    public BookTipDialog(Activity activity) {
        // The view lookups below read from dialog, so they must come after this call.
        createDialog(activity, null, R.layout.book_tip_dialog, 0, true);
        nameView = (TextView) dialog.findViewById(R.id.book_tip_name);
        tipView = (TextView) dialog.findViewById(R.id.book_tip_text);
        encryptedView = dialog.findViewById(R.id.book_tip_encrypted);
        dialog.findViewById(R.id.book_tip_ok).setOnClickListener(v -> dismiss());
    }

    public void setTip(String name, String tip) {
        nameView.setText(name);
        tipView.setText(tip);
    }

    public void setEncrypted(boolean encrypted) {
        // GONE rather than INVISIBLE, so for a plain book the notice takes no space in the layout.
        encryptedView.setVisibility(encrypted ? View.VISIBLE : View.GONE);
    }
}
