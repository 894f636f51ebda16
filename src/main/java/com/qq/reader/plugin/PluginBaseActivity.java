package com.qq.reader.plugin;

import android.os.Handler;

import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.widget.TitleBar;

/**
 * Base of the plugin screens: a screen with the app's title bar (up closes it) and a main-thread
 * handler for the screen's own delayed work.
 */
public class PluginBaseActivity extends BranchBaseActivity {

    /** Runs the screen's delayed work on the main thread; removed work must be taken off here. */
    protected Handler mHandler = new Handler();

    /**
     * Shows the title bar of the content view, which carries the plugin's title and menu.
     */
    protected void initActionBar() {
        TitleBar bar = getReaderActionBar();
        if (bar != null) {
            bar.setVisible(true);
        }
    }
}
