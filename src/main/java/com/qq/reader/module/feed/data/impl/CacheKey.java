/*
 * Builds a text key for one data entity from its key, index, optional extra and suffix.
 */
package com.qq.reader.module.feed.data.impl;

import android.text.TextUtils;

/**
 * 标识某一个数据实体的键
 */
public class CacheKey {
	private String key, extra, suffix = "";
	private int index;

	public void setKey(String key) {
		this.key = key;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public String toString() {
		// For example, key "a", index 2, no extra and the default suffix give "a:2|", while extra
		// "x" gives "a:2|x|".
		String rv = key + ":" + index;
		if (!TextUtils.isEmpty(extra)) {
			rv += "|" + extra;
		}
		rv += "|" + suffix;
		return rv;
	}
}
