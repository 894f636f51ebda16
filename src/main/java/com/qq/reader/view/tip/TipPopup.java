/*
 * Manages one guide tip for a numeric type and shows it through GuideDialog. Closing the tip tells
 * every registered controller, the dialog first and then those added with addController, by
 * calling onStep(type), and then calls onTipHide(type). A tap on the shadow is detected by
 * comparing the up position with the down point.
 */
package com.qq.reader.view.tip;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.view.GuideController;
import com.qq.reader.view.GuideDialog;
import com.qq.reader.view.TouchListener;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one GuideDialog plus controllers told when it closes. Single use: after dismiss() the dialog
 * is released, so only refresh() may still be called.
 */
public class TipPopup{
	/**
	 * Starts true and only ever becomes false, in dismiss(). Unlike showing, it never goes back to
	 * true.
	 */
	private boolean active = true;
	private GuideDialog dialog;
	private List<GuideController> entries = new ArrayList<GuideController>();
	private int type;
	private TipListener listener;
	private boolean showing;
	/**
	 * Shadow taps close the tip by default.
	 */
	public TipPopup(Activity activity,int type,boolean shadowVisible){
		this(activity,type,shadowVisible,true);
	}
	public TipPopup(Activity activity,int type,boolean shadowVisible,boolean shadowClickVisible){
		this.type = type;
		dialog = new GuideDialog(activity, R.layout.new_common_tip, false,shadowClickVisible);
		dialog.setCancelOnOutsideTouch(true);
		// Every close path (dismiss, root click, tap on the shadow) funnels into dismiss(); its active
		// flag stops the second call that dialog.dismiss() inside it triggers here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				dismiss();
			}
		});
		dialog.setRootClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		if (shadowVisible) {
			dialog.setTouchListener(new TouchListener() {
				
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					// Returns true only for a tap that dismisses, so every other event is left to
					// the dialog.
					boolean handled = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						moveX = 0;
						moveY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						// Distance from the down point, not the path length. Only the last MOVE
						// counts, and a tap with no MOVE keeps the zeros set on DOWN.
						moveX = Math.abs(event.getX() - touchDownX);
						moveY = Math.abs(event.getY() - touchDownY);
						break;
					case MotionEvent.ACTION_UP:
						// 手指几乎未移动时视为点击，关闭提示
						if (moveX < 5 && moveY < 5) {
							dismiss();
							handled = true;
						}
						break;
					}
					return handled;
				}
			});
		}
		// The dialog is the first controller, so it gets onStep before any controller added later.
		entries.add(dialog);
	}

	public TipPopup(Activity activity,int type){
		this(activity,type,false);
	}
	public void show(){
		// Set before showGuide, so it stays true even if showing fails. Exceptions and Errors from
		// showGuide are logged and then swallowed.
		showing = true;
		if (this.listener != null) {
			this.listener.onTipShow(type);
		}
		
		try {
			dialog.showGuide();
		} catch (Exception e) {
			Log.printErrStackTrace("Tip", e, null, null);
			Log.e("Tip", e.getMessage());
		} catch (Error e) {
		    Log.printErrStackTrace("Tip", e, null, null);
		    Log.e("Tip", e.getMessage());
		}		
	}
	public void dismiss(){
		if(active){
			active = false;
			try{
			  if(dialog.isShowing())
				dialog.dismiss();
			}catch(Exception e){
				Log.printErrStackTrace("Tip", e, null, null);
				Log.e("Tip", e.getMessage());
			}
			// Runs before reset() clears entries. After that, the same controllers can no longer
			// be reached from this tip.
			for(int i=0;i <entries.size();i++){
				entries.get(i).onStep(type);
			}
			reset();
			if (this.listener != null) {
				this.listener.onTipHide(type);
			}
			// Cleared last, so isShowing() still reports true while onTipHide runs.
			showing = false;
		}
	}
	
	private void reset(){
		dialog = null;
		entries.clear();
	}
	public void setGravity(int gravity){
		dialog.setGravity(gravity);
	}
	public void setOffsetX(int x){
		dialog.setOffsetX(x);
	}
	public void setOffsetY(int y){
		dialog.setOffsetY(y);
	}
	public void setRootBackground(int resId){
		dialog.setRootBackground(resId);
	}
	public void setImageVisibility(int visibility){
		dialog.setImageVisibility(visibility);
	}
	public void setImageSize(int w,int h){
		dialog.setImageSize(w, h);
	}
	public void setText(String text){
		dialog.setTitle(text);
	}
	public void setSubText(String text){
		dialog.setSubtitle(text);
	}
	
	public void showSubtitleOnly(){
		dialog.showSubtitleOnly();
	}
	public void setShadowEnabled(boolean shadowEnabled){
		dialog.setShadowEnabled(shadowEnabled);
	}

	public void addController(GuideController controller){
		entries.add(controller);
		// The dialog keeps only one highlight rectangle, so each controller that returns a
		// non-null rect replaces the previous one.
		if (controller.getHighlightRect(type) != null) {
			dialog.setHighlightRect(controller.getHighlightRect(type));
		}
	}
	public boolean isActive(){
		return active;
	}
	public boolean isShowing(){
		return showing;
	}
	/**
	 * Touch state shared between ACTION_DOWN, ACTION_MOVE and ACTION_UP calls of the shadow touch
	 * listener.
	 */
	float touchDownX = 0, touchDownY = 0, moveX = 0, moveY = 0;
	
	public void setTipListener(TipListener listener){
		this.listener = listener;
	}
	public interface TipListener{
		public void onTipShow(int type);
		public void onTipHide(int type);
	}

	/**
	 * 刷新提示框
	 */
	public void refresh() {
		// Only this method checks for the dialog cleared by reset(), so it is a no-op after
		// dismiss.
		if (dialog != null) {
			dialog.refresh();
		}
	}

	public void hideGuideImage() {
		dialog.hideGuideImage();
	}
}
