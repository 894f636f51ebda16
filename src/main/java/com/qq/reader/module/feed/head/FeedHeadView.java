/*
 * Carousel at the head of the feed page: a ViewPager whose adapter serves prebuilt item views and
 * plays the number and histogram view animations on the selected page. When headData is non-null
 * the adapter reports a single page. Otherwise it counts either the views or the advert items,
 * depending on the channel check. Of the pager callbacks, only page selection does any work.
 */
package com.qq.reader.module.feed.head;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.view.HeadViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅页头部的轮播布局
 */
public class FeedHeadView extends BaseHeadView implements ViewPager.OnPageChangeListener,BookstoreCardHost {

	protected HeadViewPager pager;
	protected HeadPagerAdapter adapter;

	protected FeedHeadData headData;

	@Override
	public void onCardEvent(Bundle outState) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	class HeadPagerAdapter extends PagerAdapter {
		private List<AdvItem> dataList;
		private ArrayList<View> views;
		int pendingRemoval;
		FeedHeadView owner;

		public ArrayList<View> getViews() {
			return views;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			if (BrandChecker.isCofreeChannel()) {
				return owner.headData == null ? views.size() : 1;
			} else {
				return owner.headData == null ? dataList.size() : 1;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			pendingRemoval++;
			// POSITION_NONE makes the pager drop every page on a data change; the counter lets
			// destroyItem remove only views dropped this way.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position past the end of the view list returns the first view without attaching
			// it.
			if (views.size() <= position) {
				return views.get(0);
			} else {

				View v = views.get(position);
				// A view can have only one parent, so it is detached from its old container before
				// being added.
				if (v.getParent() == null) {
					container.addView(v);
				} else {
					((ViewGroup) v.getParent()).removeView(v);
					container.addView(v);
				}
				// With one page there is no page change to start the animation, so it starts when
				// that page is built.
				if (getCount() == 1) {
					owner.playPageAnimation(0);
				}
				return v;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (pendingRemoval > 0) {
				--pendingRemoval;
				container.removeView((View) object);
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		pager.notifyPageSelected();
		// The modulo maps the pager position onto the view list; for example, position 7 with 3
		// views animates view 1.
		playPageAnimation(arg0 % adapter.getViews().size());
	}

	private void playPageAnimation(int position) {
		View itemView = adapter.getViews().get(position);
		if (itemView != null) {
			RisingNumberView rnv = (RisingNumberView) itemView
					.findViewById(R.id.feedheadadv_maintext);
			if (rnv != null)
				rnv.playAnimation();
			NewHistogramView nhv = (NewHistogramView) itemView
					.findViewById(R.id.feedheadadv_graphlayout);
			if (nhv != null)
				nhv.playAnimation();
		}
	}

	@Override
	public Activity getHostActivity() {
		return activity;
	}

}
