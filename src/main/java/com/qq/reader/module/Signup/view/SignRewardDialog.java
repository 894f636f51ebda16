/*
 * Shows the reward a user has just received for signing in. Sparkle animations play on the frame's
 * images, and the icon and text are chosen by prize type. For an unlock-chapter prize the book is
 * added to the shelf; for the fallback prize, which reports a count of hours, a free-reading end
 * time is saved. A light image spins until the dialog is released, at which point the animations
 * are cancelled. The dialog closes on any touch, and show() also closes it after three seconds.
 */
package com.qq.reader.module.Signup.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.web.js.v1.JSAddToBookShelf;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.Signup.SignContract;
import com.qq.reader.module.Signup.SignHelper;
import com.qq.reader.module.Signup.SignRewardTypes;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.view.LeakFixDialog;

public class SignRewardDialog {
    /**
     * This is a LeakFixDialog whose release() override cancels the running animations.
     */
    LeakFixDialog dialog;
    public SignRewardDialog(final Activity activity, final SignContract.SignView signView, final SignItem PrizeItem)
    {
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.bookshelf_sign_ok_pop_window, null);
        final TextView textView1 = (TextView) contentView.findViewById(R.id.text1);
        final TextView textView2 = (TextView) contentView.findViewById(R.id.text2);
        final View imageView1 = contentView.findViewById(R.id.image1);
        ImageView imageView2 = (ImageView) contentView.findViewById(R.id.image2);
        final RelativeLayout frame = (RelativeLayout) contentView.findViewById(R.id.frame) ;
        ImageView childView = null;
        // Starting at index 1 leaves the frame's first child untouched. Every later child is cast
        // to ImageView and animated, so the layout must put only ImageViews after index 0.
        for(int i= 1 ;  i < frame.getChildCount() ; i++)
        {
            childView = (ImageView)frame.getChildAt(i);
            childView.setVisibility(View.VISIBLE);
            SignHelper.startSignAnimation(childView);
        }
        // The prize string is compared with SignRewardTypes constants. EXP and TICKET share a
        // layout: a background icon on image1 and a single line reading the prize, then "+", then
        // the count.
        if(PrizeItem.mPrize.equals(SignRewardTypes.EXP))
        {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView1.setBackgroundResource(R.drawable.lucky_draw_exp);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
            textView1.setText(PrizeItem.mPrize+ "+" + PrizeItem.mCount);
        }else if(PrizeItem.mPrize.equals(SignRewardTypes.TICKET))
        {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
            imageView1.setBackgroundResource(R.drawable.lucky_draw_ticket);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
            textView1.setText(PrizeItem.mPrize+ "+" + PrizeItem.mCount);
        }else if(PrizeItem.mPrize.equals(SignRewardTypes.UNLOCK_CHAPTER))
        {
            imageView2.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            imageView2.setImageResource(R.drawable.default_sign_book_cover);
            ImageLoader.getInstance().displayImage(
                    CommonUtility.getCoverUrlByDensity(PrizeItem.mBookid),
                    imageView2, ImageLoaderHelper.getLocalstoreImageOptions(), 1);
            textView1.setText(ReaderApplication.getInstance().getString(R.string.bookshelf_unlock_charge));
            textView2.setText(String.format("+%d", PrizeItem.mCount));
            
            JSAddToBookShelf jsAddToBookShelf = new JSAddToBookShelf(activity);
            jsAddToBookShelf.addToShelf(PrizeItem.mExtInfo);
            if(signView instanceof SignContract.SignActionView)
            {
            }
        }else
        {
            // Any other prize is shown as a free book. Its text2 line takes mCount in the
            // limited-free string resource.
            imageView2.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            imageView2.setImageResource(R.drawable.default_sign_free_book_cover);
            ImageLoader.getInstance().displayImage(
                    CommonUtility.getCoverUrlByDensity(PrizeItem.mBookid),
                    imageView2, ImageLoaderHelper.getLocalstoreImageOptions(), 1);
            textView1.setText(PrizeItem.mPrize);
            textView2.setText(ReaderApplication.getInstance().getString(R.string.bookshelf_activity_limit_free, PrizeItem.mCount));
            // 限免截止时间：当前时间加上奖励的小时数
            long timeInMillis = System.currentTimeMillis();
            // mCount is treated as hours, so it is multiplied by 3,600,000 ms per hour. For
            // example, 24 hours adds 86,400,000 ms to the current time.
            timeInMillis = timeInMillis + PrizeItem.mCount * 60 *60 *1000 ;
            String userId = LoginManager.getInstance().getUserId();
            // The end time is stored per book and per current user id.
            ChannelHelper.ReaderSettings.saveBookFreeEndTime(ReaderApplication.getInstance(), PrizeItem.mBookid , timeInMillis , userId);
        }

        final ImageView imageView = (ImageView) contentView.findViewById(R.id.light);
        // ValueAnimator and View.setRotation require API 11 or higher, so older devices get no
        // spinning light.
        if (Build.VERSION.SDK_INT > 10) {
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
            // The animator is kept on the light view as its tag. That same view is handed to
            // SignHelper.cancelSignAnimations on release.
            imageView.setTag(valueAnimator);
            valueAnimator.setTarget(imageView);
            valueAnimator.setInterpolator(new LinearInterpolator());
            // The light makes one full turn every 10 seconds at a constant speed, restarting from
            // 0 without end.
            valueAnimator.setDuration(10000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(
                                ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            imageView.setRotation(value);
                        }
                    });
            valueAnimator.start();
        }

        // release() first runs the parent's cleanup, then stops the frame sparkles and the light
        // animation.
        dialog = new LeakFixDialog(activity){
            @Override
            protected void release() {
                super.release();
                SignHelper.cancelSignAnimations(frame, imageView);
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color value of 0 is fully transparent, so only the custom layout is visible around the
        // content.
        ColorDrawable drawable = new ColorDrawable(0);
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
      // Any touch on the content dismisses the dialog. Returning false leaves the event
      // unconsumed.
      contentView.setOnTouchListener(new View.OnTouchListener()
      {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent)
          {
              dialog.dismiss();
              return false;
          }
      });
    }
    /**
     * After showing, a task is posted to the decor view that dismisses the dialog after 3000 ms.
     */
    public void show()
    {
        dialog.show();
        dialog.getWindow().getDecorView().postDelayed(
                ()-> {
            // The isShowing check avoids a second dismiss when a touch or an outside tap has
            // already closed the dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        },3000);
    }
}
