/*
 * Holds only the listener through which an animation reports it started, finished or restarted.
 */
package com.qq.reader.view.animation;

/**
 * Animates a page turn.
 */
public abstract class AnimationProvider {

    public interface AnimationStateListener {

        void onAnimationStarted();

        void onAnimationFinished();

        void onAnimationRestarted();
    }
}
