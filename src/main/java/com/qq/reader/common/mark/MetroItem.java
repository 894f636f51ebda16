package com.qq.reader.common.mark;

/**
 * One shelf category (group) as stored by MarkDbHandler.
 */
public class MetroItem {

	private int id;
	private String name;
	/** How many books the category holds. */
	private int count;

	public MetroItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name shown to the user; the stored name is shown as it is. */
	public String getDisplayName() {
		return name == null ? "" : name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
