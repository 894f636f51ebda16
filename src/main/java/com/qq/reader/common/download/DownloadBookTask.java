package com.qq.reader.common.download;

/**
 * The download of one online book's file.
 */
public class DownloadBookTask extends DownloadTask {

	private long id;

	public DownloadBookTask(long id, String name, String filePath, String url) {
		super(name, filePath, url);
		this.id = id;
	}

	/** The book id. */
	public long getId() {
		return id;
	}
}
