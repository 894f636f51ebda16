package com.qq.reader.core.utils;

/**
 * A presenter that a page keeps in its list; the page destroys each one when it goes away.
 */
public interface PresenterContract {

    interface Presenter {
        void destroy();
    }
}
