package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.core.config.CoreConfig;

/**
 * The main screen: a tab content area above a bottom tab bar, and the shelf's edit state.
 */
public class MainActivity extends BranchBaseActivity {

    /**
     * 1 while the shelf is in edit mode, else 0.
     */
    public int editState = 0;

    private View bottomTabView;

    private OnExitEditListener onExitEditListener;

    public interface OnExitEditListener {
        void onExitEdit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        bottomTabView = findViewById(R.id.main_bottom_tab);
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * Opened from a notification: that notification is the action, so the saved desktop red dot
     * is not handled on this resume.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.hasExtra("fromNotification")) {
            CoreConfig.skipDesktopRedDot = true;
        }
    }

    public View getBottomTabView() {
        return bottomTabView;
    }

    public void setOnExitEditListener(OnExitEditListener listener) {
        onExitEditListener = listener;
    }

    public void enterEditMode() {
        editState = 1;
    }

    public void exitEditMode() {
        editState = 0;
        if (onExitEditListener != null) {
            onExitEditListener.onExitEdit();
        }
    }
}
