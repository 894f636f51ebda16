package com.qq.reader.common.download;

import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.utils.FileNameUtils;

/**
 * The download of one online book's file.
 */
public class DownloadBookTask extends DownloadTask {

	private long id;
	private String author;
	private int mDiscount;
	private String mDiscountEndtime;
	private String mDownloadInfo;
	private String displayName;
	private String coverUrl;
	private String extraInfo;
	private int downloadType;
	private long size = -1L;
	private int version;
	private String bookFormat = "";
	private volatile TaskStateEnum state = TaskStateEnum.Prepared;
	private String netChannelId = "";

	public DownloadBookTask(long id, String name, String filePath, String url) {
		super(name, filePath, url);
		this.id = id;
	}

	/**
	 * A book file to fetch from url into the books directory as "[name].[format]", the format
	 * being the extension of the file the url names ("qteb", "trial" ...). size is the file's
	 * length in bytes, -1 while unknown.
	 */
	public DownloadBookTask(long id, String name, String author, String displayName, String coverUrl,
			String extraInfo, String url, int downloadType, long size) {
		super(name, StoragePaths.booksDir + "/" + FileNameUtils.removeInvalidFileChars(new StringBuffer(String.valueOf(name)))
				+ "." + formatOf(url), url);
		this.id = id;
		this.author = author;
		this.displayName = displayName;
		this.coverUrl = coverUrl;
		this.extraInfo = extraInfo;
		this.downloadType = downloadType;
		this.size = size;
		this.bookFormat = formatOf(url);
	}

	private static String formatOf(String url) {
		String path = url == null ? "" : url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
	}

	/** The version of the book the file is; an older one is fetched again. */
	public int getVersion() {
		return version;
	}

	public void setNewVersion(int version) {
		this.version = version;
	}

	/** The file's format, the extension of its name ("qteb", "trial" ...). */
	public String getBookFormat() {
		return bookFormat;
	}

	/** The book id. */
	public long getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}

	/** The book's discount in percent, copied from its mark. */
	public int getmDiscount() {
		return mDiscount;
	}

	public void setmDiscount(int discount) {
		this.mDiscount = discount;
	}

	public String getmDiscountEndtime() {
		return mDiscountEndtime;
	}

	public void setmDiscountEndtime(String discountEndtime) {
		this.mDiscountEndtime = discountEndtime;
	}

	public String getmDownloadInfo() {
		return mDownloadInfo;
	}

	public void setmDownloadInfo(String downloadInfo) {
		this.mDownloadInfo = downloadInfo;
	}

	/** Where the download stands; BookDownloadManager moves it on. */
	public TaskStateEnum getState() {
		return state;
	}

	public void setState(TaskStateEnum state) {
		this.state = state;
	}

	/** The file is complete: fetched, being put in place or ready to open. */
	public boolean hasFinish() {
		return state == TaskStateEnum.Finished || state == TaskStateEnum.Installing
				|| state == TaskStateEnum.InstallCompleted;
	}

	/** The channel (stat parameters) the download was started from; "" when none. */
	public String getNetChannelId() {
		return netChannelId;
	}

	public void setNetChannelId(String netChannelId) {
		this.netChannelId = netChannelId;
	}
}
