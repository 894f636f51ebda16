package com.qq.reader.activity;

import android.view.MenuItem;

import com.qq.reader.actionbar.ActionBarHelper;
import com.qq.reader.actionbar.ActionBarHost;

/**
 * A screen whose title bar (see ReaderBaseActivity.getReaderActionBar) shows while home-as-up is
 * enabled; up closes the screen.
 */
public class BranchBaseActivity extends ReaderBaseActivity implements ActionBarHost {

    private ActionBarHelper actionBarHelper;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (readerActionBar != null) {
            if (actionBarHelper == null) {
                actionBarHelper = new ActionBarHelper(this);
            }
            actionBarHelper.syncHomeAsUp(this);
        }
    }

    /**
     * 0: the status bar as the theme draws it; 2 asks for a translucent one.
     */
    @Override
    public int getStatusType() {
        return 0;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (actionBarHelper != null && item.getItemId() == android.R.id.home) {
            actionBarHelper.handleMenuItem(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
