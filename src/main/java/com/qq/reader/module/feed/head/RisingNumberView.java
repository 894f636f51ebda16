package com.qq.reader.module.feed.head;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The header's main figure: a number that counts up from 0 to the value it shows.
 */
public class RisingNumberView extends TextView {

    private static final long DURATION = 1000;

    private ValueAnimator animator;

    public RisingNumberView(Context context) {
        super(context);
    }

    public RisingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts up to the number in the text; text without a number is left as it is.
     */
    public void playAnimation() {
        final String text = getText().toString();
        final String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() == 0 || digits.length() > 9) {
            return;
        }
        final int target = Integer.parseInt(digits);
        final int start = text.indexOf(digits.charAt(0));
        final int end = text.lastIndexOf(digits.charAt(digits.length() - 1)) + 1;
        if (!text.substring(start, end).equals(digits)) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(text.substring(0, start) + animation.getAnimatedValue() + text.substring(end));
            }
        });
        animator.start();
    }
}
