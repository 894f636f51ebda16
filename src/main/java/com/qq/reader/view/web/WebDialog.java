/*
 * Base for dialogs that show a web page. show wraps the subclass's webView in a StorageWebPage,
 * ties page events to closing, and dims what lies behind the window. Subclasses must assign dialog
 * and webView before calling show, and release later shows the dialog. Dismissing always cleans up
 * the web view but closes the dialog only while the activity is alive.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.view.WindowManager;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.web.browser.StorageWebPage;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

public class WebDialog extends BaseDialog {
    protected WebView webView;
    protected StorageWebPage webHelper = null;
    private Activity activity;
    protected CloseListener closeListener;

    public void show(Activity activity) {
        this.activity = activity;
        // The cast requires a ReaderBaseActivity; any other Activity throws ClassCastException
        // here.
        StorageWebPage storageWebPage = new StorageWebPage((ReaderBaseActivity) this.activity, this.webView);
        this.webHelper = storageWebPage;
        storageWebPage.init(this.webHelper.new WebNavigator(this.webHelper.getWebView()) {

            @Override
            public void onWebMessage(String str) {
                Log.d("openmonth", "onDialogClose ");
                // Without a listener the page's message is dropped; with one, the listener gets
                // the message and true.
                if (WebDialog.this.closeListener != null) {
                    WebDialog.this.closeListener.onClose(str, true);
                }
            }

            @Override
            public void onPause() {
                // Both navigator callbacks end in dismiss unless a subclass overrides
                // closeOnSuccess or closeOnFailure.
                WebDialog.this.closeOnSuccess();
            }

            @Override
            public void onResume() {
                WebDialog.this.closeOnFailure();
            }
        }, null, null);
        // dim the content behind the dialog
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    protected void closeOnSuccess() {
        dismiss();
    }

    protected void closeOnFailure() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Cleanup comes first and runs whatever state the activity is in. It also needs show to
        // have set the activity, or the check below throws on null.
        this.webView.cleanUp();
        if (!this.activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissSafely() {
        // Does the same as dismiss, so overriding one does not change the other.
        this.webView.cleanUp();
        if (!this.activity.isFinishing()) {
            super.dismiss();
        }
    }

    /**
     * Shows the dialog with its page's bridges. Does nothing until show has set the activity, or
     * once the activity is finishing.
     */
    @Override
    public void release() {
        Activity hostActivity = this.activity;
        if (hostActivity != null && !hostActivity.isFinishing()) {
            this.webHelper.registerJsBridges();
            super.show();
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CloseListener {
        void onClose(String str, boolean z);
    }
}
