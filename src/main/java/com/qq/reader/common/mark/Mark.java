package com.qq.reader.common.mark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book on the shelf: a local file (type 1) or an online book (book id above 0). Setters chain.
 */
public class Mark implements Parcelable {

	/** Category ids the shelf database seeds; user groups get ids above these. */
	public static final int CATEGORY_MAIN = 1;
	public static final int CATEGORY_HIDDEN = 2;
	public static final int CATEGORY_MERGED = 3;

	private long bookId;
	private int type;
	private String bookName;
	private String author;
	private String filePath;
	private String coverUrl;
	private int categoryId = CATEGORY_MAIN;
	private long markTime;
	private long topTime;
	private boolean privateBook;
	private boolean hasNewContent;
	private long updateTime;
	private String lastChapterName;
	/** Selection state in edit mode; not stored. */
	private boolean checked;

	public Mark() {
	}

	/**
	 * The key the shelf stores the mark under: the book id for an online book, else the file path.
	 */
	public String getMarkId() {
		return bookId > 0 ? String.valueOf(bookId) : filePath;
	}

	public boolean isOnlineBook() {
		return bookId > 0;
	}

	public long getBookId() {
		return bookId;
	}

	public Mark setBookId(long bookId) {
		this.bookId = bookId;
		return this;
	}

	public int getType() {
		return type;
	}

	public Mark setType(int type) {
		this.type = type;
		return this;
	}

	public String getBookName() {
		return bookName;
	}

	public Mark setBookName(String bookName) {
		this.bookName = bookName;
		return this;
	}

	public String getAuthor() {
		return author;
	}

	public Mark setAuthor(String author) {
		this.author = author;
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public Mark setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public Mark setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
		return this;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public Mark setCategoryId(int categoryId) {
		this.categoryId = categoryId;
		return this;
	}

	public long getMarkTime() {
		return markTime;
	}

	public Mark setMarkTime(long markTime) {
		this.markTime = markTime;
		return this;
	}

	/** When the mark was pinned; 0 or less when it is not pinned. */
	public long getTopTime() {
		return topTime;
	}

	public Mark setTopTime(long topTime) {
		this.topTime = topTime;
		return this;
	}

	public boolean isPrivate() {
		return privateBook;
	}

	public Mark setPrivate(boolean privateBook) {
		this.privateBook = privateBook;
		return this;
	}

	public boolean hasNewContent() {
		return hasNewContent;
	}

	public Mark setHasNewContent(boolean hasNewContent) {
		this.hasNewContent = hasNewContent;
		return this;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public Mark setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
		return this;
	}

	public String getLastChapterName() {
		return lastChapterName;
	}

	public Mark setLastChapterName(String lastChapterName) {
		this.lastChapterName = lastChapterName;
		return this;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Mark)) {
			return false;
		}
		String id = getMarkId();
		return id != null && id.equals(((Mark) o).getMarkId());
	}

	@Override
	public int hashCode() {
		String id = getMarkId();
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(bookId);
		dest.writeInt(type);
		dest.writeString(bookName);
		dest.writeString(author);
		dest.writeString(filePath);
		dest.writeString(coverUrl);
		dest.writeInt(categoryId);
		dest.writeLong(markTime);
		dest.writeLong(topTime);
		dest.writeInt(privateBook ? 1 : 0);
		dest.writeInt(hasNewContent ? 1 : 0);
		dest.writeLong(updateTime);
		dest.writeString(lastChapterName);
	}

	public static final Creator<Mark> CREATOR = new Creator<Mark>() {
		@Override
		public Mark createFromParcel(Parcel in) {
			Mark m = new Mark();
			m.bookId = in.readLong();
			m.type = in.readInt();
			m.bookName = in.readString();
			m.author = in.readString();
			m.filePath = in.readString();
			m.coverUrl = in.readString();
			m.categoryId = in.readInt();
			m.markTime = in.readLong();
			m.topTime = in.readLong();
			m.privateBook = in.readInt() == 1;
			m.hasNewContent = in.readInt() == 1;
			m.updateTime = in.readLong();
			m.lastChapterName = in.readString();
			return m;
		}

		@Override
		public Mark[] newArray(int size) {
			return new Mark[size];
		}
	};
}
