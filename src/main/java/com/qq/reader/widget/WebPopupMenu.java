/*
 * Shows a drop-down menu below the title bar by adding a hidden view to the Activity's decor view
 * and toggling its visibility with enter and exit animations. Items go into a PopupMenuAdapter. A
 * row click reports the row's item id to the MenuListener unless it equals the adapter's
 * selectedPosition, and then hides the menu. Touches in the empty area below the rows also hide
 * it.
 */
package com.qq.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qq.reader.base.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.CoreConfig;
import com.tencent.widget.AdapterView;
import com.tencent.widget.XListView;

public class WebPopupMenu {

	private MenuListener menuListener;
	private Context context;
	private View popupView;
	private XListView listView;
	private PopupMenuAdapter adapter=null;
   
    
	public WebPopupMenu(Activity activity){
		this.context = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.webpage_popup_menu, null);
		popupView.setVisibility(View.GONE);
		
		ViewGroup viewgroup = (ViewGroup) activity.getWindow().getDecorView();
		viewgroup.addView(popupView);
		if (Build.VERSION.SDK_INT >= 19) {
			final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupView.getLayoutParams();
			// From API 19 the top margin is the status bar height plus the title bar height,
			// placing the menu just below the bar.
			layoutParams.setMargins(0, CoreConfig.statusBarHeight + (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.bookstore_titlerbar_height), 0, 0);
			popupView.setLayoutParams(layoutParams);
		}
		listView = (XListView) popupView.findViewById(R.id.webpage_popupmenu_listview);
		listView.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y =(int)event.getY();
				// Rows are taken as 50dp tall: with 3 items at 2x density the rows end at y =
				// 300px, so a touch at y = 350 hides the menu and is consumed.
				if( y > CommonUtility.dipToPx(50)*adapter.getCount()){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						hide();
						return true;
					}
				}
				// Touches over the rows fall through so the list handles clicks.
				return false;
			}
		});
		
		listView .setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int i, final long l) {
				//重复点了当前选中item时，menuListener不接收点击事件
				if(menuListener != null && l != getSelectedId()){
					// l comes from PopupMenuAdapter.getItemId and the Bundle from the row's tag.
					menuListener.onMenuItemClick((int)l, (Bundle)(view.getTag()));
				}
				// The menu hides after every click, even when the listener was skipped.
				hide();
			}
        });
		
		// Created after the listeners are registered; they read adapter only when events arrive,
		// by which time it is set.
		adapter = new PopupMenuAdapter(context);
		listView.setAdapter(adapter);
			
		
	}
	/**
	 * 显示弹出窗口
	 */
	public void show() {
	    Animation animation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.dropdown_enter);
		listView.startAnimation(animation);
		popupView.setVisibility(View.VISIBLE);
		if(menuListener!=null)
			menuListener.onMenuShow();
	}
	
	/**
	 * Based only on visibility, so it stays true after hide() runs until the exit animation
	 * ends.
	 */
	public boolean isShowing(){
		return popupView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 隐藏弹出窗口
	 */
	public void hide() {
	    Animation animation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.dropdown_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				popupView.setVisibility(View.GONE);
			}
		});
		listView.startAnimation(animation);
		// The listener hears onMenuHide at once, while the view becomes GONE only when the exit
		// animation ends.
		if(menuListener!=null)
			menuListener.onMenuHide();
	}
	
	
	public static interface MenuListener {
		
		boolean onMenuItemClick(int position, Bundle info);
		
		void onMenuShow();
		
		void onMenuHide();
	}
	
	
	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void addMenuItem(int id,String text, Bundle info){
		addMenuItem(id,text,false,info);
	}
	
	public void addMenuItem(int id,String text,boolean isSelected, Bundle info){
		adapter.addItem(id, text,isSelected,info);
	}
	
	public void clearMenuItems(){
		adapter.clear();
	}
	
	public int getSelectedId(){
		// Returns 0 only while the adapter is still unset during construction.
		if(adapter !=null)
			return adapter.selectedPosition;
		else 
			return 0;
	}
	
	public void setSelectedId(int id){
		adapter.selectedPosition = id;
		// Redraws the rows so the check mark moves to the new index.
		adapter.notifyDataSetChanged();
	}
	
    
}
