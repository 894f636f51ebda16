package com.qq.reader.common.mark;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.common.paths.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One book on the shelf: a local file (type 1) or an online book (book id above 0). Setters chain.
 */
public class Mark implements Parcelable, Cloneable {

	/** Category ids the shelf database seeds; user groups get ids above these. */
	public static final int CATEGORY_MAIN = 1;
	public static final int CATEGORY_HIDDEN = 2;
	public static final int CATEGORY_MERGED = 3;

	/** Passed where a mark type is asked for: marks of every type. */
	public static final int TYPE_ALL = -1;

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
	private int chapterId;
	private int chapterIndex;
	private long cloudSyncTime;
	private int discount;
	private String discountEndTime;
	private String downloadInfo;
	private int drm;
	private int encoding;
	private String extBookId;
	private String extraInfo;
	private String intro;
	private long lastModifyTime;
	private int lastReadChapter;
	private boolean local;
	private int loginStatus;
	private boolean mustSync;
	private long offset;
	private String percent;
	private String chapterName;
	private boolean recommend;
	private int totalChapters;
	private long vipFreeEndTime;
	private boolean audio;
	private boolean gravity;
	/** The book is complete (1) or still being written (0). */
	private int finishState;
	private String md5;
	private String channelConfig;
	/** The text at a bookmark's position. */
	private String content;
	/** Selection state in edit mode; not stored. */
	private boolean checked;
	private boolean autoPay;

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

	/** The book type is the mark's type: 1 local file, 2 online, 3 downloaded, 4 audio ... */
	public int getBookType() {
		return type;
	}

	/** The key the mark is stored under. */
	public String getBookKey() {
		return getMarkId();
	}

	public String getBookTitle() {
		return bookName;
	}

	/** The name the book is shown under. */
	public String getDisplayName() {
		return bookName;
	}

	/** The channel stat parameters the book was opened with (ChannelConfig). */
	public Mark setChannelConfig(String channelConfig) {
		this.channelConfig = channelConfig;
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

	/**
	 * The rank the shelf sorts by before the update time: 1 for a pinned mark, else 0.
	 */
	public int getSortType() {
		return topTime > 0 ? 1 : 0;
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

	public int getChapterId() {
		return chapterId;
	}

	public Mark setChapterId(int chapterId) {
		this.chapterId = chapterId;
		return this;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	/**
	 * An online book's chapter ids are their 1-based places, so moving an online mark to a chapter
	 * index moves its chapter id with it (OnlineProvider moves by index and matches by id).
	 */
	public Mark setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
		if (isOnlineBook()) {
			this.chapterId = chapterIndex;
		}
		return this;
	}

	public Mark setCloudSyncTime(long cloudSyncTime) {
		this.cloudSyncTime = cloudSyncTime;
		return this;
	}

	public int getDiscount() {
		return discount;
	}

	public Mark setDiscount(int discount) {
		this.discount = discount;
		return this;
	}

	public String getDiscountEndTime() {
		return discountEndTime;
	}

	public Mark setDiscountEndTime(String discountEndTime) {
		this.discountEndTime = discountEndTime;
		return this;
	}

	public String getDownloadInfo() {
		return downloadInfo;
	}

	public Mark setDownloadInfo(String downloadInfo) {
		this.downloadInfo = downloadInfo;
		return this;
	}

	public Mark setDrm(int drm) {
		this.drm = drm;
		return this;
	}

	public Mark setEncoding(int encoding) {
		this.encoding = encoding;
		return this;
	}

	public Mark setExtBookId(String extBookId) {
		this.extBookId = extBookId;
		return this;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public Mark setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public String getIntro() {
		return intro;
	}

	public Mark setIntro(String intro) {
		this.intro = intro;
		return this;
	}

	public Mark setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
		return this;
	}

	public int getLastReadChapter() {
		return lastReadChapter;
	}

	public Mark setLastReadChapter(int lastReadChapter) {
		this.lastReadChapter = lastReadChapter;
		return this;
	}

	public Mark setLocal(boolean local) {
		this.local = local;
		return this;
	}

	public Mark setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
		return this;
	}

	public Mark setMustSync(boolean mustSync) {
		this.mustSync = mustSync;
		return this;
	}

	public long getOffset() {
		return offset;
	}

	public Mark setOffset(long offset) {
		this.offset = offset;
		return this;
	}

	/**
	 * The reading position in the book file: the same value as the offset.
	 */
	public long getStartPoint() {
		return offset;
	}

	public Mark setStartPoint(long startPoint) {
		this.offset = startPoint;
		return this;
	}

	/**
	 * How far the reader has got, e.g. "12.5%".
	 */
	public String getPercent() {
		return percent;
	}

	public Mark setPercent(String percent) {
		this.percent = percent;
		return this;
	}

	/** The percent as shown, e.g. "12.5%". */
	public String getPercentStr() {
		return percent;
	}

	/** The text at the mark's position (a bookmark's or note's first line). */
	public String getContent() {
		return content;
	}

	public Mark setContent(String content) {
		this.content = content;
		return this;
	}

	/**
	 * The title of the chapter a chapter mark starts.
	 */
	public String getChapterName() {
		return chapterName;
	}

	public Mark setChapterName(String chapterName) {
		this.chapterName = chapterName;
		return this;
	}

	public Mark setRecommend(boolean recommend) {
		this.recommend = recommend;
		return this;
	}

	public int getTotalChapters() {
		return totalChapters;
	}

	public Mark setTotalChapters(int totalChapters) {
		this.totalChapters = totalChapters;
		return this;
	}

	/** Same count as setTotalChapters. */
	public Mark setChapterCount(int chapterCount) {
		return setTotalChapters(chapterCount);
	}

	/** Same count as getTotalChapters. */
	public int getChapterCount() {
		return totalChapters;
	}

	/** The newest chapter's id, which is its place: the chapter count. */
	public int getMaxChapterId() {
		return totalChapters;
	}

	/** The newest chapter's index: the chapter count. */
	public int getMaxChapterIndex() {
		return totalChapters;
	}

	/** The way the book is read, the mark's type (2 online, 4 audio ...). */
	public int getReadType() {
		return type;
	}

	/** An online mark whose chapter is past the book's newest chapter. */
	public boolean isOutDate() {
		return isOnlineBook() && totalChapters > 0 && chapterId > totalChapters;
	}

	public long getVipFreeEndTime() {
		return vipFreeEndTime;
	}

	/** Free for VIP members: the server sent an end time for it. */
	public boolean isVipFree() {
		return vipFreeEndTime > 0;
	}

	/** Free for a limited time: no discount price (0) until the discount's end time. */
	public boolean isLimitFree() {
		return discount == 0 && discountEndTime != null && discountEndTime.length() > 0;
	}

	/** When the limited free time ends, as the server sent it. */
	public String getLimitFreeEndTime() {
		return discountEndTime;
	}

	/** A local file has no chapter names of its own to show; its progress stands for them. */
	public boolean isChapterHidden() {
		return !isOnlineBook();
	}

	/** The reading progress as shown, e.g. "12.5%"; "" before the book was read. */
	public String getProgressText() {
		return percent == null ? "" : percent;
	}

	public Mark setVipFreeEndTime(long vipFreeEndTime) {
		this.vipFreeEndTime = vipFreeEndTime;
		return this;
	}

	public Mark setAudio(boolean audio) {
		this.audio = audio;
		return this;
	}

	public Mark setGravity(boolean gravity) {
		this.gravity = gravity;
		return this;
	}

	public boolean isFinished() {
		return finishState != 0;
	}

	public Mark setFinishState(int finishState) {
		this.finishState = finishState;
		return this;
	}

	public Mark setFinished(boolean finished) {
		this.finishState = finished ? 1 : 0;
		return this;
	}

	public Mark setMd5(String md5) {
		this.md5 = md5;
		return this;
	}

	/**
	 * A trial edition (only the first part of the book): its file, or the file its download info
	 * names, has the "trial" format.
	 */
	public boolean isTrialBook() {
		if (filePath != null && filePath.toLowerCase().endsWith(".trial")) {
			return true;
		}
		if (downloadInfo == null || downloadInfo.length() == 0) {
			return false;
		}
		try {
			String url = new JSONObject(downloadInfo).optString("downloadUrl");
			int query = url.indexOf('?');
			return (query >= 0 ? url.substring(0, query) : url).toLowerCase().endsWith(".trial");
		} catch (JSONException e) {
			return false;
		}
	}

	/** Where an online book's cover image is kept: "[books dir]/covers/[book id].jpg"; null for a local book. */
	public String getCoverPath() {
		if (bookId <= 0) {
			return null;
		}
		return StoragePaths.booksDir + "/covers/" + bookId + ".jpg";
	}

	/** A mark with the same values, to change without touching this one. */
	public Mark copy() {
		try {
			return (Mark) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Buy this book's next chapters automatically (the chapter buy dialog's choice).
	 */
	public void setAutoPay(boolean autoPay) {
		this.autoPay = autoPay;
	}

	public boolean getAutoPay() {
		return autoPay;
	}

	/** The reader went forward (true) or back to the mark's chapter. */
	private boolean forward = true;
	/** The chapter last read, and the chapter index an online read task loaded. */
	private int readChapterId;
	private int loadedChapterIndex;
	/** The price in coins of the chapter that must be bought, and how it is paid. */
	private int payInfo;
	private int payType;
	/** The chapter was bought through the auto-pay help, whose choice the mark takes next. */
	private boolean tsHelpPay;

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	public boolean isForward() {
		return forward;
	}

	public void setReadChapterId(int readChapterId) {
		this.readChapterId = readChapterId;
	}

	public int getLoadedChapterIndex() {
		return loadedChapterIndex;
	}

	public void setLoadedChapterIndex(int loadedChapterIndex) {
		this.loadedChapterIndex = loadedChapterIndex;
	}

	public int getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(int payInfo) {
		this.payInfo = payInfo;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public boolean isTsHelpPay() {
		return tsHelpPay;
	}

	public void setTsHelpPay(boolean tsHelpPay) {
		this.tsHelpPay = tsHelpPay;
	}

	/** The coupon the book's chapters are bought with, and its type (2 buys by coupon, 1 none). */
	private String couponId;
	private int couponType;
	/** Buy the next chapters with the coupon automatically (coupon type 2). */
	private boolean autoCoupon;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public boolean isAutoCoupon() {
		return autoCoupon;
	}

	public void setAutoCoupon(boolean autoCoupon) {
		this.autoCoupon = autoCoupon;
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
		dest.writeLong(offset);
		dest.writeInt(chapterId);
		dest.writeInt(chapterIndex);
		dest.writeString(percent);
		dest.writeString(downloadInfo);
		dest.writeInt(totalChapters);
		dest.writeInt(payInfo);
		dest.writeInt(payType);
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
			m.offset = in.readLong();
			m.chapterId = in.readInt();
			m.chapterIndex = in.readInt();
			m.percent = in.readString();
			m.downloadInfo = in.readString();
			m.totalChapters = in.readInt();
			m.payInfo = in.readInt();
			m.payType = in.readInt();
			return m;
		}

		@Override
		public Mark[] newArray(int size) {
			return new Mark[size];
		}
	};
}
