package com.qq.reader.readengine.kernel.layers;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.readengine.kernel.ReadSettings;

/**
 * Layer settings for a chapter advertisement: holds the laid-out line texts, their offsets and an
 * extra line count.
 */
public class ChapterAdvLayer extends ReadSettings {
	private String[] lineTexts;
	private int[] lineOffsets;
	private int extraLines;
	private String[] internalBookId;
	private int[] displayPageId;
	private float topOffset;

	public ChapterAdvLayer(String basePath) {
		super(basePath);
		setLayoutMode(104);
		// Text size is one more than the line-height dimension in pixels, e.g. 24.0 gives 25.0.
		setTextSize(1.0F + ReaderApplication.getInstance().getResources().getDimension(R.dimen.readerpage_chapter_adv_line_height));

		// The bottom margin is taken from the line_margintop dimension.
		float val = ReaderApplication.getInstance().getResources().getDimension(R.dimen.readerpage_chapter_adv_line_margintop);
		setMarginBottom(val);
	}
	
	public int getExtraLines() {
		return this.extraLines;
	}
	
	public void setExtraLines(int lines) {
		this.extraLines = lines;
	}
	
	public String[] getLineTexts() {
		return this.lineTexts;
	}
	
	public void setLineTexts(String[] lineTexts) {
		this.lineTexts = lineTexts;
	}
	
	public int[] getLineOffsets() {
		return this.lineOffsets;
	}
	
	public void setLineOffsets(int[] offsets) {
		this.lineOffsets = offsets;
	}

	/**
	 * The ad position ids the chapter ad is requested for.
	 */
	public String[] getInternalBookId() {
		return this.internalBookId;
	}

	public void setInternalBookId(String[] ids) {
		this.internalBookId = ids;
	}

	/**
	 * The ad styles the chapter ad may be shown in.
	 */
	public int[] getDisplayPageId() {
		return this.displayPageId;
	}

	public void setDisplayPageId(int[] ids) {
		this.displayPageId = ids;
	}

	/**
	 * The distance in pixels from the page top to the ad card, as laid out.
	 */
	public float getTopOffset() {
		return this.topOffset;
	}

	public void setTopOffset(float offset) {
		this.topOffset = offset;
	}
}
