/*
 * Base for head-area views that host bookstore cards; both activity getters return the activity
 * field, which subclasses set, and card events are ignored.
 */
package com.qq.reader.module.feed.head;

import android.app.Activity;
import android.os.Bundle;

import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

/**
 * 页面中，位于头部位置的布局元件的基底
 */
public class BaseHeadView implements BookstoreCardHost {

	protected WeakHandler handler;
	protected Activity activity;

	@Override
	public void onCardEvent(Bundle outState) {
	}

	/**
	 * 当前页面入口
	 */
	@Override
	public Activity getHostActivity() {
		return activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
