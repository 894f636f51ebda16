package com.qq.reader.common.download;

/**
 * One file download: what is fetched and where it goes.
 */
public abstract class DownloadTask {

	protected String name;
	protected String filePath;
	protected String url;

	public DownloadTask(String name, String filePath, String url) {
		this.name = name;
		this.filePath = filePath;
		this.url = url;
	}

	/** The title shown for the download. */
	public String getName() {
		return name;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getUrl() {
		return url;
	}
}
