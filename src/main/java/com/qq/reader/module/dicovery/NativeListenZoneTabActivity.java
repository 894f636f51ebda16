/*
 * Hosts a two-tab pager in the listen zone: the first tab shows a native page and the second an
 * AudioCategoryFragment that lists audio categories. onCreate builds the tabs in initView.
 * initView reads the gender-based page names and category ids from loadTabConfig, passes each
 * fragment a Bundle through the key_data map entry, styles the tab strip and then sets up the
 * pager. The action bar search items and the back button are wired here, and each page switch logs
 * an event for that tab.
 */
package com.qq.reader.module.dicovery;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.module.dicovery.fragment.AudioCategoryFragment;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

public class NativeListenZoneTabActivity extends NativeBookStoreTwoLevelActivity
		implements View.OnClickListener {
	/**
	 * Static and refilled on every initView call, so all instances share the last configuration;
	 * index i of both arrays describes tab i.
	 */
	private static String[] tabPageNames = null;
	private static String[] tabCategoryIds = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		EventMonitor.onEvent("event_XF078", null);
	}

	private void initView() {
		Log.d("ListenZoneAct", "initView");
		// Cleared first so that a repeated initView does not append a second set of tabs.
		tabList.clear();
		String[] titles = {
				this.getString(R.string.listen_zone_hot_title),
				this.getString(R.string.listen_zone_stack_title)
		};
	    loadTabConfig();
		// The loop length comes from tabPageNames while titles has exactly two entries; every
		// branch of loadTabConfig yields two names, which keeps titles[index] in range.
		for (int index=0;index < tabPageNames.length;index++) {
			String pageName = tabPageNames[index];
			Bundle bundle = new Bundle();
			bundle.putString("KEY_JUMP_PAGENAME", pageName);
			bundle.putLong("KEY_PAGEINDEX", -1L);
			// The category id travels in this bundle, and AudioCategoryFragment reads the bundle
			// back from the key_data entry as its page arguments.
			bundle.putString("URL_BUILD_PERE_AUDIO_CATEGORY", tabCategoryIds[index]);
			HashMap map = new HashMap();
			map.put("key_data", bundle);
			BaseWebFragment f = null;
			// Only indexes 0 and 1 get a fragment; any further index would leave f null and add a
			// tab without one.
			if (index == 0) {
				f = new BaseNativeFragment();
			} else if (index == 1) {
				f = new AudioCategoryFragment();
			}
			if (f != null) {
				f.setHashArguments(map);
			}
			this.tabList.add(index, new TabInfo(f, null, titles[index], null));
		}
		tabBarLayout.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.VISIBLE);
		tabStrip.setIndicatorColorResource(R.color.textcolor_white);
		tabStrip.setTabBackground(getResources().getColor(R.color.screen_bg_color));
		tabStrip.setIndicatorBottomPadding(0);
		tabStrip.setTextSize(15);
		titleBar.setVisibility(View.VISIBLE);
		ImageView ib = (ImageView) titleBar
				.findViewById(R.id.title_left);
		if (ib != null) {
			ib.setOnClickListener(this);
		}
		// The pager is set up only after tabList is filled, and the strip is refreshed after that
		// so it picks up the new tabs.
		setupViewPager();
		refreshTabStrip();

	}

	// Chooses the tab pages by the user's gender preference; 3 falls back to the local gender
	private static void loadTabConfig() {
		int genderType = AutoPayUtil.getGselect();
		// A selection of 1, or any value not listed, gives the boy category with id 1, and 2 gives
		// the girl category with id 2; the first tab is always Listen_Zone with id 3.
		switch (genderType){
			case 1:
				tabPageNames = new String[] {"Listen_Zone", "BookLibAudioCategory_boy"};
				tabCategoryIds = new String[]{"3", "1"};
				break;
			case 2:
				tabPageNames = new String[] {"Listen_Zone", "BookLibAudioCategory_girl"};
				tabCategoryIds = new String[]{"3", "2"};
				break;
			case 3:
				int localGender = AutoPayUtil.getLocalGender();
				// Any local gender other than 1 falls through to the girl configuration.
				if(localGender == 1) {
					tabPageNames = new String[] {"Listen_Zone", "BookLibAudioCategory_boy"};
					tabCategoryIds = new String[]{"3", "1"};
				} else {
					tabPageNames = new String[]{"Listen_Zone", "BookLibAudioCategory_girl"};
					tabCategoryIds = new String[]{"3", "2"};
				}
				break;
			default:
				tabPageNames = new String[] {"Listen_Zone", "BookLibAudioCategory_boy"};
				tabCategoryIds = new String[]{"3", "1"};
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getReaderActionBar().inflateMenu(R.menu.display_options_actions_icon, menu);
		// Both menu items log the same event and open search; any other item is reported as not
		// handled.
		getReaderActionBar().setOnMenuItemClickListener(item -> {
			boolean dealed = true;
			switch (item.getItemId()) {
				case R.id.action_settings:
					EventMonitor.onEvent("event_XF021", null);
					JumpUtils.toSearch(this);
					break;
				case R.id.action_top_right:
					EventMonitor.onEvent("event_XF021", null);
					JumpUtils.toSearch(this);
					break;
				default:
					dealed = false;
					break;
			}
			return dealed;
		});
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {

			// Device brand and channel checks decide which of the two items gets the search icon;
			// when neither check matches, actionMenuItem keeps whatever value it already held.
			if (BrandChecker.isOppo()) {
				actionMenuItem = this.getReaderActionBar().findItem(R.id.action_settings);
			} else if (BrandChecker.isSpecialChannel()) {
				actionMenuItem = this.getReaderActionBar().findItem(R.id.action_top_right);
			}
			if (actionMenuItem != null) {
				actionMenuItem.setIcon(R.drawable.search_tip_icon);
				actionMenuItem.setVisible(true);
				actionMenuItem.setEnabled(true);
			}
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back icon and its text view close the activity.
		case R.id.title_left:
		case R.id.title_left_tv:
			finish();
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Position 0 logs one event and every other position logs another.
		if (position == 0) {
			EventMonitor.onEvent("event_XF014", null);
		} else {
			EventMonitor.onEvent("event_XF015", null);
		}
	}
}
