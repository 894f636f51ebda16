/*
 * Callback a card uses to report its removal or a click to its holder.
 */
package com.qq.reader.module.feed.data.impl;

import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;

public interface FeedCardListener {
	// 通知上一级元件，此Card数据需要从缓存中移除
	void onCardRemoved(BookstoreCard card);
	
	void onCardClicked(BookstoreCard card);
}
