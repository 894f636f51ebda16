package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "sendvip": opens the SMS app with the number and text that the page gives, for the
 * user to send.
 */
public class JSSendSMS {
    private final Activity activity;

    public JSSendSMS(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void sendSMS(String number, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", content);
        activity.startActivity(intent);
    }
}
