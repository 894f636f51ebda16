package com.qq.reader.module.bookstore.qnative.host;

import android.app.Activity;

/**
 * The page (activity or fragment) that shows bookstore cards.
 */
public interface BookstoreCardHost {

	/** The activity the cards are shown in; null once the page is gone. */
	Activity getActivity();
}
