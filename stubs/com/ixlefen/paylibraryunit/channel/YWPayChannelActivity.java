// Stand-in for the vendor pay SDK's platform pay screen (com.ixlefen.paylibraryunit.channel.YWPayChannelActivity,
// which hands the order to the Huawei wallet). Billing stand-in: no payment is made; every order is answered
// as cancelled (2000) through the "resultReceiver" extra. Only a test may set another answer (setTestAnswer).
package com.ixlefen.paylibraryunit.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class YWPayChannelActivity extends Activity {
    public static final int RESULT_SUCCESS = 3000;
    public static final int RESULT_CANCEL = 2000;

    private static int answerCode = RESULT_CANCEL;
    private static Bundle answerData = null;

    /**
     * For tests only: the answer the next orders get. Pass RESULT_CANCEL and null to restore the default.
     */
    public static synchronized void setTestAnswer(int resultCode, Bundle resultData) {
        answerCode = resultCode;
        answerData = resultData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ResultReceiver receiver = extras == null ? null : (ResultReceiver) extras.getParcelable("resultReceiver");
        if (receiver != null) {
            int code;
            Bundle data = new Bundle();
            synchronized (YWPayChannelActivity.class) {
                code = answerCode;
                if (answerData != null) {
                    data.putAll(answerData);
                }
            }
            if (code == RESULT_CANCEL && !data.containsKey("errorCode")) {
                data.putString("errorCode", "30000");
                data.putString("errorMsg", "pay cancelled");
            }
            if (!data.containsKey("orderNum") && extras.getString("requestId") != null) {
                data.putString("orderNum", extras.getString("requestId"));
            }
            receiver.send(code, data);
        }
        finish();
    }
}
