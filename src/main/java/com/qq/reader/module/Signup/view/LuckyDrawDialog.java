/*
 * Shows a six-card lucky-draw dialog. It either reports a draw that was already made or runs a
 * highlight animation that stops on the won card. bindCards fills the cards from the reward list
 * and looks up the tips text and the contact button. The constructor then builds the dialog around
 * that content. animateCards moves a single lit card around the ring. When it finishes, it shows
 * the prize text and shows the contact button only when the prize needs an address. Every
 * dismissal passes signInfo back to the sign view.
 */
package com.qq.reader.module.Signup.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.ToastUtils;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.Signup.SignContract.SignBaseView;
import com.qq.reader.view.LeakFixDialog;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class LuckyDrawDialog {
	LeakFixDialog dialog;
	private ArrayList<View> cardViews=new ArrayList<View>();
	private TextView tipsView;
	private TextView connectButton;
	private View contentView;
	private String prizeText;
	/**
	 * bindCards must run before the click listener below, because it is what assigns connectButton
	 * and tipsView.
	 */
	public LuckyDrawDialog(final Activity activity,final SignBaseView signBaseView,
			boolean alreadyLucked,SignItem rewardItem,final ArrayList<RewardItem> rewardItems,final SignInfo signInfo){
		contentView=activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_lucky_draw, null);
		bindCards(alreadyLucked,rewardItem,rewardItems);
		dialog = new LeakFixDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ContactInfoDialog(activity,signBaseView).show();
				dialog.dismiss();
			}
		});
		// This runs on every dismissal: through the contact button, an outside touch or a content
		// touch. Each one sends signInfo to updateSignInfo.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				LuckyDrawDialog.this.dialog.dismiss();
				signBaseView.updateSignInfo(signInfo);
			}
		});

	}
	/**
	 * Precondition: rewardItems holds at least as many entries as there are cards. row2 reads
	 * index i+3, so row1 is expected to hold three cards. cardViews ends up in ring order, row1
	 * left to right and then row2 right to left, and the animation walks it by index modulo 6.
	 */
	public void bindCards(boolean alreadyLucked,SignItem rewardItem,ArrayList<RewardItem> rewardItems){
		ViewGroup row1=(ViewGroup)contentView.findViewById(R.id.row1);
		ViewGroup row2=(ViewGroup)contentView.findViewById(R.id.row2);
		tipsView=(TextView)contentView.findViewById(R.id.lucky_draw_tips);
		connectButton=(TextView)contentView.findViewById(R.id.fill_connect_way_btn);
		cardViews=new ArrayList<View>();
		for(int i=0;i<row1.getChildCount();i++){
			View cardView=row1.getChildAt(i);
			cardViews.add(cardView);
			RewardItem rewardItem2=rewardItems.get(i);
			ImageView cardImg=(ImageView)cardView.findViewById(R.id.image);
			TextView cardText=(TextView)cardView.findViewById(R.id.text);
			cardView.setTag(rewardItem2);
			// A reward type with no case here leaves the card's image as the layout set it; only
			// the name is filled in.
			switch(rewardItem2.rewardType){
			case 102:
				cardImg.setImageResource(R.drawable.lucky_draw_ticket);
				break;
			case 2:
				cardImg.setImageResource(R.drawable.lucky_draw_card);
				break;
			case 1000:
				cardImg.setImageResource(R.drawable.lucky_draw_qcoin);
				break;
			case 5:
				cardImg.setImageResource(R.drawable.lucky_draw_exp);
				break;
			case 1001:
				cardImg.setImageResource(R.drawable.lucky_draw_doll_new);
				break;
			case 103:
				cardImg.setImageResource(R.drawable.lucky_draw_unlock);
				break;
			
			}
			cardText.setText(rewardItem2.rewardName);

		}
		// row2 is walked backwards so that the card order continues around the ring. Child 2 is
		// added at position 3 with rewardItems[5], and child 0 at position 5 with rewardItems[3].
		for(int i=row2.getChildCount()-1;i>=0;i--){
			View cardView=row2.getChildAt(i);
			cardViews.add(cardView);
			RewardItem rewardItem2=rewardItems.get(i+3);
			ImageView cardImg=(ImageView)cardView.findViewById(R.id.image);
			TextView cardText=(TextView)cardView.findViewById(R.id.text);
			cardView.setTag(rewardItem2);
			switch(rewardItem2.rewardType){
			case 102:
				cardImg.setImageResource(R.drawable.lucky_draw_ticket);
				break;
			case 2:
				cardImg.setImageResource(R.drawable.lucky_draw_card);
				break;
			case 1000:
				cardImg.setImageResource(R.drawable.lucky_draw_qcoin);
				break;
			case 5:
				cardImg.setImageResource(R.drawable.lucky_draw_exp);
				break;
			case 1001:
				cardImg.setImageResource(R.drawable.lucky_draw_doll_new);
				break;
			case 103:
				cardImg.setImageResource(R.drawable.lucky_draw_unlock);
				break;
			
			}
			cardText.setText(rewardItem2.rewardName);
		}
		if(alreadyLucked){
			tipsView.setGravity(Gravity.CENTER);//调用setText之前，先改变gravity
			tipsView.setTextSize(12f);
			tipsView.setText(R.string.sign_lucky_draw_tips);
			// In the already-drawn state, any touch on the content dismisses the dialog. It
			// returns false, so the event is not consumed.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dialog.dismiss();
					return false;
				}
			});
		}else{
			// With no won item, the method returns here: no animation runs and prizeText stays
			// unset.
			if(rewardItem==null)
				return;
			// The touch-to-dismiss listener is cleared, so a touch during the draw does not close
			// the dialog.
			contentView.setOnTouchListener(null); 
			
			tipsView.setGravity(Gravity.CENTER);
			tipsView.setTextSize(13f);
			// View.setAlpha exists only from API 11, hence the check.
			if(android.os.Build.VERSION.SDK_INT>10){
				tipsView.setAlpha(0.7f);
			}	
			tipsView.setText(R.string.sign_lucky_draw_getting);
			
			// 动画结束时停在中奖卡片上
			int lastCount=0;
			// The first reward whose name equals mPrize sets the stop value. 54 is a multiple of
			// 6, so 54+i ends on card i%6. The ring order reverses row2, so i=3 becomes 56 (56%6 =
			// 2, card 5) and i=5 becomes 52 (52%6 = 4, card 3). If nothing matches, lastCount
			// stays 0 and the highlight stays on card 0.
			for(int i=0;i<rewardItems.size();i++){
				if(rewardItem.mPrize.equals(rewardItems.get(i).rewardName)){
					lastCount=54+i;
					if(i==3)
					  lastCount+=2;
					if(i==5)
					  lastCount-=2;
					break;
				}
			}
			animateCards(lastCount, rewardItem.mNeedAddress);
			// Two string resources are joined into one format, filled with the prize name and
			// count. On the animated path, prizeText is read only when the animation ends, after
			// this assignment.
			prizeText=String.format(ReaderApplication.getInstance().getString(R.string.sign_lucky_draw_get)+ReaderApplication.getInstance().getString(R.string.sign_exp_inc), rewardItem.mPrize,rewardItem.mCount);
		}
		

	}
	/**
	 * lastCount is the final animated value; its index modulo 6 is the card left lit. showcontact
	 * decides whether the contact button ends up visible.
	 */
	private void animateCards(final int lastCount,final boolean showcontact){
		if(cardViews.size()==0)
			return;
  		try {
			if(android.os.Build.VERSION.SDK_INT>10){
				for(View card:cardViews){
					
					// All cards start dimmed, and exactly one is brightened per step below.
					card.setAlpha(0.3f);
				}
				// The animator counts from 0 to lastCount over 10 seconds, so with 54 or more
				// steps the highlight circles the six cards about nine times.
				ValueAnimator animator1 = ValueAnimator.ofInt(0, lastCount);
				animator1.setDuration(10000);
				animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			            @Override
			            public void onAnimationUpdate(ValueAnimator animation) {
			            	// Example: temp=7 gives index 1. Card 1 is lit and card (1+5)%6 = 0,
			            	// the previous one, is dimmed again.
			            	int temp=(Integer)animation.getAnimatedValue();
			            	int index=temp%6;
			                cardViews.get(index).setAlpha(1.0f);
			                cardViews.get((index+5)%6).setAlpha(0.3f);
			            }
			        });
			        animator1.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
	
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
	
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							if(android.os.Build.VERSION.SDK_INT>10){
								tipsView.setAlpha(1f);

							}
							// Prize text longer than 12 characters, or containing the fawn string,
							// gets the smaller 13sp size; anything else gets 16sp.
							if(prizeText.length()>12 || prizeText.contains(ResourceUtil.getString(R.string.fawn))){
								tipsView.setTextSize(13f);
							}else{
								tipsView.setTextSize(16f);
							}
							
							tipsView.setText(prizeText);
                            if(showcontact)
                            	connectButton.setVisibility(View.VISIBLE);
                            else
                            	connectButton.setVisibility(View.GONE);

						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
	
						}
					});	
					
			        animator1.start();
	
			}else{
				if(prizeText.length()>12 || prizeText.contains(ResourceUtil.getString(R.string.fawn))){
					tipsView.setTextSize(13f);
				}else{
					tipsView.setTextSize(16f);
				}
				
				tipsView.setText(prizeText);
                if(showcontact)
                	connectButton.setVisibility(View.VISIBLE);
                else
                	connectButton.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
            Log.printErrStackTrace("LuckyDrawDialog", e, null, null);
            ToastUtils.showToast(ResourceUtil.getString(R.string.lottery_anomaly));
            e.printStackTrace();
		}
	}
	public void show(){
		dialog.show();
	}
	
}
