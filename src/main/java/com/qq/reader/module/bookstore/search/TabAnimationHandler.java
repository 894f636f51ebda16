/*
 * Declares readiness and exchange checks, data parsing and an animation from a view.
 */
package com.qq.reader.module.bookstore.search;

import android.view.View;

public interface TabAnimationHandler {
    boolean isAnimationReady();
    boolean isNeedExchange();
    void doAnimation(View lastView);
    void parserExchangeData();
}
