// Stand-in for the Huawei wallet SDK's download screen: says that the wallet app is missing or too old.
package com.huawei.walletapi.server.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class DownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Install or update the Huawei Wallet app to continue.");
        setContentView(text);
    }
}
