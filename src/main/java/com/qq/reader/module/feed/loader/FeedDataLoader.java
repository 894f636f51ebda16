/*
 * Singleton that writes feed page JSON into an LRU disk cache and records the newest key saved.
 * The key is built from the page's display time and slice order. saveCards keeps an existing
 * entry, while updateCards, which FeedPage calls after a card is removed or clicked, replaces it.
 * After a successful write, the newest key in the reader settings moves forward when FeedTimeUtil
 * finds the new key later.
 */
package com.qq.reader.module.feed.loader;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.paths.BaseDataLoader;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.imageloader.cache.disk.impl.lru.LruDiskCache;
import com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator;
import com.qq.reader.core.imageloader.core.DiskCacheFactory;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;
import com.qq.reader.module.feed.data.impl.FeedPage;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 订阅数据加载器<br>
 * 负责以下互动：<br>
 * <ol>
 * <li>将订阅页面原始数据保存在本地</li>
 * <li>更新已保存的数据</li>
 * </ol>
 */
public class FeedDataLoader extends BaseDataLoader {

	private static volatile FeedDataLoader instance = null;
	private LruDiskCache cache;
	private final int maxRetryCount;
	private final int minSliceOrder;
	private final int maxCacheCount;
	private String lastKey;

	private FeedDataLoader() {
		maxRetryCount = 2;
		minSliceOrder = 1;
		maxCacheCount = 300;
		lastKey = null;
		initCache();
	}

	public static FeedDataLoader getInstance() {
		// Double-checked locking on the volatile field creates one instance; release clears it, so
		// the next call builds a new loader and cache.
		if (instance == null) {
			synchronized (FeedDataLoader.class) {
				if (instance == null) {
					instance = new FeedDataLoader();
				}
			}
		}
		return instance;
	}

	private void initCache() {
		File cacheDir = new File(StoragePaths.feedDataDir);
		try {
			this.cache = (LruDiskCache) DiskCacheFactory.createDiskCache(ReaderApplication
					.getInstance(), new DefaultFileNameGenerator(),
					52428800L, 0, cacheDir.getAbsolutePath());
		} catch (IOException e) {
			Log.printErrStackTrace("FeedDataLoader", e, null,
					null);
			e.printStackTrace();
		}
	}

	public void saveCards(FeedPage page) {
		saveFeedPage(page, false);
	}

	public void updateCards(FeedPage page) {
		saveFeedPage(page, true);
	}

	/**
	 * Synchronized so the lookup, removal and write for a key cannot interleave with another save;
	 * an empty display time skips saving.
	 */
	private synchronized void saveFeedPage(FeedPage page, boolean update) {
		String key = page.getDisplayTime();
		String jsonData = page.getJsonData();
		int sliceOrder = page.getSliceOrder();
		if (key.length() > 0) {
			try {
				// For example, display time T with slice order 2 gives key T-2, while a slice
				// order of 0 or less keeps T alone.
				if (sliceOrder > 0)
					key += "-" + sliceOrder;
				File cachedFile = cache.get(key);
				// Without update, an existing entry is left as it is; with update, it is removed
				// from the cache and its file deleted before rewriting.
				if (null != cachedFile && !update) {
					Log.e("FeedTimeUtil", key
							+ " had exit...");
				} else {
					if (null != cachedFile){
						cache.remove(key);
						cachedFile.delete();
					}
					if (jsonData != null && jsonData.length() != 0) {
						InputStream bis = new ByteArrayInputStream(
								jsonData.getBytes());
						ArrayList<FeedBaseCard> cards = page.getCards();
						boolean rv_flag = false;
						if (cards != null && cards.size() != 0)
							rv_flag = cache.save(key, bis, null);
						else {// 对于没有任何内容的空文件，用空数组写入
							InputStream eis = new ByteArrayInputStream(
									new byte[] {});
							// A later slice with no cards writes nothing under its own key but
							// still counts as saved.
							if (sliceOrder > 0)
								rv_flag = true;
							else
								rv_flag = cache.save(key, eis,
										null);
						}
						Log.e("FeedTimeUtil", key
								+ " save OK...");
						if (rv_flag) {
							if (sliceOrder > 0) {
								// for slice > 0 also write an empty entry
								// keyed by showtime
								InputStream flagBis = new ByteArrayInputStream(
										new byte[] {});
								cache.save(page
										.getShowTime(), flagBis, null);
							}
							String newest = ChannelHelper.ReaderSettings
									.getNewestFeedKey(ReaderApplication
											.getInstance()
											.getApplicationContext());
							Log.e("FeedTimeUtil", key
									+ "--------" + newest);
							// The stored newest key only moves forward, and an unset stored key is
							// always replaced, since isNewerThan returns true for an empty one.
							if (FeedTimeUtil.isNewerThan(key,
									newest))
								ChannelHelper.ReaderSettings
										.setNewestFeedKey(ReaderApplication
												.getInstance()
												.getApplicationContext(), key);
						} else
							Log.e("FeedTimeUtil", key
									+ " save ERROR...");
					}
				}
			} catch (Exception e) {
				Log.printErrStackTrace("FeedDataLoader", e,
						null, null);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		synchronized (FeedDataLoader.class) {
			instance = null;
		}
	}
}
