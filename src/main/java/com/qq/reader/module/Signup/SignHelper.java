/*
 * Static helpers shared by the sign presenters. They persist the signed flag and sign day and read
 * the sign count; they loop a fly-out animation on coin views and cancel it; and they map a sign
 * item's prize type to a grid icon. Animation state lives on each view: the running ValueAnimator
 * is kept under the tag key R.string.obj_tag, and the view's plain tag, once it is non-null, stops
 * the loop. Because of this, cancelSignAnimations must set the plain tag before it cancels, so the
 * end callback that cancelling triggers does not start a new run.
 */
package com.qq.reader.module.Signup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.model.LoginUser;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.Signup.bean.SignItem;

import java.util.Random;

/**
 * Sign state, day and count are stored per user, keyed by getUin(). Writes are skipped when
 * logged out.
 */
public class SignHelper {

    public static void saveSignedState(boolean signed) {
        if (LoginStateHolder.isLoggedIn()) {
            ChannelHelper.ReaderSettings.setSigned(ReaderApplication.getInstance(), signed, LoginStateHolder.getUser().getUin());
        }
    }

    public static void saveSignDay(int currentSignDay) {
        if (LoginStateHolder.isLoggedIn()) {
            ChannelHelper.ReaderSettings.setSignDay(ReaderApplication.getInstance(), currentSignDay, LoginStateHolder.getUser().getUin());
        }
    }

    /**
     * Returns 0 when no user is logged in or nothing has been stored.
     */
    public static int getSignCount() {
        int signCount = 0;
        if (LoginStateHolder.isLoggedIn()) {
            LoginUser user = LoginStateHolder.getUser();
            signCount = ChannelHelper.ReaderSettings.getSignCount(ReaderApplication.getInstance(), user.getUin());
        }
        return signCount;
    }

    // Flies the view outwards in a random direction while fading it; restarts until the view is tagged
    public static void startSignAnimation(final View rect) {
        Random random = new Random();
        // duration is 300 to 399. It serves as the animator's end value (travel distance) and as
        // the divisor for scale and alpha.
        final int duration = random.nextInt(100) + 300;
        final int angle = random.nextInt(360) + 1;
        // fDuration lies in [2, 3) and stretches the run time; for example, duration 350 with
        // fDuration 2.4 gives an 840 ms animation.
        double fDuration = random.nextDouble() + 2;
        // ValueAnimator exists only from API 11, so older platforms get no animation.
        if (Build.VERSION.SDK_INT > 10) {
            ValueAnimator va = ValueAnimator.ofInt(0, duration);
            // The new animator is stored under obj_tag before the old one is cancelled. The old
            // animator's onAnimationEnd then finds a different animator stored and does not
            // restart.
            final Object tag = rect.getTag(R.string.obj_tag);
            rect.setTag(R.string.obj_tag, va);
            if (tag instanceof ValueAnimator) {
                ((ValueAnimator) tag).cancel();
            }
            va.setTarget(rect);
            va.setDuration((int) (fDuration * duration));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // offset runs from 0 to duration. With duration 300 and offset 150 the ratio
                    // is 0.5, so scale is 0.5 and alpha 0.5. Scale stays clamped at 0.5 for the
                    // first half, then grows to 1.0 while alpha falls to 0.
                    int offset = (Integer) animation.getAnimatedValue();
                    double roffset = Math.sin(angle);
                    double yoffset = Math.cos(angle);
                    int y = (int) (roffset * offset);
                    int x = (int) (yoffset * offset);
                    rect.setScaleX((float) offset / (float) duration > 0.5F ? (float) offset / (float) duration : 0.5F);
                    rect.setScaleY((float) offset / (float) duration > 0.5F ? (float) offset / (float) duration : 0.5F);
                    rect.setAlpha(1.0F - (float) offset / (float) duration);
                    rect.setTranslationX((float) x);
                    rect.setTranslationY((float) y);
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checks the untagged getTag(); any non-null tag stops the loop, as does a newer
                    // animator stored under obj_tag.
                    if (rect.getTag() == null && rect.getTag(R.string.obj_tag) == animation) {
                        // Each restart draws a fresh random length, direction and speed.
                        SignHelper.startSignAnimation(rect);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            va.start();
        }
    }

    /**
     * Index 0 is skipped, and every later child is cast to ImageView. Tagging each view with true
     * before cancelling keeps the end callback from restarting it.
     */
    public static void cancelSignAnimations(RelativeLayout mGoldsLayout,ImageView mGold) {
        for (int i = 1; i < mGoldsLayout.getChildCount(); i++) {
            ImageView rect = (ImageView) mGoldsLayout.getChildAt(i);
            rect.setTag(true);
            Object tag = rect.getTag(R.string.obj_tag);
            if (Build.VERSION.SDK_INT > 10) {
                if (tag instanceof ValueAnimator) {
                    ((ValueAnimator) tag).cancel();
                }
            }
        }

        // The single gold view keeps its animator under its plain tag, not under obj_tag.
        Object tag = mGold.getTag();
        if (Build.VERSION.SDK_INT > 10) {
            if (tag instanceof ValueAnimator) {
                ((ValueAnimator) tag).cancel();
            }
        }
    }
    /**
     * The default gift icon covers a null item and any prize string that matches none of the
     * constants. Because equals is called on the constants, a null mPrize also falls to the
     * default.
     */
    public static int getPrizeIcon(SignItem item){
        int iconId = R.drawable.gift_32_b;
        if(item != null){
            String prize = item.mPrize;
            if(SignRewardTypes.TICKET.equals(prize)){
                iconId = R.drawable.sign_grid_ticket;
            }
            else if(SignRewardTypes.EXP.equals(prize)){
                iconId = R.drawable.sign_grid_exp;
            }
            else if(SignRewardTypes.UNLOCK_CHAPTER.equals(prize)){
                iconId = R.drawable.sign_grid_unlock;
            }
            else if(SignRewardTypes.FREE_BOOK.equals(prize)){
                iconId = R.drawable.sign_free_grid_book;
            }
        }
        return iconId;
    }

}
