/*
 * Shows a cancellable web dialog the same size as the host activity's window. A close button
 * cancels it. sendUrlMessage starts loading a URL through webHelper and then posts message 65541
 * to the given UI handler.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.DeviceUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.web.webview.WebView;

public class PopWebDialog extends WebDialog {
    private ImageView closeButton;

    private Activity activity2;
    /**
     * Only mode 0 changes anything, by making the web view visible. Other values leave it as the
     * layout sets it.
     */
    public int mode = 0;

    public PopWebDialog(final Activity activity, int type) {
        super();
        activity2 = activity;
        mode = type;

        if (dialog == null) {

            createDialog(activity, null, R.layout.pop_web_dialog, true, true, true);

            // 弹窗大小与所在 Activity 窗口一致
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Copies the activity window's width and height into the dialog window before
            // DeviceUtil.adjustDialog runs.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            dialog.getWindow().setAttributes(layoutParams);
            DeviceUtil.adjustDialog(dialog, true);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            closeButton = (ImageView) dialog.findViewById(R.id.pop_webview_close);
            // Uses cancel rather than dismiss, so closing with the button behaves like a back
            // press or an outside touch.
            closeButton.setOnClickListener(v -> dialog.cancel());

            webView = (WebView) dialog.findViewById(R.id.pop_webview);
            webView.setBackgroundColor(0);

            switch (mode) {
                case 0:
                    webView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        show(activity2);
    }

    /**
     * The load is started before the message is sent. The message carries no obj, only what =
     * 65541.
     */
    public void sendUrlMessage(String urlStr,WeakHandler uiHandler){
        webHelper.loadUrl(urlStr);
        Message msg = uiHandler.obtainMessage();
        msg.what = 65541;
        uiHandler.sendMessage(msg);
    }
}
