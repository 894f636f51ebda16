package com.qq.reader.core.utils;

import android.os.Handler;

/**
 * Base view and presenter of the screens' contracts. A view hands out its ui handler, says whether
 * it is still shown, and keeps the presenters it must destroy.
 */
public interface BaseContract {

    interface Presenter extends PresenterContract.Presenter {
        void onAttach();

        @Override
        default void destroy() {
        }
    }

    interface View {
    }

    interface BaseView extends View {
        Handler getHandler();

        boolean isActive();

        void addPresenterToList(PresenterContract.Presenter presenter);
    }

    /**
     * Destroying the presenter releases it.
     */
    interface BasePresenter extends PresenterContract.Presenter {
        void release();

        @Override
        default void destroy() {
            release();
        }
    }
}
