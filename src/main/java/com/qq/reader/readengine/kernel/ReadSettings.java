/*
 * Per-book reading settings keyed by an md5 string, holding text size, line space, bottom margin,
 * auto-paging and a layout mode. Setting the layout mode also sets the text size for several mode
 * codes, and the mode predicates (compact, scroll, default) all read that same field.
 */
package com.qq.reader.readengine.kernel;

import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.readpage.voteview.VoteViewGroup;

public class ReadSettings {

    public int getLayoutMode() {
        return layoutMode;
    }

    private float lineSpace;
    private float textSize;
    private float marginBottom;
    private boolean autoPaging;
    private int layoutMode;

    /**
     * Modes 100, 101 and 103 take the vote view's default height as text size, while 106 and 1000
     * take 50dp and 77dp converted to pixels. Mode 105 sets 0, and any other mode keeps the
     * previous text size.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        switch (getLayoutMode()) {
        default: break;
        case 101:
        case 103:
        case 100:
            setTextSize(VoteViewGroup.DEFAULT_HEIGHT);
            break;
        case 106:
            setTextSize(ResourceUtil.dp2px(50F));
            break;
        case 1000:
            setTextSize(ResourceUtil.dp2px(77F));
            break;
        case 105:
            setTextSize(0);
            break;
        }
    }

    /**
     * Modes 0, 1 and 10 count as compact, so scroll mode (10) and default mode (1) are both
     * compact.
     */
    public boolean isCompact() {
        return layoutMode == 0 || layoutMode == 1 || layoutMode == 10;
    }

    private String md5Key;

    /**
     * Returns the md5 key passed to the constructor.
     */
    public String getFileName() {
        return md5Key;
    }

    public ReadSettings(String md5Key) {
        this.md5Key = md5Key;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float pSize) {
        textSize = pSize;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float pSpace) {
        lineSpace = pSpace;
    }

    public boolean isAutoPaging() {
        return autoPaging;
    }

    public void setAutoPaging(boolean pAutoPaging) {
        autoPaging = pAutoPaging;
    }

    /**
     * Text pages (the compact modes) place each character on their own.
     */
    public boolean needsCharLayout() {
        return isCompact();
    }

    public boolean isScrollMode() {
        return layoutMode == 10;
    }

    public boolean isDefaultMode() {
        return layoutMode == 1;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float pMarginBottom) {
        marginBottom = pMarginBottom;
    }
}
