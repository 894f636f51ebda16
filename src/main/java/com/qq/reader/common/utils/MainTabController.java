/*
 * Drives the four main tabs of MainActivity, indices 0 to 3 for bookshelf, feed, stack and
 * profile, by showing and hiding their fragments in android.R.id.tabcontent, and handles the back
 * key and app exit. switchTab is the entry point: it re-reads the fragment fields from the
 * FragmentManager by tag, records the outgoing fragment in currentFragment, then calls the show
 * method for the new index. Each show method either messages the fragment when its tab is tapped
 * again, or stops the outgoing fragment and commits one transaction that adds or reveals the
 * target. currentTab decides which fragment getCurrentFragment returns and whether onKeyBack lets
 * the bookshelf see keys first.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.BaseAdFragment;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ProfileFragment;
import com.qq.reader.adv.handler.ExternalAdvertiseDbHandle;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.download.task.DownloadTaskManager;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.cservice.download.audio.AudioDownloadManager;
import com.qq.reader.module.bookshelf.BookshelfFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.DynamicTabFragment;
import com.qq.reader.module.bookstore.fragment.StackTabFragment;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.plugin.PluginManager;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;

import format.epub.EpubManager;

import java.util.HashMap;

/**
 * 封装MainActivity中各个tab的业务逻辑
 * @see com.qq.reader.activity.MainActivity
 */
public class MainTabController
{
	/**
	 * Index of the tab last passed to switchTab as the new tab; it is 0 until the first switch, so
	 * onKeyBack treats the bookshelf as current until then.
	 */
	private int currentTab = 0;
	/**
	 * Fragment of the tab being left, set in switchTab from the old index; the show methods stop
	 * and hide it. After a switch it is not the visible fragment, which getCurrentFragment returns
	 * instead.
	 */
	private BaseAdFragment currentFragment;
	private BookshelfFragment bookShelfFragment;
	private DynamicTabFragment feedFragment;
	private StackTabFragment stackTabFragment;
	private ProfileFragment profileFragment;
	
	public DynamicTabFragment getFeedFragment()
	{
		return feedFragment;
	}

	public int getCurrentTab()
	{
		return currentTab;
	}

	/**
	 * 切换主Tab
	 */
	public void switchTab(final MainActivity mainActivity, int oldTabIndex , int newTabIndex)
	{
	    // Set first so currentTab names the new tab even when a show method returns early.
	    currentTab = newTabIndex;
		//状态栏设置
		setStatusBar(mainActivity);
		FragmentManager fm = mainActivity.getSupportFragmentManager();		

		// Re-reading every fragment by tag keeps the fields in step with what the FragmentManager
		// holds; a tag not found gives null, and the show method then creates and adds a fresh
		// fragment. These tags must match the ones used in the add calls below.
		bookShelfFragment = (BookshelfFragment) fm.findFragmentByTag("bookShelf");
		feedFragment = (DynamicTabFragment) fm.findFragmentByTag("feedGoogleCard");
		stackTabFragment = (StackTabFragment) fm.findFragmentByTag("stackTab");
		profileFragment = (ProfileFragment) fm.findFragmentByTag("profilePage");

		// An old index outside 0 to 3 leaves currentFragment at whatever the previous switch
		// stored.
		if (oldTabIndex == 0)
		{
			currentFragment = bookShelfFragment;
		}	

		else if (oldTabIndex == 1)
		{
			currentFragment = feedFragment;
		}
		else if (oldTabIndex == 2)
		{
			currentFragment = stackTabFragment;
			
		}
		else if (oldTabIndex == 3){
		    currentFragment = profileFragment;
		}
		
		// oldTabIndex == newTabIndex tells the show method the tab was tapped again, so it
		// refreshes rather than swapping fragments. A new index outside 0 to 3 shows nothing.
		if (newTabIndex == 0)
		{
		    showBookShelf(mainActivity,  oldTabIndex == newTabIndex );
		}	
		
		else if (newTabIndex == 1)
		{
		    showFeedFragment(mainActivity, oldTabIndex == newTabIndex);
		}
		else if (newTabIndex == 2)
		{
		    showStackTab(mainActivity, oldTabIndex == newTabIndex);
		}
		else if (newTabIndex == 3){
		    showProfile(mainActivity, oldTabIndex == newTabIndex);
		}
		
		
		
		// Runs after the show method, and after the colour set by setStatusBar at the top of
		// switchTab.
		if(AutoPayUtil.statusBarModeEnabled)
		{
			DeviceUtil.setStatusBarMode(mainActivity, false);
		}
	}	
	private static final String EVENT_XA001 = "event_XA001";
	private static final String EVENT_XD001 = "event_XD001";
	private static final String EVENT_XE001 = "event_XE001";
	/**
	 * 显示书架页面
	 */
	private void showBookShelf(MainActivity mainActivity , boolean isSelected)
	{
	    // Logged whether the tab was tapped again or newly selected.
	    EventMonitor.onEvent(EVENT_XA001, null);
	    if(isSelected)
        {
            if(bookShelfFragment != null)
            {
                Handler handler = bookShelfFragment.getHandler();
                if(handler != null)
                {
                    // Reselecting only posts a message to the bookshelf's own handler; with no
                    // fragment or no handler nothing happens.
                    handler.sendEmptyMessage(8000007);
                }
            }
            return;
        }	    
	    FragmentManager fm = mainActivity.getSupportFragmentManager();
	    if(fm == null){
	        return;
	    }
	    // The outgoing fragment is marked to skip loading and stopped before the transaction is
	    // built.
	    hideCurrentFragment();
	    FragmentTransaction transaction = fm.beginTransaction();
	    // A fragment that is null or no longer added is replaced by a new one under the same tag
	    // switchTab looks up; otherwise the existing one is restarted and shown.
	    if(bookShelfFragment == null || (!bookShelfFragment.isAdded()))
	    {
	        bookShelfFragment = new BookshelfFragment() ;
			if (currentFragment == null) {
				transaction.add(android.R.id.tabcontent,
						bookShelfFragment, "bookShelf");
			} else {
				transaction
						.hide(currentFragment)
						.add(android.R.id.tabcontent,
								bookShelfFragment, "bookShelf");
			}			    
	    }
	    else
	    {
	        // setSkipLoad(false) undoes the setSkipLoad(true) from hideCurrentFragment, and
	        // onStart is called by hand because showing a hidden fragment through a transaction
	        // does not run its lifecycle callbacks.
	        bookShelfFragment.setSkipLoad(false);
	        bookShelfFragment.onStart();
	        if(currentFragment != null){
	            transaction.hide(currentFragment).show(bookShelfFragment) ;
	        }else{
	            transaction.show(bookShelfFragment) ;
	        }	       
	    }
	    transaction.commit() ;
	}
	
	
	/**
	 * 显示Feed页面
	 */
	public void showFeedFragment(final MainActivity mainActivity, boolean isSelected) {
		// On reselect the refreshed flag is saved only when the feed's handler exists; event_XJ003
		// is logged either way.
		if (isSelected) {
			if (feedFragment != null) {
				Handler handler = feedFragment.getHandler();
				if (handler != null) {
				    handler.sendEmptyMessage(8000006);
					ReaderSettings.setFeedTabRefreshed(ReaderApplication.getInstance(), true);
				}
			}
			EventMonitor.onEvent("event_XJ003", null);
			return;
		}
		// Night mode is switched off on every non-reselect switch to this tab, before the feed is
		// shown.
		ReaderConfig.isNightMode = false;
		FragmentManager fm = mainActivity.getSupportFragmentManager();
		if (fm != null) {
			hideCurrentFragment();
			FragmentTransaction transaction = fm.beginTransaction();
			if (feedFragment == null || (!feedFragment.isAdded())) {
				feedFragment = new DynamicTabFragment();
				if (currentFragment == null) {
					transaction.add(android.R.id.tabcontent,
							feedFragment, "feedGoogleCard");
				} else {
					transaction
							.hide(currentFragment)
							.add(android.R.id.tabcontent,
									feedFragment, "feedGoogleCard");
				}
			} else {
				feedFragment.setSkipLoad(false);
				feedFragment.onStart();
				if (currentFragment != null) {
					transaction.hide(currentFragment).show(
							feedFragment);
				} else {
					transaction.show(feedFragment);
				}
			}
			transaction.commit();
		}
		// Logged even when there was no FragmentManager and nothing was shown.
		EventMonitor.onEvent("event_XJ001", null);
	}
	
	/**
	 * 显示stackTab页面
	 */
	private void showStackTab(MainActivity mainActivity , boolean isSelected)
	{
	    // Unlike the bookshelf and profile tabs, reselecting this tab logs no event.
	    if(isSelected)
        {
            if(stackTabFragment != null)
            {
                Handler handler = stackTabFragment.getHandler();
                if(handler != null)
                {
                    handler.sendEmptyMessage(8000009);
                }
            }
        }
        else
        {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            if(fm != null){
                hideCurrentFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                if(stackTabFragment == null || (!stackTabFragment.isAdded()))
                {
                    stackTabFragment = new StackTabFragment();
                    if (currentFragment == null) {
                        transaction.add(android.R.id.tabcontent,
                                stackTabFragment, "stackTab");
                    } else {
                        transaction
                                .hide(currentFragment)
                                .add(android.R.id.tabcontent,
                                        stackTabFragment, "stackTab");
                    }
                }
                else
                {
                    stackTabFragment.setSkipLoad(false);
                    stackTabFragment.onStart();
                    if(currentFragment != null){
                        transaction.hide(currentFragment).show(stackTabFragment) ;
                    }else{
                        transaction.show(stackTabFragment) ;
                    }                
                }
                transaction.commit() ;
            }
            // The switch event carries the channel type under the key pre, and is sent even when
            // the FragmentManager was null.
            HashMap<String, String> pramar = new HashMap<String, String>();
            pramar.put("pre", String.valueOf(AutoPayUtil.getChannelType()));
            EventMonitor
                    .onEvent(EVENT_XD001,pramar);
        }
    }
	
	/**
	 * 显示我页面
	 */
	private void showProfile(MainActivity mainActivity, boolean isSelected)
    {
        // On reselect the profile tab only logs this event and returns, with no refresh message.
        EventMonitor.onEvent(EVENT_XE001, null);
        if(isSelected)  return;
	    
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        if(fm == null){
            return;
        }
        hideCurrentFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        if(profileFragment == null || (!profileFragment.isAdded()))
        {
        	profileFragment = new ProfileFragment();
            if (currentFragment == null) {
                transaction.add(android.R.id.tabcontent,
                		profileFragment, "profilePage");
            } else {
                transaction
                        .hide(currentFragment)
                        .add(android.R.id.tabcontent,
                        		profileFragment, "profilePage");
            }                    
        }
        else
        {
        	profileFragment.setSkipLoad(false);
        	profileFragment.onStart();
            if(currentFragment != null){
                transaction.hide(currentFragment).show(profileFragment) ;
            }else{
                transaction.show(profileFragment) ;
            }                
        }
        transaction.commit() ;
        
    }
	
	/**
	 * 隐藏当前的Fragment
	 */
	private void hideCurrentFragment()
	{
		// Null when switchTab found no old fragment, in which case nothing is stopped. onStop is
		// called by hand because hiding through a transaction leaves the fragment started.
		if (currentFragment != null)
		{
			currentFragment.setSkipLoad(true);
			currentFragment.onStop();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	long lastBackPressTime = 0;
	
	/**
	 * 响应物理按键KEYCODE_BACK
	 */
	public boolean onKeyBack(int keyCode, KeyEvent event, Activity activity)
	{
		boolean result = true;
		// The bookshelf sees the key first only when it is the current tab; on any other tab
		// handled is false. It is asked for every key code, not only back.
		boolean handled = currentTab == 0 && bookShelfFragment != null ? bookShelfFragment.onKeyDown(keyCode, event) : false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (!handled)
			{
				long current = System.currentTimeMillis();
				// Example: a press at 10,000 ms shows the toast and records that time; a second at
				// 12,000 is 2,000 later, so the app exits; one at 13,500 instead is 3,500 later,
				// so the toast shows again and the time moves to 13,500. Presses exactly 3,000 ms
				// apart exit.
				if (current - lastBackPressTime > 3000)
				{
					ToastHelper
							.makeText(activity,
									ResourceUtil
											.formatString(R.string.exit_tip, new Object[]{ResourceUtil.formatString(R.string.app_name, new Object[0])}), Toast.LENGTH_SHORT).show();
					lastBackPressTime = current;
				}
				else
				{
				    // With a null activity the second press does nothing and lastBackPressTime
				    // keeps its old value.
				    if(activity != null)
				    {
				        EventMonitor.onEvent("event_XG011", null);
				        // The activity finishes before shared resources are released, and
				        // isAppActive is cleared last.
				        activity.finish();
				        exitApp();
	                    ReaderSettings.isAppActive = false;
				    }
				}
			}

			break;

		default:
			// Other keys return false so the caller handles them; back returns true whether or not
			// the bookshelf handled it.
			result = false;
		}
		return result;
	}

	
	/**
	 * 获取当前显示的Fragment
	 */
	public BaseWebFragment getCurrentFragment()
	{
		// Chosen by currentTab, the new tab, unlike the currentFragment field, which holds the old
		// one. Returns null for an index outside 0 to 3 or a tab whose fragment was not found in
		// the last switch. Returning this BaseAdFragment as a BaseWebFragment compiles only
		// because the former is a subtype of the latter.
		BaseAdFragment fragment = null;
		switch(currentTab)
		{
			case 0:
				fragment = bookShelfFragment;
				break;
			case 1:
				fragment = feedFragment;
				break;
			case 2:
				fragment = stackTabFragment;
				break;
			case 3:
			    fragment = profileFragment;
			    break;
		}
		return fragment;
	}
	
	/**
	 * 状态栏设置
	 */
	public void setStatusBar(Activity activity)
	{
		DeviceUtil.initStatusBar(activity);
		DeviceUtil.setStatusBarColor(activity, activity.getResources().getColor(R.color.tab_bg_white_imm));
	    
	}

	/**
	 * 退出应用
	 */
	private void exitApp()
	{
		// The alarm is scheduled before anything is released; then resources, downloads, plugins,
		// the epub manager, audio and pending HTTP requests are shut down in turn.
		NotificationHelper.scheduleAlarm(BaseApplication.getAppContext());
	    ResourceUtil.release();
	    DownloadTaskManager.release();
	   	
	    PluginManager.getInstance().releaseAll();
	    
		EpubManager.getInstance().release();
		
		AudioDownloadManager.getInstance().stopAll();
		AudioBookCore.release(BaseApplication.getAppContext());
		
        HttpManager.getInstance().cancelAll();
        
        // Clearing the external ad cache is queued on the task scheduler rather than run here, so
        // exitApp does not wait for it; super.run() runs before the clear.
        TaskScheduler.getInstance().addTask(new ReaderIOTask(){
            @Override
            public void run()
            {
                super.run();
				ExternalAdvertiseDbHandle.getInstance().clearCache();
            }
            
        });
	}
}
