/*
 * Long-press book menu whose header shows a book's cover, name, author, progress, last-used time,
 * source and type badge above the menu rows. Callers fill the header through the setters and add
 * rows through the inherited addItem(). setMenuType() should come before setLastOperatorTime() and
 * setProgress(), because both read menuType when called. If the cover fails to load, a default
 * cover is shown with a badge taken from the file extension.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;

/***
 * 书架右键弹出菜单
 */
public class BookLinearMenu extends BaseLinearMenu {

	ImageView coverImage;
	TextView bookName;
	TextView coverName;
	TextView cpInfo;
	TextView authorText;
	TextView progressText;
	TextView lastOperatorTime;
	TextView bookTypeName;
	TextView bookDetailInfo;
	ImageView tingTag;
	/**
	 * When this is 4, the ting tag is shown and the ting/play-progress prefixes are used. Any
	 * other value gives the normal book layout.
	 */
	private int menuType;
	View headerView;

	public BookLinearMenu(Activity activity) {
		super(activity);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.bookstand_linear_menu_header_view, null);
		// The header is added before initAdapter, so it sits above the menu rows. Taps on it get
		// id -1 and are handled only by setHeaderClickListener.
		listView.addHeaderView(headerView);
		initAdapter();
		bookDetailInfo = (TextView) headerView.findViewById(R.id.book_detailinfo);
		coverImage = (ImageView) headerView.findViewById(R.id.book_cover);
		bookName = (TextView) headerView.findViewById(R.id.book_name);
		coverName=(TextView) headerView.findViewById(R.id.cover_name);
		authorText = (TextView) headerView.findViewById(R.id.book_author);
		progressText = (TextView) headerView.findViewById(R.id.book_progress);
		lastOperatorTime = (TextView) headerView
				.findViewById(R.id.book_lastoperator_time);
		bookTypeName = (TextView) headerView.findViewById(R.id.book_type_name);
		cpInfo = (TextView) headerView.findViewById(R.id.book_cp_info);
		tingTag=(ImageView) headerView.findViewById(R.id.bookshelf_tingbook_tag);
	}

	public void loadCover(final String rawUrl,final String fileName) {
		// Only the failure callback is overridden. On success the loaded image simply replaces
		// whatever the cover view held.
		ImageLoader.getInstance().displayImage(rawUrl, coverImage, ImageLoaderHelper.getLocalstoreImageOptions(),new ImageLoadListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				setBookType(fileName);
			}
		},1);
	}
	
	public void setCoverName(boolean visibiable,String name){
		if(visibiable){
			coverName.setVisibility(View.VISIBLE);
			coverName.setText(name);
		}else{
			coverName.setVisibility(View.GONE);
		}
	}
	public void setMenuType(int type){
		menuType = type;
		if (type == 4) {
			tingTag.setVisibility(View.VISIBLE);
		}else{
			tingTag.setVisibility(View.GONE);
		}
	}
	/**
	 * Derives the badge from the file extension. "story.epub" gives "EPUB" at 11dip. "story" or
	 * "story." have no extension, so the app name is shown at 6dip. Either way the default cover
	 * image is set.
	 */
	private void setBookType(String fileName) {
		String name = null;
		int index = -1;

		if (fileName != null) {
			index = fileName.lastIndexOf(".");
			if (index != -1) {
				name = fileName.substring(index + 1, fileName.length());
			}
		}

		if (name != null && name.length() > 0) {
			bookTypeName.setText(name.toUpperCase());
			bookTypeName.setVisibility(View.VISIBLE);
			bookTypeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		} else {
			bookTypeName.setVisibility(View.VISIBLE);
			bookTypeName.setText(ReaderApplication.getInstance().getString(R.string.app_name));
			bookTypeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
		}
		coverImage.setImageResource(R.drawable.book_default_cover);
	}

	public void setBookName(String name) {
		bookName.setText(name);
	}

	public void setLastOperatorTime(String time) {
		// The prefix is joined to time with no separator, so any spacing must come from the string
		// resource or the caller.
		String prefix = "";
		if (menuType == 4) {
			prefix = context.getResources().getString(R.string.ting_book_last_operator_time);
		}else{
			prefix  = context.getResources().getString(R.string.book_last_operator_time);
		}
		lastOperatorTime.setText(prefix + time);
	}

	public void setAuthor(String author) {
		// An empty author is shown as the anonymity string, after the author label.
		if (author.length() == 0) {
			author = ResourceUtil.getString(R.string.anonymity);
		}
		authorText.setText(ResourceUtil.getString(R.string.common_author_colon) + author);
	}

	public void setProgress(String progress) {
		String prefix = "";
		if (menuType == 4) {
			prefix = ResourceUtil.getString(R.string.play_progress);
		}else{
			prefix = ResourceUtil.getString(R.string.read_progress);
		}
		progressText.setText(prefix + progress);
	}

	public void setResource(String cpInfoText) {
		// A null or empty source falls back to the app name. In every case the line is made
		// visible.
		if (!(cpInfoText == null || cpInfoText.length() == 0)) {
			cpInfo.setText(ResourceUtil.getString(R.string.book_resource) + cpInfoText);
		}else{
			cpInfo.setText(ResourceUtil.getString(R.string.book_resource) + ReaderApplication.getInstance().getString(R.string.app_name));
		}
		cpInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * The same listener serves both the whole header and the detail-info view, so the caller
	 * cannot tell from the listener which one was tapped.
	 */
	public void setHeaderClickListener(View.OnClickListener listener) {
		headerView.setOnClickListener(listener);
		bookDetailInfo.setOnClickListener(listener);
	}
	 
	/**
	 * 设置详情可见
	 * */
	public void setDetailInfoVisible(boolean visibility){
		if(visibility){
			bookDetailInfo.setVisibility(View.VISIBLE);
		}else{
			bookDetailInfo.setVisibility(View.GONE);
		}
	}
}
