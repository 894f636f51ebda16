/*
 * Reading settings for the chapter comment layer that set layout mode 105 and a bottom margin
 * taken from a dimension resource.
 */
package com.qq.reader.readengine.kernel.layers;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.readengine.kernel.ReadSettings;

public class ChapterCommentLayer extends ReadSettings {
	
	public static final int discussCountHeight = ReaderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.read_endpage_comment_layer_discusscount_height);
	/**
	 * The popup height includes the discuss-count height; both are read once at class load through
	 * the application instance, which must already exist.
	 */
	public static final int popupLayerHeight =  discussCountHeight + ReaderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.read_endpage_comment_layer_popup_height);

	public ChapterCommentLayer(String basePath) {
		super(basePath);
		setLayoutMode(105);

		float val = ReaderApplication.getInstance().getResources().getDimension(R.dimen.readerpage_chapter_comment_line_margintop);
		setMarginBottom(val);
	}
}
