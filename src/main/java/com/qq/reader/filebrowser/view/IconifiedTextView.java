/*
 * Row view for the file list: bindViews looks up the child views once after inflation, and setDate
 * fills them from a FileEntry and two drawables supplied by the adapter. setDate must not run
 * before bindViews, since the child fields start null.
 */
package com.qq.reader.filebrowser.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

public class IconifiedTextView extends RelativeLayout {
	
	private ImageView fileIcon;
	private ImageView icon;
	private TextView nameView;
	private TextView tipView;
	private TextView importedView;
	private TextView typeView;
	
	/**
	 * The adapter checks this to decide whether to clear the row's click listener.
	 */
	public ImageView getIcon() {
		return icon;
	}

	public IconifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconifiedTextView(Context context) {
		super(context);
	}

	public void bindViews() {
		fileIcon = (ImageView) findViewById(R.id.fileicon);
		icon = (ImageView) findViewById(R.id.instand_icone);
		nameView = (TextView) findViewById(R.id.filename);
		tipView = (TextView) findViewById(R.id.filetip);
		typeView = (TextView) findViewById(R.id.filetype_text);
		importedView = (TextView) findViewById(R.id.file_imported);
	}
	
	/**
	 * <p>Title:setDate
	 * <p>Description:为控件填充数据
	 *
	 * @param fileEntry 数据实体
	 * @param mStateIcon 状态图标
	 */
	public void setDate(FileEntry fileEntry, Drawable mStateIcon, Drawable fileIconDrawable) {
		
		// A state icon shows and hides the imported marker; with none, folders (2) and archives
		// (4) show neither, and other states, such as 3, show the imported marker.
		if(mStateIcon != null) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(mStateIcon);
			importedView.setVisibility(View.GONE);
		}else if (fileEntry.getState() == 2 || fileEntry.getState() == 4){
			icon.setVisibility(View.GONE);
			importedView.setVisibility(View.GONE);
		}else{
			icon.setVisibility(View.GONE);
			importedView.setVisibility(View.VISIBLE);
		}
		
		fileIcon.setImageDrawable(fileIconDrawable);
		
		nameView.setText(fileEntry.getDisplayName());
		tipView.setText(fileEntry.getTip());
		
		String type = fileEntry.getType();
		// The type label is hidden for a null or empty type.
		if(type != null && type.length() > 0){
			typeView.setVisibility(View.VISIBLE);
			typeView.setText(fileEntry.getType());
		}else{
			typeView.setVisibility(View.GONE);
		}
		
	}
}
