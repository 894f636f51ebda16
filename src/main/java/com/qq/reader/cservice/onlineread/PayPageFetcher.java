/*
 * Fetches pay-page advertising for a book on the calling thread and parses it into a PayPageAdv.
 * The book id is appended as the bid query parameter, and params go to the HTTP helper along with
 * the URL. The body is read as UTF-8 and handed to PayPageAdv.parseAdvList. IO and JSON failures
 * are logged and yield null. The stream is closed in finally whenever it was opened, and a failure
 * to close is only logged.
 */
package com.qq.reader.cservice.onlineread;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.http.HttpClientHelper;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.module.readpage.PayPageAdv;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPageFetcher {

    public static PayPageAdv fetchPayPage(HashMap params, long bookId) {
        String urlString = UrlConstants.payPageAdvUrl + "?bid=" + bookId;
        InputStream edservice = null;
        try {
            edservice = HttpClientHelper.request(urlString, params).body().byteStream();
            String ret = FileUtils.readStreamToString(edservice, "UTF-8");
            JSONObject jsonobj = new JSONObject(ret);
            return PayPageAdv.parseAdvList(jsonobj);
        } catch (IOException e) {
            Log.printErrStackTrace("OnlineWorker", e, null, null);
            ThrowableExtension.printStackTrace(e);
            Log.e("ObtainPayPageAdv", e.getMessage());
        } catch (JSONException e) {
            Log.printErrStackTrace("OnlineWorker", e, null, null);
            ThrowableExtension.printStackTrace(e);
            Log.e("ObtainPayPageAdv", e.getMessage());
        } finally {
            if (edservice != null) {
                try {
                    edservice.close();
                } catch (IOException e2) {
                    Log.printErrStackTrace("OnlineWorker", e2, null, null);
                    ThrowableExtension.printStackTrace(e2);
                }
            }
        }
        return null;
    }
}
