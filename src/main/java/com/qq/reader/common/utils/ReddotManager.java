/*
 * Coordinates red-dot badges across the app. Each UI area (main tab, title, feed head, rank,
 * activity entry, paged tabs) registers one static listener, and the matching notify method
 * delivers show or hide events to it. Each notify method checks the current Looper. On the main
 * thread it calls the listener directly; otherwise it packs its arguments into a Bundle and sends
 * a message to a main-looper Handler, whose handleMessage calls the same method again, now on the
 * main thread. Dot state is kept as flags in AutoPayUtil and ChannelHelper.ReaderSettings, which
 * the deal, is and clear methods read and write, and page dots are keyed by tab title and slot
 * index.
 */
package com.qq.reader.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.config.ChannelHelper;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class ReddotManager {
	public static final String TAG = ReddotManager.class.getSimpleName();

    public interface MainTabReddotListener {
    	void onMainTabReddotChanged(int pos, boolean isShow);
    } 
    
    /**
     * Holds a single listener: setting a new one replaces the old one, and with null a
     * notification on the main thread does nothing. The other listener fields below work the same
     * way.
     */
    private static MainTabReddotListener mainTabListener;
    
    public static void setMainTabListener(MainTabReddotListener l) {
    	mainTabListener = l;
    }

    public static MainTabReddotListener getMainTabListener() {
    	return mainTabListener;
    }
    
    /**
     * Synchronized on the class, like every notify method here. When position 4 is hidden on the
     * main thread and a listener is set, the stored main-tab flag is also cleared through
     * clearReddotIfHidden; with no listener, no flag is cleared.
     */
    public synchronized static void notifyMainTabReddot(int pos, boolean isShowReddot) {
    	Log.d(TAG, "notifyMainTabReddotView pos=" + pos + " isShowReddot=" + isShowReddot);
    	if (Looper.myLooper() == Looper.getMainLooper()) {
    		if (mainTabListener != null) {
    			mainTabListener.onMainTabReddotChanged(pos, isShowReddot);
        		
    			clearReddotIfHidden(pos,isShowReddot);
    		}   		
    	} else {
        	Bundle bundle = new Bundle();
			bundle.putInt("pos", pos);
			bundle.putBoolean("isShowReddot", isShowReddot);
			// The message targets the main-looper handler, so it is handled later on the main
			// thread, where this method takes its direct branch.
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = MAINTAB_REDDOT;
    		handler.sendMessage(msg);
    	}
    }
    
    public static void updateMainTabReddot() {
    	// Treats the stored main-tab flag as one-shot: if it is set, position 4 is shown and the
    	// flag is reset, so a second call does nothing until something sets the flag again.
    	if (AutoPayUtil.isMainTabDot()) {
    		ReddotManager.notifyMainTabReddot(4, true);
    		AutoPayUtil.setMainTabDot(false);
    	}
    }
    
    public static void clearReddotIfHidden(int pos, boolean isShowReddot) {
    	// Only position 4 has a stored flag; showing 4, or hiding any other position, changes
    	// nothing.
    	if (pos == 4 && isShowReddot == false) {
    		AutoPayUtil.setMainTabDot(false);
    	}
    }
    
    public static boolean isReddotEnabled() {
        // True only when the BrandChecker brand check passes and either title ads are on, or both
        // the rank-visible flag and the rank flag are set. ReddotReceiver sends this result to
        // main-tab position 3.
        return BrandChecker.isOppo() && (isTitleAdvShown("102736") || (isRankDotVisible() && AutoPayUtil.isRankFlagSet()));
    }

    /**
     * 展示广告入口红点
     */
    public static void showAdvReddot() {
        AdCacheManager manager = AdCacheManager.getInstance(ReaderApplication.getInstance());
        // A dot is shown only when the cached list for this ad position is non-empty and its first
        // item has an image URL. In that case main-tab position 4 is shown and the rank flag is
        // set, which isRankDotActive later reports.
        List<AdvItem> advItemList = manager.getAdvList(String.valueOf("103767"));
        if (advItemList.size() > 0) {
            if (!TextUtils.isEmpty(advItemList.get(0).getImageUrl())) {
                notifyMainTabReddot(4, true);
                AutoPayUtil.setRankFlag(true);
            }
        }
    }

    public interface TitleReddotListener {
    	
    	void onReddotChanged(String title, boolean isShowReddot);
    
    } 
    
    private static TitleReddotListener titleListener;
    
    public static void setTitleListener(TitleReddotListener l) {
    	titleListener = l;
    }
    
    /**
     * Uses the same main-thread dispatch as notifyMainTabReddot, carrying the title in the Bundle
     * instead of a position.
     */
    public synchronized static void notifyTitleReddot(String title, boolean isShowReddot) {
    	if (Looper.myLooper() == Looper.getMainLooper()) {
    		if (titleListener != null) {
				titleListener.onReddotChanged(title, isShowReddot);
    		}
    	} else {
        	Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putBoolean("isShowReddot", isShowReddot);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = TITLE_REDDOT;
    		handler.sendMessage(msg);	
    	}
    }


    /**
     * 广告是否开启
     * @param name
     * @return 开启返回true，关闭返回false
     */
    public static boolean isTitleAdvShown(String name) {
        // True if the ad service reports the feature as on, or the stored title-ad setting is set.
        // The service is fetched through RouterUtils on every call.
        return RouterUtils.getAdvService().isFeatureEnabled(false) || ChannelHelper.ReaderSettings.isTitleAdvShown;
    }

    /**
     * 底导广告是否开启
     * @param name
     * @return 开启返回true，关闭返回false
     */
    public static boolean isBottomAdvShown(String name){
        // Same pattern as isTitleAdvShown, using the splash-ad check and the bottom-ad setting.
        return RouterUtils.getAdvService().isSplashAdvEnabled(false)|| ChannelHelper.ReaderSettings.isBottomAdvShown;
    }
    
    public static boolean isRankDotVisible(){
        // Logs the rank flag but returns the separate rank-visible flag.
        Log.e("RankRedDot",AutoPayUtil.isRankFlagSet()+"-----");
        return AutoPayUtil.isRankVisibleFlag();
    }

	public interface FeedHeadReddotListener {

		void onReddotChanged(String title, boolean isShowReddot);

	}

	private static FeedHeadReddotListener feedHeadListener;

	public static void setFeedHeadListener(FeedHeadReddotListener l) {

		feedHeadListener = l;

	}

	/**
	 * Same dispatch as the other notify methods, routed through FEED_HEAD_REDDOT when called off
	 * the main thread.
	 */
	public synchronized static void notifyFeedHeadReddot(String title, boolean isShowReddot) {

		Log.d(TAG, "notifyFeedHeadEntranceReddotView pos=" + title + " isShowReddot=" + isShowReddot);

		if (Looper.myLooper() == Looper.getMainLooper()) {

			if (feedHeadListener != null) {

				feedHeadListener.onReddotChanged(title, isShowReddot);

			}

		} else {

			Bundle bundle = new Bundle();

			bundle.putString("title", title);

			bundle.putBoolean("isShowReddot", isShowReddot);

			Message msg = handler.obtainMessage();

			msg.setData(bundle);

			msg.what = FEED_HEAD_REDDOT;

			handler.sendMessage(msg);

		}

	}

	public interface RankReddotListener {
	
		void onReddotChanged(String title, boolean isShowReddot);
	
	} 
	
	private static RankReddotListener rankListener;
	
	public static void setRankListener(RankReddotListener l) {
		rankListener = l;
	}
	
	public synchronized static void notifyRankReddot(String title, boolean isShowReddot) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (rankListener != null) {
				rankListener.onReddotChanged(title, isShowReddot);
			}
		} else {
	    	Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putBoolean("isShowReddot", isShowReddot);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = RANK_REDDOT;
			handler.sendMessage(msg);	
		}
	}


    /**
     * 检测是否展示排行红点
     * @return
     */
    public static boolean isRankDotActive() {

        Log.d(TAG, AutoPayUtil.isRankFlagSet() + "-----");

        return AutoPayUtil.isRankFlagSet();
    }

	
	/**
	 * Stores the message type and flag in settings, sets and shows main-tab position 4, and shows
	 * the dot on the my-message entry. It then sets message slot 0 for type 1 and slot 1 for any
	 * other type; dealTitleReddot and isFeedReddotShown later read these slots.
	 */
	public static void dealMessageReddot(int type) {
	
		ChannelHelper.ReaderSettings.setMessageType(ReaderApplication.getInstance(), type);
	
		ChannelHelper.ReaderSettings.setMessageFlag(ReaderApplication.getInstance(), true);
	
		AutoPayUtil.setMainTabDot(true);
	
		notifyMainTabReddot(4, true);
	
		notifyActivityReddot(ReaderApplication.getInstance().getString(R.string.message_my_message), true);
	
		if(type == 1){
	
			AutoPayUtil.setMessageSlot0(true);
	
		}else{
	
			AutoPayUtil.setMessageSlot1(true);
	
		}
	
		Log.d(TAG, "dealMessageReddotSrc type=" + type);
	}
	
	public interface ActivityReddotListener {
	
		void onReddotChanged(String title, boolean isShowReddot);
	
	} 
	
	private static ActivityReddotListener activityListener;
	
	public static void setActivityListener(ActivityReddotListener l) {
		activityListener = l;
	}
	
	public synchronized static void notifyActivityReddot(String title, boolean isShowReddot) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (activityListener != null) {
				activityListener.onReddotChanged(title, isShowReddot);
			}
		} else {
	    	Bundle bundle = new Bundle();
			bundle.putString("title", title);			bundle.putBoolean("isShowReddot", isShowReddot);
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = ACTIVITY_REDDOT;
			handler.sendMessage(msg);	
		}
	}
	
	// 登录红点
	
	public static boolean isLoginReddotShown() {
	
		// Shown when the user is logged in and the in-memory login flag is set, or whenever the
		// stored login flag is set; clearLoginReddot resets both flags.
		return (LoginManager.isLoggedIn() && AutoPayUtil.loginDotShown ) || AutoPayUtil.isLoginFlag();
	
	}
	
	public static void clearLoginReddot() {
	
		AutoPayUtil.loginDotShown = false;
	
		AutoPayUtil.setLoginFlag(false);
	
	}
	// 消息红点
	
	public static boolean isFeedReddotShown() {
	
		// Needs login, the pending feed flag and at least one set message slot. clearFeedReddot
		// resets only the pending flag, and the slots are cleared by clearReddotDelayed.
		return LoginStateHolder.isLoggedIn() && AutoPayUtil.feedReddotPending && (AutoPayUtil.isMessageSlot0() || AutoPayUtil.isMessageSlot1());
	
	}
	
	public static void clearFeedReddot() {
	
		AutoPayUtil.feedReddotPending = false;
	
	}

	public static boolean isMessageReddotOn() {
	
		return AutoPayUtil.isMessageDotOn();
	
	}

	public static void clearMessageDot() {
	
		AutoPayUtil.setMessageDot(false);
	
	}
	
	// 用于处理插件的红点状态。
	
	public static void dealPluginReddot(String pluginseries) {
	
		Log.d(TAG, "dealPluginReddotSrc pluginseries = " + pluginseries );
	
		// The tip flag is reset first, so it ends true only when a new, different series arrives;
		// a null or empty series leaves it false.
		ChannelHelper.ReaderSettings.isShowNewPluginTip = false;
	
		if( pluginseries != null && pluginseries.length() > 0){
	
			String clientseries = AutoPayUtil.getPluginSeries();
	
			Log.d(TAG, "dealPluginReddotSrc clientSeries=" + clientseries);
	
				Log.i(TAG, "dealPluginReddotSrc Config.UserConfig.PLUGIN_DEFAULT_SERIES=PLUGIN_DEFAULT_SERIES");
	
                // On the first report, the stored series still holds the default marker, so the
                // incoming series is saved as both default and current, with no tip. A later,
                // different series is saved, bit 4 of the plugin flags is cleared (0x1F becomes
                // 0x0F), and the tip, main-tab position 4 and the settings entry dot are all
                // turned on. An equal series changes nothing.
                if(clientseries.equals("PLUGIN_DEFAULT_SERIES")){
	
                       AutoPayUtil.setDefaultPluginSeries (pluginseries );
	
                       AutoPayUtil.setPluginSeries(pluginseries);
	
                  }else if(!clientseries.equals(pluginseries)){
	
					AutoPayUtil.setPluginSeries(pluginseries);
	
					int flag = AutoPayUtil.getPluginFlags();
	
				    AutoPayUtil.setPluginFlags(flag & ~(0x1 << 4));
	
				    ChannelHelper.ReaderSettings.isShowNewPluginTip = true;
	
					Log.i("reddot", "dealPluginReddotSrc Config."
	
							+ "UserConfig.isShowNewPluginTip="
	
							+ ChannelHelper.ReaderSettings.isShowNewPluginTip);
	
					//处理我标签红点，设置列表红点
	
					AutoPayUtil.loginDotShown = false;
	
					notifyMainTabReddot(4,true);
	
					Resources resources = ReaderApplication.getInstance().getResources();
	
					String pluginTitle = resources.getString(R.string.setting_titile);
	
					notifyActivityReddot(pluginTitle, true);
	
				}
		}
	
	}
	
	// 设置里的插件红点
	
	public static boolean isPluginReddotShown() {
	
		// Needs login as well as the tip flag that dealPluginReddot sets.
		return LoginManager.isLoggedIn() && ChannelHelper.ReaderSettings.isShowNewPluginTip;
	
	}
	
	public static void clearPluginReddot() {
	
		ChannelHelper.ReaderSettings.isShowNewPluginTip = false;
	
	}

	/**
	 * Two callbacks: onPageReddotChanged shows or hides the dot of one slot, and onPageReddot
	 * reports a selected slot that still has its dot.
	 */
	public interface PageReddotListener {
	
		void onPageReddotChanged(String title, int pos, boolean isShowReddot);
	
		void onPageReddot(String title, int pos);
	
	}
	
	private static PageReddotListener pageListener;
	
	public static void setPageListener(PageReddotListener l) {
		pageListener = l;
	}
	
	/**
	 * The position and the show flag travel in the Bundle, so the handler can replay the call with
	 * the same arguments on the main thread.
	 */
	public synchronized static void notifyPageReddot(String title, int pos, boolean isShowReddot) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (pageListener != null) {
				pageListener.onPageReddotChanged(title, pos, isShowReddot);
			}
		} else {
	    	Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("pos", pos);
			bundle.putBoolean("isShowReddot", isShowReddot);
			
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = PAGE_REDDOT;
			handler.sendMessage(msg);	
		}
	}
	
	public synchronized static void notifyPageReddotPos(String title, int pos) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (pageListener != null) {
				pageListener.onPageReddot(title, pos);
			}
		} else {
	    	Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("pos", pos);
			
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			msg.what = PAGE_REDDOT_POS;
			handler.sendMessage(msg);	
		}
	}
	

	// 按标题展示各个页签上的红点
	public static void dealTitleReddot(String title) {
	
		// Titles are compared with localized strings, so a title matching none of the three tabs
		// produces no notification. Each set slot flag gets its own show call, so several slots
		// can light up at once; e.g. rank slots 0 and 2 set gives calls for 0 and 2.
		if(ReaderApplication.getInstance().getString(R.string.activity_area).equals(title)) {
	
			if (AutoPayUtil.isActivitySlot0()) {
	
				notifyPageReddot(title, 0,true);
	
			}
	
			if (AutoPayUtil.isActivitySlot1()) {
	
				notifyPageReddot(title, 1,true);
	
			}
	
		} else if (ReaderApplication.getInstance().getString(R.string.message_my_message).equals(title)) {
	
			if (AutoPayUtil.isMessageSlot0()) {
	
				notifyPageReddot(title, 0,true);
	
			}
	
			if (AutoPayUtil.isMessageSlot1()) {
	
				notifyPageReddot(title, 1,true);
	
			}
	
		} else if (ResourceUtil.getString(R.string.rank_list).equals(title)) {
	
			if (AutoPayUtil.isRankSlot0()) {
	
				notifyPageReddot(title, 0, true);
	
			}
	
			if (AutoPayUtil.isRankSlot1()) {
	
				notifyPageReddot(title, 1, true);
	
			}
	
			if (AutoPayUtil.isRankSlot2()) {
	
				notifyPageReddot(title, 2, true);
	
			}
	
		}
	
	}

	//baseTabActivity 的观察者

	public static void dealPageSelectedReddot(String title, int pos) {

		Log.d(TAG, "dealBaseTabActivityReddotOnPageSelected "
	
					+ " title=" + title
	
					+ "  pos" + pos);

		// Unlike dealTitleReddot, only the selected position is reported, and only while its slot
		// flag is still set; e.g. selecting rank position 1 with only slot 0 set reports nothing.
		if(ReaderApplication.getInstance().getString(R.string.activity_area).equals(title)) {

			onReddotReset();

			if (pos == 0 && AutoPayUtil.isActivitySlot0()) {

				notifyPageReddotPos(title, 0);
			} else if (pos == 1 && AutoPayUtil.isActivitySlot1()) {

				notifyPageReddotPos(title, 1);

			}

		} else if (ReaderApplication.getInstance().getString(R.string.
				message_my_message).equals(title)) {

			if (pos == 0 && AutoPayUtil.isMessageSlot0()) {

				notifyPageReddotPos(title, 0);

			} else if (pos == 1 && AutoPayUtil.isMessageSlot1()) {

				notifyPageReddotPos(title, 1);


			}

		} else if (ResourceUtil.getString(R.string.rank_list).equals(title)) {

			if (pos == 0 && AutoPayUtil.isRankSlot0()) {

				notifyPageReddotPos(title, 0);

			} else if (pos == 1 && AutoPayUtil.isRankSlot1()) {

				notifyPageReddotPos(title, 1);

			} else if (pos == 2 && AutoPayUtil.isRankSlot2()) {
				
				notifyPageReddotPos(title, 2);

			}

		}

	}


	/**
	 * 此处作用是为了 停留1S后 将 红点取消
	 * @param title
	 * @param pos
	 */
	public static void clearReddotDelayed(final String title, final int pos) {

		// Runs after 1000 ms on the main-looper handler, so the notify calls inside take their
		// direct branch. The page dot is always hidden. For the three known titles, it also hides
		// main-tab position 4 and clears the slot flag for that position; the activity area
		// additionally clears the activity dot, and my-message clears the pending feed flag. A
		// position with no slot, e.g. 5, clears no slot flag.
		handler.postDelayed(new Runnable() {

			
			@Override
			
			public void run() {
			
				notifyPageReddot(title, pos, false);	
	
				if (ReaderApplication.getInstance().getString(R.string.activity_area).equals(title)) {
					
					ReddotManager.notifyMainTabReddot(4, false);
	
					AutoPayUtil.setActivityDot(false);
	
					if (pos == 0) {
	
						AutoPayUtil.setActivitySlot0(false);
	
					} else if (pos == 1) {
	
						AutoPayUtil.setActivitySlot1(false);
	
					}
	
				} else if (ReaderApplication.getInstance().getString(R.string.message_my_message).equals(title)) {
					
					ReddotManager.notifyMainTabReddot(4, false);

					AutoPayUtil.feedReddotPending = false;

					if (pos == 0) {

						AutoPayUtil.setMessageSlot0(false);

					} else if (pos == 1) {
	
						AutoPayUtil.setMessageSlot1(false);
	
					}
						
				} else if (ResourceUtil.getString(R.string.rank_list).equals(title)) {
					
					ReddotManager.notifyMainTabReddot(4, false);
	
					if (pos == 0) {
	
						AutoPayUtil.setRankSlot0(false);
	
					} else if (pos == 1) {
	
						AutoPayUtil.setRankSlot1(false);
	
					} else if (pos == 2) {
	
						AutoPayUtil.setRankSlot2(false);
	
					}
	
				}
			}
		}, 1000);
	}

	//活动tab栏 重置
	
	public static void onReddotReset() {

	}

	/**
	 * 是否显示红点
	 * @return true 显示
	 */
	public static boolean isMessageTabDotShown() {

		return AutoPayUtil.isMessageTabDot();

	}

    public static boolean isUpdateReddotOn() {

        return AutoPayUtil.isUpdateDot();

    }

    public static void clearRankReddot() {

        AutoPayUtil.setRankFlag(false);

    }

	/**
	 * 清除记录的消息数量
	 */
	public static void resetReddotCount() {

		// Settings are reset only when the stored count is positive, so a zero count leaves the
		// tag, the read flag and the badge unchanged.
		int cout = ChannelHelper.ReaderSettings.getMessageCount(ReaderApplication.getInstance());

		if (cout > 0) {

			ChannelHelper.ReaderSettings.setMessageCount(ReaderApplication.getInstance(), 0);

			ChannelHelper.ReaderSettings.setMessageTag(ReaderApplication.getInstance(), "");

			ChannelHelper.ReaderSettings.setMessageRead(ReaderApplication.getInstance(), false);

			ResourceUtil.clearMessageBadge(ReaderApplication.getInstance());

		}

	}
	
	public static void clearAreaDot() {

		AutoPayUtil.setActivityDot(false);

	}

	/**
	 * 清除桌面角标和推送留下的红点链接
	 */
	public static void clearDesktopRedDot() {
		// Resets the stored unread count, the shown flag and the dot link, then sets the desktop
		// badge count to 0 through ResourceUtil.
		Context context = ReaderApplication.getInstance();
		ChannelHelper.ReaderSettings.setUnreadCount(context, 0);
		ChannelHelper.ReaderSettings.setRedDotShown(context, false);
		ChannelHelper.ReaderSettings.setDesktopRedDotUrl(context, "");
		ResourceUtil.updateBadgeCount(context, 0);
	}

    public static class ReddotReceiver extends BroadcastReceiver {


        @Override

        public void onReceive(Context context, Intent intent) {

            // Only the all-ads action is handled: it recomputes isReddotEnabled and sends the
            // result to main-tab position 3. Empty or other actions are ignored.
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {

                Log.d(TAG, "onReceive action=" + action);

                if (ReaderConfig.allAdvAction.equals(action)) {

                    ReddotManager.notifyMainTabReddot(3, isReddotEnabled());

                }

            }

        }

    }


	/**
	 * Created on the main looper when the class loads, so every forwarded message is handled on
	 * the main thread. Each case reads the keys its notify method wrote and calls that method
	 * again; a message with any other what value is ignored.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {

		@Override

		public void handleMessage(Message msg) {

			Log.d(TAG, "handleMessage msg=" + msg + " msg.what=" + msg.what);

			Bundle bundle = msg.getData();

			switch (msg.what) {

			case MAINTAB_REDDOT:

				int pos = bundle.getInt("pos");

				boolean isShowReddot = bundle.getBoolean("isShowReddot");

				ReddotManager.notifyMainTabReddot(pos, isShowReddot);

				break;

			case TITLE_REDDOT:

				String title = bundle.getString("title");

				isShowReddot = bundle.getBoolean("isShowReddot");

				notifyTitleReddot(title, isShowReddot);

				break;

			case ACTIVITY_REDDOT:

				title = bundle.getString("title");

				isShowReddot = bundle.getBoolean("isShowReddot");

				ReddotManager.notifyActivityReddot(title, isShowReddot);

				break;

			case PAGE_REDDOT:

				title = bundle.getString("title");

				pos = bundle.getInt("pos");

				isShowReddot = bundle.getBoolean("isShowReddot");

				notifyPageReddot(title, pos, isShowReddot);

				break;

			case PAGE_REDDOT_POS:

				title = bundle.getString("title");

				pos = bundle.getInt("pos");

				notifyPageReddotPos(title, pos);

				break;

			case RANK_REDDOT:

				title = bundle.getString("title");

				isShowReddot = bundle.getBoolean("isShowReddot");

				ReddotManager.notifyRankReddot(title, isShowReddot);

				break;


			case FEED_HEAD_REDDOT:

				title = bundle.getString("title");

				isShowReddot = bundle.getBoolean("isShowReddot");

				ReddotManager.notifyFeedHeadReddot(title, isShowReddot);

				break;

			}

		}

	};

	/**
	 * Distinct what codes that route each forwarded message to its case in the handler above; they
	 * only need to differ from one another.
	 */
	private static final int MAINTAB_REDDOT = 10000801;

	private static final int TITLE_REDDOT = 10000802;

	private static final int ACTIVITY_REDDOT = 10000803;

	private static final int PAGE_REDDOT = 10000804;

	private static final int PAGE_REDDOT_POS = 10000806;

	private static final int RANK_REDDOT = 10000807;
	private static final int FEED_HEAD_REDDOT = 10000808;
}
