/*
 * Builds a dialog listing the rewards of a make-up sign, with one row per item in signInfo.items.
 * Each row is styled by comparing mPrize against the SignRewardTypes constants, in this order:
 * ticket, experience, chapter unlock, and then any other value as a limit-free book. The
 * chapter-unlock and limit-free branches also act on the user's data while the dialog is being
 * built: the first adds a book to the shelf, the second stores a free-reading expiry time. show
 * displays the dialog and closes it after three seconds.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.web.js.v1.JSAddToBookShelf;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.Signup.SignRewardTypes;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.SignContract.SignActionView;
import com.qq.reader.module.Signup.SignContract.SignView;
import com.qq.reader.view.LeakFixDialog;

public class MakeUpDialog {
	LeakFixDialog dialog;
	public MakeUpDialog(final Activity activity,final SignView signView,SignInfo2 signInfo){
		
		View contentView=activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_pop_window, null);
		LinearLayout container=(LinearLayout)contentView.findViewById(R.id.container);
		// Removing the layout's placeholder children leaves only the rows built from
		// signInfo.items.
		container.removeAllViews();
		for(int i=0;i<signInfo.items.size();i++){
			View rewardView=activity.getLayoutInflater().inflate(R.layout.bookshelf_resign_item_normal, null);
			TextView text1=(TextView)rewardView.findViewById(R.id.text1);
			TextView text2=(TextView)rewardView.findViewById(R.id.text2);
			View image1=rewardView.findViewById(R.id.image1);
			ImageView image2=(ImageView)rewardView.findViewById(R.id.image2);
			// mPrize must be non-null here, since equals is called on it.
			if(signInfo.items.get(i).mPrize.equals(SignRewardTypes.TICKET)){
                  text1.setVisibility(View.VISIBLE);
				  text2.setVisibility(View.GONE);
                  image1.setVisibility(View.VISIBLE);
                  image2.setVisibility(View.GONE);
                  
                  text1.setText(signInfo.items.get(i).mPrize+"+"+signInfo.items.get(i).mCount);
                  image1.setBackgroundResource(R.drawable.lucky_draw_ticket);
			}else if(signInfo.items.get(i).mPrize.equals(SignRewardTypes.EXP)){
                  text1.setVisibility(View.VISIBLE);
				  text2.setVisibility(View.GONE);
                  image1.setVisibility(View.VISIBLE);
                  image2.setVisibility(View.GONE);
                  
                  text1.setText(signInfo.items.get(i).mPrize+"+"+signInfo.items.get(i).mCount);
                  image1.setBackgroundResource(R.drawable.lucky_draw_exp);	  
			}else if(signInfo.items.get(i).mPrize.equals(SignRewardTypes.UNLOCK_CHAPTER)){
                text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.VISIBLE);
              image1.setVisibility(View.GONE);
              image2.setVisibility(View.VISIBLE);
                image2.setImageResource(R.drawable.default_sign_book_cover);
                ImageLoader.getInstance().displayImage(CommonUtility.getCoverUrlByDensity(signInfo.items.get(i).mBookid), image2, ImageLoaderHelper.getLocalstoreImageOptions(), 1);
              text1.setText(String.format(ReaderApplication.getInstance().getString(R.string.sign_reward_unlock_detail), signInfo.items.get(i).mPrize));
              text2.setText(String.format(ReaderApplication.getInstance().getString(R.string.sign_reward_unlock_chapter_count), signInfo.items.get(i).mCount));
              // The book is added to the shelf when the dialog is built, not when it is shown.
              new JSAddToBookShelf(activity).addToShelf(signInfo.items.get(i).mExtInfo);
              if(signView instanceof SignActionView){
              }
              	  
              }
            else {
                image2.setVisibility(View.VISIBLE);
                image1.setVisibility(View.GONE);
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                image2.setImageResource(R.drawable.default_sign_free_book_cover);
                ImageLoader.getInstance().displayImage(CommonUtility.getCoverUrlByDensity(signInfo.items.get(i).mBookid), image2, ImageLoaderHelper.getLocalstoreImageOptions(), 1);
                text1.setText(signInfo.items.get(i).mPrize);
                text2.setText(ReaderApplication.getInstance().getString(R.string.bookshelf_activity_limit_free,signInfo.items.get(i).mCount));
                long currentTime = System.currentTimeMillis();
                // The 60L makes the arithmetic long, which avoids int overflow. Example: mCount=24
                // adds 24*3,600,000 = 86,400,000 ms to the current time.
                long newPassportExpiredTime = 60L * 60 * 1000 * signInfo.items.get(i).mCount + currentTime;
                String loginNickName = LoginManager.getInstance().getUserId();
                // Expiry is stored per book and per user, also at construction time.
                ReaderSettings.saveLimitFreeExpiredTime(ReaderApplication.getInstance(), signInfo.items.get(i).mBookid, newPassportExpiredTime, loginNickName);
            }
			// Each row gets the dimen height and a top margin of 13 density-scaled pixels.
			LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bookshelf_resign_item_height));
			// The cast applies to the product: density 2.75 gives (int)(2.75 * 13) = 35 px of
			// top margin.
			params2.setMargins(0, (int)(ReaderApplication.getInstance().getResources().getDisplayMetrics().density*13), 0, 0);
			container.addView(rewardView,params2);
		}

		dialog = new LeakFixDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// A touch anywhere on the content dismisses the dialog. Returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	
	}
	/**
	 * After showing, a task posted on the decor view dismisses the dialog after 3000 ms if it is
	 * still showing.
	 */
	public void show() {
		dialog.show();
		dialog.getWindow().getDecorView().postDelayed(()->{
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		},3000);
	}
}
