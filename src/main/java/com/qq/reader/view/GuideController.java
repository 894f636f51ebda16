/*
 * Lets a guide react to a numbered step and supply that step's highlight area.
 */
package com.qq.reader.view;

public interface GuideController {
     void onStep(int step);
     GuideHighlight getHighlightRect(int step);
}
