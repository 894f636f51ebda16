package com.qq.reader.readengine.kernel.engine;

import com.qq.reader.readengine.kernel.ReadSettings;

/**
 * One item of the page buffer, laid out under its own settings (layout mode, text size).
 */
public class PageItem {

    protected ReadSettings layoutSettings;

    public PageItem(ReadSettings layoutSettings) {
        this.layoutSettings = layoutSettings;
    }

    public ReadSettings getLayoutSettings() {
        return layoutSettings;
    }
}
