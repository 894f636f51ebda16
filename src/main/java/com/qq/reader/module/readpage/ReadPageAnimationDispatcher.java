/*
 * Forwards the animation provider's state callbacks to every registered AnimationListener, in the
 * order they were added: a started or restarted animation becomes onAnimationStart, and a finished
 * one becomes onAnimationEnd.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.view.animation.AnimationProvider;

import java.util.ArrayList;
import java.util.List;

public class ReadPageAnimationDispatcher implements AnimationProvider.AnimationStateListener {

    /**
     * A plain ArrayList, so the same listener can be added twice, and this class offers no way to
     * remove one.
     */
    List<AnimationListener> listeners = new ArrayList<>();

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public boolean addListener(AnimationListener listener) {
        return listeners.add(listener);
    }

    @Override
    public void onAnimationStarted() {
        for (AnimationListener listener : listeners) {
            listener.onAnimationStart();
        }
    }

    @Override
    public void onAnimationFinished() {
        for (AnimationListener listener : listeners) {
            listener.onAnimationEnd();
        }
    }

    /**
     * A restart is reported as a new start, so listeners never see a separate restart event.
     */
    @Override
    public void onAnimationRestarted() {
        for (AnimationListener listener : listeners) {
            listener.onAnimationStart();
        }
    }
}
