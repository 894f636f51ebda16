/*
 * Sets the title, the message and a single positive button in the constructor, so the dialog is
 * ready to show as soon as it is built.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dravovel.nyb.R;

/**
 * Tells the user a coin reward to a book went through, with the server's message about it.
 */
public class RewardSuccessDialog extends AlertDialog {

    private final String commentId;
    private final long bookId;

    public RewardSuccessDialog(Activity activity, String commentId, long bookId, String resultMessage) {
        super(activity);
        this.commentId = commentId;
        this.bookId = bookId;
        setTitle(R.string.reward_success_title);
        // A null or empty server message falls back to the default reward text.
        setMessage(TextUtils.isEmpty(resultMessage)
                ? activity.getString(R.string.reward_success_message) : resultMessage);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.reward_success_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only closes the dialog; nothing else runs on OK.
                        dismiss();
                    }
                });
    }
}
