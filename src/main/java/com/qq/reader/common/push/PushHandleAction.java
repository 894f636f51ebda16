/*
 * Takes a raw push payload string, a platform label and a context. It gives the helper the context
 * and platform, then parses the payload as JSON and passes it to one helper method chosen by its
 * action field. init must run before bindAlias, because the helper is only created there; calling
 * bindAlias first throws a NullPointerException outside the try block. JSON errors and anything a
 * handler throws are logged and swallowed, so the caller never sees them.
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.router.PushAliasBinder;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Dispatches a push payload by its "qqaction" field to the matching handler of utils.push.PushHandleAction; a
 * missing or unknown action does nothing.
 */
public class PushHandleAction implements PushAliasBinder {
    private com.qq.reader.common.utils.push.PushHandleAction pushHelper;

    @Override
    public void bindAlias(String str, String str2, Context context) {
        // A null or empty payload returns at once, so the helper's context and platform are left
        // as they were.
        if (!TextUtils.isEmpty(str)) {
            this.pushHelper.setContext(context);
            this.pushHelper.setPlatform(str2);
            try {
                JSONObject jSONObject = new JSONObject(str);
                // A missing action gives the empty string, which matches no branch. Matching is
                // exact and case-sensitive, so "BookUpdate" does nothing.
                String optString = jSONObject.optString("qqaction", "");
                if (optString.equals("bookupdate")) {
                    this.pushHelper.handleBookFollow(jSONObject);
                } else if (optString.equals("bookactive")) {
                    this.pushHelper.handleActivityPush(jSONObject);
                } else if (optString.equals("bookmessage")) {
                    this.pushHelper.handleMessagePush(jSONObject);
                } else if (optString.equals("bookqurl")) {
                    // Only this branch logs the whole payload before handling it.
                    Log.d("PushHandleAction", "jump from PushHandleAction" + jSONObject.toString());
                    this.pushHelper.handleRedDotPush(jSONObject);
                } else if (optString.equals("actupdate")) {
                    this.pushHelper.handleActUpdate(jSONObject);
                } else if (optString.equals("skinlistupdate")) {
                    this.pushHelper.handleSkinListUpdate(jSONObject);
                } else if (optString.equals("chapterupdate")) {
                    this.pushHelper.handleChapterUpdate(jSONObject);
                } else if (optString.equals("abtest")) {
                    this.pushHelper.handleAbTest(jSONObject);
                } else if (optString.equals("delbookcover")) {
                    this.pushHelper.handleDelBookCover(jSONObject);
                } else if (optString.equals("richmedia")) {
                    this.pushHelper.handleRichMedia(jSONObject);
                }
            } catch (Exception e) {
                // The exception is logged through xlog and also printed to the standard stack
                // trace.
                Log.printErrStackTrace("PushHandleAction", e, null, null);
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void init(Context context) {
        // Each call replaces the helper, which drops any context and platform that earlier
        // bindAlias calls set.
        this.pushHelper = new com.qq.reader.common.utils.push.PushHandleAction();
    }
}
