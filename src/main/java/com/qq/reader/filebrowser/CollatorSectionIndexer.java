/*
 * Maps section letters to adapter positions for fast-scroll indexing. Each character of text is
 * one section. getPositionForSection assumes the items are sorted so their pinyin first letters
 * follow the order of text. It binary-searches between the previous letter's cached position and
 * the item count, comparing items through compareKeys, and caches the result per letter. The
 * indexer registers as the adapter's observer, so any data change clears the cache.
 */
package com.qq.reader.filebrowser;

import android.database.DataSetObserver;
import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.qq.reader.core.utils.PinyinUtils;

import java.text.Collator;

public class CollatorSectionIndexer extends DataSetObserver implements SectionIndexer {
	private String[] sections;
	protected CharSequence text;
	protected BaseAdapter adapter;
	private int length;
	private SparseIntArray positionCache;
	private Collator collator;

	public CollatorSectionIndexer(BaseAdapter adapter, CharSequence text) {
		this.adapter = adapter;
		this.text = text;
		length = text.length();
		sections = new String[length];
		for (int i = 0; i < length; i++) {
			sections[i] = Character.toString(this.text.charAt(i));
		}
		positionCache = new SparseIntArray(length);
		this.adapter.registerDataSetObserver(this);
		collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
	}

	public Object[] getSections() {
		return sections;
	}

	/**
	 * Only s1 is turned into pinyin, and only its first letter is compared with the section
	 * letter s2. Primary strength ignores case and accents.
	 */
	protected int compareKeys(String s1, String s2) {
		String py1 = PinyinUtils.toPinyin(s1);
		// Empty pinyin is compared as a space. Example: pinyin "abc" against section "A" compares
		// "a" with "A", which gives 0.
		return collator.compare(py1.length() == 0 ? " " : py1.substring(0, 1), s2);

	}

	public int getPositionForSection(int section) {
		SparseIntArray positionCache = this.positionCache;
		int savedOffset = 0;
		BaseAdapter adapter = this.adapter;
		// Section 0, a null adapter or null text returns 0, and a section past the end is clamped
		// to the last letter.
		if (adapter != null && text != null && section > 0) {
			if (section >= length) {
				section = length - 1;
			}
			int savedPosition;
			int start;
			int count = adapter.getCount();
			char fisrtChar = text.charAt(section);
			String targetSection = Character.toString(fisrtChar);
			savedPosition = positionCache.get(fisrtChar, Integer.MIN_VALUE);
			if (Integer.MIN_VALUE != savedPosition) {
				if (savedPosition >= 0) {
					return savedPosition;
				} else {
					start = -savedPosition;
				}
			} else {
				start = count;
			}
			// The previous letter's cached position, when present, becomes the lower bound.
			// Example: with 100 items and the previous letter cached at 40, the first probe is at
			// (100 + 40) / 2 = 70.
			if (section > 0) {
				int prevLetter = positionCache.get(text.charAt(section - 1), Integer.MIN_VALUE);
				if (prevLetter != Integer.MIN_VALUE) {
					savedOffset = Math.abs(prevLetter);
				}
			}
			int pos = (start + savedOffset) / 2;
			int end = 0;
			while (pos < start) {
				String name = adapter.getItem(pos).toString();
				if (name != null) {
					int c = compareKeys(name, targetSection);
					// A match moves the upper bound to pos so the search finds the first matching
					// item. A smaller key moves the lower bound past pos, and a larger key moves
					// the upper bound down.
					if (c == 0) {
						if (savedOffset == pos) {
							break;
						} else {
							start = pos;
							end = savedOffset;
						}
					} else if (c < 0) {
						savedOffset = pos + 1;
						// If the lower bound reaches count, every item sorts before the letter, so
						// count is returned and cached.
						if (savedOffset >= count) {
							pos = count;
							break;
						} else {
							end = pos + 1;
						}
					} else {
						start = pos;
						end = savedOffset;
					}
				} else {
					if (pos == 0) {
						break;
					}
					pos--;
					continue;
				}
				pos = (end + start) / 2;
				savedOffset = end;
			}
			positionCache.put(fisrtChar, pos);
			return pos;
		}
		return savedOffset;
	}

	/**
	 * Linear scan that returns the first section whose letter matches the item's key, or 0 when
	 * none matches.
	 */
	public int getSectionForPosition(int position) {
		String pos = adapter.getItem(position).toString();
		for (int i = 0; i < length; i++) {
			if (compareKeys(pos,Character.toString(text.charAt(i))) == 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Data changes can shift positions, so cached lookups are dropped.
	 */
	public void onChanged() {
		super.onChanged();
		positionCache.clear();
	}

	public void onInvalidated() {
		super.onInvalidated();
		positionCache.clear();
	}

}
