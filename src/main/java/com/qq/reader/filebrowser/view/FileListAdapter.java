/*
 * Adapts a list of FileEntry rows for a list view: getView inflates or reuses an IconifiedTextView
 * and fills it with the entry, a state icon from getStateIcon and a file icon from getFileIcon.
 * Each entry's integer state drives the row: 0 and 1 toggle on tap and are reported to the
 * OnItemCheckListener, 2 and 4 show an arrow, and setItemState moves a matched entry to 3 or back
 * to 0. Checkbox, arrow and folder drawables are cached in WeakReferences, and fast-scroll
 * sections come from a CollatorSectionIndexer.
 */
package com.qq.reader.filebrowser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dravovel.nyb.R;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.filebrowser.CollatorSectionIndexer;

import java.lang.ref.WeakReference;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements SectionIndexer{
	
	private ToastHelper itemHelper = null;
	
	public ToastHelper getItemHelper() {
		return itemHelper;
	}
	
	/**
	 * Takes the first entry whose display name or file path equals bookName; an empty list or no
	 * match returns without broadcasting or changing anything. On a match it broadcasts
	 * appCategoryGotoAction with PushConfig.pushTitle as the receiver permission, sets state 3
	 * when isAdd or 0 otherwise, and refreshes the list.
	 */
	public void setItemState(String bookName , boolean isAdd){
		FileEntry entry = null;
		if (getCount() > 0){
			for (FileEntry e : items){
				if((e.getDisplayName() != null && e.getDisplayName().equals(bookName)) || 
					(e.getFile() != null && bookName.equals(e.getFile().getPath())) ){
					entry = e;
					break;
				}
			}
		}else{
			return;
		}
		if(entry == null){
			return;
		}else{
			Intent mIntent = new Intent(ReaderConfig.appCategoryGotoAction);
			context.getApplicationContext().sendBroadcast(mIntent, PushConfig.pushTitle);
			if (isAdd){
				entry.setState(3);
			}else{
				entry.setState(0);
			}
			this.notifyDataSetChanged();
		}
	}
	
	private Context context;
	private List<FileEntry> items;
	private CollatorSectionIndexer indexer;
	
	/**
	 * <p>Title:setItems
	 * <p>Description:设置数据
	 *
	 * @param items
	 */
	public void setItems(List<FileEntry> items){
		// Only swaps the list reference; the caller must call notifyDataSetChanged for the view to
		// redraw.
		this.items = items;
	}
	/** Remember our context so we can use it when constructing views. */
	public FileListAdapter(Context context, List<FileEntry> items) {
		this.context = context;
		this.items = items;
		// The section alphabet is a space, digits 1 to 9, then lower- and upper-case letters.
		indexer = new CollatorSectionIndexer(this, " 123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FileEntry fileEntry = items.get(position);
		
		IconifiedTextView btv;
		final int state = fileEntry.getState();
		
		// bindViews runs only on fresh inflation; a recycled view already holds its looked-up
		// children.
		if(convertView == null){		
			btv = (IconifiedTextView)LayoutInflater.from(context).inflate(R.layout.localbook_list_item, parent, false);
			btv.bindViews();
			
			btv.setDate(fileEntry, getStateIcon(state), this.getFileIcon(fileEntry));
		}else{
			btv = (IconifiedTextView) convertView;
			btv.setDate(fileEntry, getStateIcon(state), this.getFileIcon(fileEntry));
		}
		
		// Only states 0 and 1 toggle. The listener keeps the state read at bind time, and
		// notifyDataSetChanged rebinds the row, so a tap on 0 sets 1, the rebind installs a
		// listener holding 1, and the next tap sets 0.
		if(state == 0 || state == 1){
			btv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = true;
					if(state == 0){
						fileEntry.setState(1);
					}else{
						fileEntry.setState(0);
						isChecked = false;
					}
					notifyDataSetChanged();
					if (listener != null){
						listener.onItemCheck(fileEntry, isChecked);
					}
				}
			});
		}else{
			// Other states drop the click listener so a recycled row that was checkable stops
			// responding.
			if(btv.getIcon() != null){
				btv.setOnClickListener(null);
				btv.setClickable(false);
			}
		}
		
		return btv;
	}
	
	private WeakReference<Drawable> folderIcon;
	private WeakReference<Drawable> checkedIcon;
	private WeakReference<Drawable> uncheckedIcon;
	private WeakReference<Drawable> arrowIcon;
	/**
	 * <p>Title:getFileIcon
	 * <p>Description:得到文件图标
	 *
	 * @param fileEntry
	 */
	public Drawable getFileIcon(FileEntry fileEntry) {
		int state = fileEntry.getState();
		Drawable drawable = null;
		
		// States 0, 1 and 3 get the document icon for the type, 2 the folder icon, 4 the archive
		// icon; any other state returns null.
		switch (state) {
		case 0:
		case 1:
		case 3:
			drawable = getDocumentIcon(fileEntry.getType());
			break;
		case 2:
			// Reloads the folder drawable when never loaded or already collected; if loading
			// yields null, the archive icon for the type is used instead.
			if(folderIcon == null || folderIcon.get() == null){
				Drawable d = context.getResources().getDrawable(R.drawable.netdisk_icon_folder);
				if(d != null){
					folderIcon = new WeakReference<Drawable>(d);
				}else{
					// no folder icon available, fall back to the archive icon
					drawable = getArchiveIcon(fileEntry.getType());
					break;
				}
			}
			drawable = folderIcon.get();
			break;
		case 4:
			drawable = getArchiveIcon(fileEntry.getType());
			break;
		}
		
		
		return drawable;
	}
	/** 
	*  getStateIcon 获取当前文件状态对应的图标
	*/
	public Drawable getStateIcon(int state){
		// State 3 and unknown states return null, which makes setDate show the imported marker; a
		// null drawable from resources also ends in null.
		switch (state) {
		case 0://文件的默认状态 
			if(uncheckedIcon == null || uncheckedIcon.get() == null){
				Drawable drawable = context.getResources().getDrawable(R.drawable.checkbox_off);
				if(drawable != null){
					uncheckedIcon = new WeakReference<Drawable>(drawable);
				}else{
					break;
				}
			}
			return uncheckedIcon.get();
		case 1://文件的检出状态
			if(checkedIcon == null || checkedIcon.get() == null){
				Drawable drawable = context.getResources().getDrawable(R.drawable.checkbox_on);
				if(drawable != null){
					checkedIcon = new WeakReference<Drawable>(drawable);
				}else{
					break;
				}
			}
			return checkedIcon.get();
		case 4://压缩文件的状态
			if(arrowIcon == null || arrowIcon.get() == null){
				Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_right_grey);
				if(drawable != null){
					arrowIcon = new WeakReference<Drawable>(drawable);
				}else{
					break;
				}
			}
			return arrowIcon.get();
		case 2://文件夹的状态 
			if(arrowIcon == null || arrowIcon.get() == null){
				Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_right_grey);
				if(drawable != null){
					arrowIcon = new WeakReference<Drawable>(drawable);
				}else{
					break;
				}
			}
			return arrowIcon.get();
		default://其他状态 
			return null;
		}
		
		return null;
	}
	
	// The list's fast-scroll index comes from the collator indexer built in the constructor.
	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

	private OnItemCheckListener listener;
	
	/**
	 * With no listener set, taps still toggle the entry's state.
	 */
	public void setItemListener(OnItemCheckListener l){
		listener = l;
	}
	
	/**
	 * rar and zip get their own icons, every other type the generic compressed icon; nothing is
	 * cached here.
	 */
	private Drawable getArchiveIcon(String type) {
		int id = R.drawable.netdisk_icon_compressed;
		if("rar".equals(type)){
			id = R.drawable.netdisk_icon_rar;
		}else if("zip".equals(type)){
			id = R.drawable.netdisk_icon_zip;
		}
		Drawable d = context.getResources().getDrawable(id);
		
		return d;
	}
	
	/**
	 * Unmatched types, including null, fall back to the unknown icon.
	 */
	private Drawable getDocumentIcon(String type){
		int id = R.drawable.netdisk_icon_unknow;
		if("txt".equals(type)){
			id = R.drawable.netdisk_icon_txt;
		}else if("pdf".equals(type)){
			id = R.drawable.netdisk_icon_pdf;
		}else if("word".equals(type)){
			id = R.drawable.netdisk_icon_word;
		}else if("excel".equals(type)){
			id = R.drawable.netdisk_icon_excel;
		}else if("ppt".equals(type)){
			id = R.drawable.netdisk_icon_ppt;
		}else if("epub".equals(type)){
			id = R.drawable.netdisk_icon_epub;
		}else if("umd".equals(type)){
			id = R.drawable.netdisk_icon_umd;
		}else if("teb".equals(type)){
			id = R.drawable.netdisk_icon_teb;
		}else if("chm".equals(type)){
			id = R.drawable.netdisk_icon_chm;
		}
		Drawable d = context.getResources().getDrawable(id);
		
		return d;
	}
}
