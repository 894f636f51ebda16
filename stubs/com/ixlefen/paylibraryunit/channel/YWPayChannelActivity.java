// Stand-in for the vendor pay SDK's platform pay screen (com.ixlefen.paylibraryunit.channel.YWPayChannelActivity,
// which hands the order to the Huawei wallet). Billing stand-in: no payment is made; every order is answered
// as cancelled (2000) through the "resultReceiver" extra.
package com.ixlefen.paylibraryunit.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class YWPayChannelActivity extends Activity {
    public static final int RESULT_CANCEL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ResultReceiver receiver = extras == null ? null : (ResultReceiver) extras.getParcelable("resultReceiver");
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putString("errorCode", "30000");
            data.putString("errorMsg", "pay cancelled");
            if (extras.getString("requestId") != null) {
                data.putString("orderNum", extras.getString("requestId"));
            }
            receiver.send(RESULT_CANCEL, data);
        }
        finish();
    }
}
