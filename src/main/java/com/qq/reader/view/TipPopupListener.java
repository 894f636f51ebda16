package com.qq.reader.view;

/**
 * Guide controller of the bookstore card tip: it marks no highlight area, so the tip shows over the
 * plain shadow, and a guide step leaves the tip to its own dismiss handling.
 */
public class TipPopupListener implements GuideController {

    @Override
    public void onStep(int step) {
    }

    @Override
    public GuideHighlight getHighlightRect(int step) {
        return null;
    }
}
