/*
 * Holds one row of the file browser: a file name, display name, tip, type string and an integer
 * state, plus a sort key computed once from the name by PinyinUtils in the constructor. Entries
 * order themselves by comparing those sort keys with a US-locale Collator, so sorting uses the
 * precomputed key rather than the raw name.
 */
package com.qq.reader.filebrowser.view;

import com.qq.reader.core.utils.PinyinUtils;

import java.io.File;
import java.text.Collator;
import java.util.Locale;

public class FileEntry implements Comparable{
	private Collator collator = Collator.getInstance(Locale.US);
	
	private String displayName;
	private String tip = "";
	private int index;
	//file's name
	private String fileName = "";
	private String type = "";
	private boolean checked = false;
	public File file = null;
	
	/**
	 * State codes as the adapter uses them: 0 unchecked, 1 checked, 2 folder, 3 set when an item
	 * is added, 4 archive.
	 */
	private int state;
	//key derived from fileName, used to sort
	private String sortKey;
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getFileName() {
		return fileName;
	}
	

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public String getTip() {
		return tip;
	}

	@Override
	public String toString() {
		return fileName;
	}

	public String getType() {
		return type;
	}
	
	public FileEntry(String name, int state, String tip, String type){
		this.state = state;
		this.fileName = name;
		// 字典序排序的key，用来充当字符串的排序规则
		this.sortKey = PinyinUtils.toSortKey(fileName);
		this.tip = tip;
		this.type = type;
	}

	@Override
	public int compareTo(Object another) {
		// The cast means comparing against anything that is not a FileEntry throws
		// ClassCastException.
		return compareSortKey((FileEntry)another);
	}

	public int compareSortKey(FileEntry another) {
		if (fileName == null){
			throw new IllegalArgumentException();
		}
		
		return collator.compare(sortKey,another.getSortKey());
	}
	
	public String getSortKey() {
		return sortKey;
	}
}
