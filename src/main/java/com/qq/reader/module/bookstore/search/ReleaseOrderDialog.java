/*
 * Collects a book name and an author name in a custom alert dialog and toggles its OK button as
 * either field changes. Two text watchers check the 30-character limits on each edit, and each
 * also reads the other field's text so the button state covers both fields. The OK click handler
 * is attached in showDialog after the dialog is shown, and it checks the same limits again before
 * calling the OK listener with the content view. Callers then read the trimmed values through
 * getBookName and getAuthorName.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dravovel.nyb.R;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BaseDialog;

public class ReleaseOrderDialog extends BaseDialog {

    private final AlertDialogInterface dialog;
    private final View contentView;

    private EditText bookNameEdit;
    private EditText authorNameEdit;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    private AbstractDismissListener dismissListener;

    public ReleaseOrderDialog(Activity activity, String input) {
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_search_releaseorder, null);
        final View bookNanmeErrView = contentView.findViewById(R.id.input_error_tips1);
        final View authorNameErrView = contentView.findViewById(R.id.input_error_tips2);

        // The positive button gets a null listener here, and its real handler is set in
        // showDialog. The neutral button forwards to cancelListener, which is read at click time,
        // so setCancelListener may be called after construction.
        dialog = new AlertDialogWrapper.Builder(activity).setCustomView(contentView)
                .setTitle(R.string.search_out_book_dialog_title)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .setNeutralButton(R.string.alert_dialog_cancel, (iDialog, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onClick(contentView);
                    }
                }).create();
        bookNameEdit = contentView.findViewById(R.id.input_bookname_edittext);
        // The text is set before the watcher is added, so the prefilled input is not run through
        // the checks below; only later edits are.
        bookNameEdit.setText(input);
        bookNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty book name disables OK. A name of 31 or more characters shows the tip
                // and disables OK. Otherwise the tip is hidden and OK is enabled only if the
                // author name is at most 30 characters.
                if(TextUtils.isEmpty(s.toString())) {
                    dialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else if(s.toString().length() > 30) {
                    bookNanmeErrView.setVisibility(View.VISIBLE);
                    dialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    bookNanmeErrView.setVisibility(View.GONE);
                    dialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(authorNameEdit.getText().length() <= 30);
                }
            }
        });
        authorNameEdit = contentView.findViewById(R.id.input_authorname_edittext);
        authorNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The author name may be empty; only its length is limited. At 30 characters or
                // fewer, OK also needs a book name that is non-empty and at most 30 characters.
                if(s.toString().length() > 30) {
                    authorNameErrView.setVisibility(View.VISIBLE);
                    dialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    authorNameErrView.setVisibility(View.GONE);
                    dialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(bookNameEdit.getText()) && bookNameEdit.getText().length() <= 30);
                }
            }
        });
        // Puts the cursor after the prefilled text so typing continues from the end.
        Selection.setSelection(bookNameEdit.getText(), bookNameEdit.getText().length());
        // Resizes the window when the soft keyboard opens, so the inputs stay visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Calls dismissListener without a null check, so setDismissListener has to be called
        // before the dialog is dismissed.
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) (iDialog) -> {
            dismissListener.onDismiss(iDialog);
        });
    }

    /**
     * Limits are counted on the untrimmed text. For example, "  abc  " passes as 7 characters and
     * is returned as "abc".
     */
    public String getBookName() {
        return bookNameEdit.getText().toString().trim();
    }

    public String getAuthorName() {
        return authorNameEdit.getText().toString().trim();
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void showDialog() {
        // The dialog is shown before the positive button is looked up and given its handler.
        dialog.show();

        // Checks the book-name and author-name limits again at click time.
        dialog.findButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener((iView) -> {
            // With no OK listener set, a click does nothing.
            if (okListener != null) {
                if(!TextUtils.isEmpty(bookNameEdit.getText()) && bookNameEdit.getText().toString().length() <= 30
                        && authorNameEdit.getText().toString().length() <= 30) {
                    okListener.onClick(contentView);
                }
            }
        });
    }

    @Override
    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void setDismissListener(AbstractDismissListener iListener) {
        dismissListener = iListener;
    }
}
