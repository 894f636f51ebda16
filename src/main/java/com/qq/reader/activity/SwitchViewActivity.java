package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the download notifications: opens the main screen and closes.
 */
public class SwitchViewActivity extends ReaderBaseActivity {

    /**
     * The intent of the last download notification posted.
     */
    public static Intent lastNotificationIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
