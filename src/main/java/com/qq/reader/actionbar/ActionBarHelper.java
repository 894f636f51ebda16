/*
 * Bridges an activity and its ActionBarHost role. The constructor adds a translucent status bar
 * flag when the host reports status type 2. syncHomeAsUp shows or hides a branch activity's title
 * bar from the host's home-as-up flag, and handleMenuItem closes the activity when the home item
 * is selected.
 */
package com.qq.reader.actionbar;

import android.app.Activity;
import android.view.MenuItem;
import android.view.WindowManager;

import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.widget.TitleBar;

public class ActionBarHelper {
    private final ActionBarHost host;
    private final Activity activity;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;
        // The cast requires the activity to implement ActionBarHost; otherwise construction throws
        // ClassCastException.
        host = (ActionBarHost) this.activity;
        if(host.getStatusType() == 2) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void syncHomeAsUp(BranchBaseActivity actionBarActivity) {
        TitleBar readerActionBar = actionBarActivity.getReaderActionBar();
        if (readerActionBar != null) {
            boolean homeAsUpEnabled = host.isHomeAsUpEnabled();
            readerActionBar.setVisible(homeAsUpEnabled);
        }
    }

    public void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
        }
    }

}
