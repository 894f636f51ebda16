/*
 * Joins the page's content and link into one plain-text message and hands it, with the title as
 * both subject and chooser heading, to the system share chooser.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JSSns": shares a title, text and link through the apps that can send text.
 */
public class JSSns {
    private final Activity activity;

    public JSSns(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void share(String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(url)) {
            // A space goes between content and link only when both are given; with neither, the
            // shared text is empty.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser lists the apps that can send text each time.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
