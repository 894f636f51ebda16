/*
 * Shows a page's title, message and button text in the app's one-button dialog.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qq.reader.view.AlertDialogWrapper;

/**
 * Page bridge "JSDialog": shows the page's message in the app's dialog with one button that closes
 * it.
 */
public class JSDialog {
    private final Activity activity;

    public JSDialog(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showDialog(final String title, final String message, final String button) {
        // Bridge calls arrive on a background thread, so building the dialog is posted to the UI
        // thread.
        activity.runOnUiThread(() -> {
            // The activity may be finishing by the time the task runs; no dialog is shown then.
            if (activity.isFinishing()) {
                return;
            }
            new AlertDialogWrapper.Builder(activity)
                    .setTitleText(title)
                    .setMessage(message)
                    .setPositiveButton(button, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        });
    }
}
