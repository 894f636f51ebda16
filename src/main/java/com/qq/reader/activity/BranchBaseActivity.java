package com.qq.reader.activity;

import com.qq.reader.widget.TitleBar;

/**
 * A screen that may carry the app's title bar.
 */
public class BranchBaseActivity extends ReaderBaseActivity {

    protected TitleBar readerActionBar;

    public TitleBar getReaderActionBar() {
        return readerActionBar;
    }
}
