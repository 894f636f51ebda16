/*
 * Shows a web page in a dialog built from its own layout, with a close button and a loading view.
 * The page helper that WebDialog.show creates loads and navigates the page. reload swaps in a new
 * address, hides the old page behind the loading view and shows the dialog again. Back presses go
 * to the page history first.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.view.DialogListener;
import com.qq.reader.web.webview.WebView;

public class BuyDialog extends WebDialog implements DialogListener {
    private TextView closeButton;
    private boolean loaded;
    private View loadingView;
    private String pendingUrl = null;
    private String url;

    public BuyDialog(Activity activity, String str, String str2) {
        this.url = str;
        if (this.dialog == null) {
            initDialog(activity, null, R.layout.dialog_common_buy, 0, false);
            setDialogListener(this);
            // Touches outside the dialog never cancel it; the close button wired below cancels it
            // instead.
            this.dialog.setCanceledOnTouchOutside(false);
            TextView textView = (TextView) this.dialog.findViewById(R.id.dialog_common_buy_close);
            this.closeButton = textView;
            textView.setOnClickListener(view -> this.dialog.cancel());
            // Must be found before show(activity), because show builds the page helper around
            // this.webView; swapping the order would hand that helper null.
            this.webView = (WebView) this.dialog.findViewById(R.id.dialog_common_buy_webview);
            this.loadingView = this.dialog.findViewById(R.id.dialog_common_buy_load);
            show(activity);
        }
    }

    public void reload(String str, int i) {
        this.url = str;
        // The loading view shows while the old page is hidden.
        this.loadingView.setVisibility(View.VISIBLE);
        this.webView.clearView();
        this.webView.setVisibility(View.GONE);
        this.webHelper.registerJsBridges();
        // Runs later on the view's queue and reads this.url only then, so two quick reloads both
        // load the newer address.
        this.webView.post(new Runnable() {

            public void run() {
                BuyDialog.this.webView.loadUrl(BuyDialog.this.url);
            }
        });
        // WebDialog.release registers the bridges again and shows the dialog, but only while the
        // host activity exists and is not finishing.
        super.release();
    }

    public void setPendingUrl(String str) {
        this.pendingUrl = str;
    }

    /**
     * Left empty, so touch events reaching the dialog are ignored.
     */
    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
    }

    // back navigates inside the page when possible; the menu key is swallowed
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // true consumes the key; a back press with no page history falls through to false and is
        // left to the caller.
        boolean z = true;
        if (i == KeyEvent.KEYCODE_BACK) {
            if (this.webHelper.canGoBack()) {
                this.webHelper.goBack();
                return z;
            }
        } else if (i == KeyEvent.KEYCODE_MENU) {
            return z;
        }
        return false;
    }

    /**
     * Set and read only through these two accessors; nothing in this class changes it.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean z) {
        this.loaded = z;
    }
}
