/*
 * Shows a monthly web page in a dialog built from the openmonthlyweb layout, with a different
 * style for special channels. The constructor always ends in show, so loadUrl can use the page
 * helper as soon as construction returns.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.web.webview.WebView;

public class MonthlyWebDialog extends WebDialog {
    private int dialogStyle = 0;
    private Activity hostActivity;
    private TextView titleView;

    public MonthlyWebDialog(Activity activity) {
        this.hostActivity = activity;
        // Style 1 instead of 0 goes to initDialog when BrandChecker reports a special channel.
        if (BrandChecker.isSpecialChannel()) {
            this.dialogStyle = 1;
        }
        if (this.dialog == null) {
            initDialog(activity, null, R.layout.openmonthlyweb, this.dialogStyle, true);
            this.dialog.setCanceledOnTouchOutside(false);
            this.webView = (WebView) this.dialog.findViewById(R.id.advwebview);
            this.titleView = (TextView) this.dialog.findViewById(R.id.dialog_title);
        }
        show(this.hostActivity);
    }

    public void loadUrl(String str) {
        this.webHelper.loadUrl(str);
    }

    @Override
    public void release() {
        Activity activity = this.hostActivity;
        // Sets the root layout id on the layout controller before the parent shows the dialog;
        // with no host activity, or one that is finishing, nothing happens.
        if (activity != null && !activity.isFinishing()) {
            getLayoutController().setRootLayoutId(R.id.root_layout);
            super.release();
        }
    }
}
