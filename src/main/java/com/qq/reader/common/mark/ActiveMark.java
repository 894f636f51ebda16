/*
 * Holds one book's promotion: the book id and its start and end times are fixed when it is built,
 * while the image URL, link URL and text are set afterwards.
 */
package com.qq.reader.common.mark;

/**
 * A pushed promotion for one book, shown between its start and end time.
 */
public class ActiveMark {

	private long bookId;
	private long startTime;
	private long endTime;
	/**
	 * These three stay null until their setters are called, and no getter substitutes a default.
	 */
	private String imageUrl;
	private String linkUrl;
	private String content;

	public ActiveMark(long bookId, long startTime, long endTime) {
		this.bookId = bookId;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getBookId() {
		return bookId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
