package com.qq.reader.module.bookstore.qnative.host;

import android.app.Activity;
import android.content.Context;

/**
 * The page (activity or fragment) that shows bookstore cards.
 */
public interface BookstoreCardHost {

	/** The activity the cards are shown in; null once the page is gone. */
	Activity getActivity();

	/** The activity the page lives in; pages that are hosted inside another page override it. */
	default Activity getHostActivity() {
		return getActivity();
	}

	/** A card tells the page of an event (its kind and values in the bundle); pages that need none ignore it. */
	default void onCardEvent(android.os.Bundle bundle) {
	}

	/** The page is rebuilt from saved state (inState); hosts that keep none ignore it. */
	default void onRestore(android.os.Bundle inState) {
	}

	/** The context the cards inflate and start screens with. */
	default Context getContext() {
		return getActivity();
	}
}
