package com.qq.reader.common.mark;

/**
 * A bookmark or a note the reader puts inside a book: the book it belongs to (the book's mark
 * key), the position, the chapter (id = the chapter's number) and the text at the spot. A note
 * carries the reader's remark as well.
 */
public class UserMark extends Mark {
	public static final int TYPE_BOOKMARK = 0;
	public static final int TYPE_NOTE = 1;

	private long id = -1;
	private String bookKey;
	private int markType = TYPE_BOOKMARK;
	private String remark;

	/** The row id once stored, else -1. */
	public long getId() {
		return id;
	}

	public UserMark setId(long id) {
		this.id = id;
		return this;
	}

	/** The key of the book (Mark.getMarkId of the book) the mark is in. */
	public String getBookKey() {
		return bookKey;
	}

	public UserMark setBookKey(String bookKey) {
		this.bookKey = bookKey;
		return this;
	}

	public int getMarkType() {
		return markType;
	}

	public UserMark setMarkType(int markType) {
		this.markType = markType;
		return this;
	}

	public String getRemark() {
		return remark;
	}

	public UserMark setRemark(String remark) {
		this.remark = remark;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserMark)) {
			return false;
		}
		UserMark other = (UserMark) o;
		return id == other.id && getStartPoint() == other.getStartPoint()
				&& (bookKey == null ? other.bookKey == null : bookKey.equals(other.bookKey));
	}

	@Override
	public int hashCode() {
		return (int) (id ^ getStartPoint()) + (bookKey == null ? 0 : bookKey.hashCode());
	}
}
