/*
 * Wraps MarkDbHandler for the reading categories: it counts marks, lists categories, and adds,
 * renames or deletes them. Results of the change operations go out through the supplied Handler,
 * and addCategory also returns a flag. Message 20001 carries an error text in obj, 20005 follows a
 * successful add after 300 ms, 20002 carries the new name after a rename, and 20006 follows a
 * delete. Each check reads the category list fresh from the database, so nothing is cached here.
 */
package com.qq.reader.module.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dravovel.nyb.R;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager
{
	public static final String DEFAULT_ORIGINAL_NAME = ResourceUtil.getString(R.string.book_city_original);
	public static final String LOCAL_IMPORT_NAME = ResourceUtil.getString(R.string.local_import);
	public static final String BOOKLIST_PACKET_TO = ResourceUtil.getString(R.string.abs_base_booklist_packet_to);
	private Context context;
	private Handler handler;
	
	public CategoryManager(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Returns -1 when the database gives no list, so callers can tell a null result apart from an
	 * empty shelf of 0.
	 */
	public int countBooks() {
		List<Mark> list = MarkDbHandler.getInstance().getBookMarks();
		if(list != null){
			return list.size();
		}
		return -1;
	}
	
	public int countBookLists() {
		List<Mark> list = MarkDbHandler.getInstance().getBookListMarks();
		if(list != null){
			return list.size();
		}
		return -1;
	}
	
	public int countMarksByType(int type){
		// The main category count also includes merged marks, so the two types are counted as one.
		if(type == Mark.CATEGORY_MAIN){
			return MarkDbHandler.getInstance().getMarkCount(Mark.CATEGORY_MAIN) + MarkDbHandler.getInstance().getMarkCount(Mark.CATEGORY_MERGED);
		}else{
			return MarkDbHandler.getInstance().getMarkCount(type);
		}
		
	} 
	
	public ArrayList<MetroItem> getMetroItems()
	{
		return MarkDbHandler.getInstance().getMetroItems();
	}
	
	/**
	 * Drops the hidden and merged entries and keeps the rest in their original order.
	 */
	public ArrayList<MetroItem> getVisibleMetroItems(){
		ArrayList<MetroItem> items = MarkDbHandler.getInstance().getMetroItems();
		ArrayList<MetroItem> visibleItems = new ArrayList<MetroItem>();
		for(MetroItem item : items){
			if((item.getId() != Mark.CATEGORY_HIDDEN) && (item.getId() != Mark.CATEGORY_MERGED)){
				visibleItems.add(item);
			}
		}
		return visibleItems;
	}
	
	/**
	 * 添加阅读分类
	 */
	public boolean addCategory(String categoryName)
	{
		// Returns true only when the name is non-empty, not already used and the insert succeeds;
		// every other path posts a 20001 message with the matching error text.
		boolean ret = false;
		if (categoryName != null && categoryName.length() != 0)
		{
			boolean duplicate = false;
			ArrayList<MetroItem> items = MarkDbHandler.getInstance().getMetroItems();
			for (MetroItem item : items)
			{
				// Duplicates are checked here against getName; renameCategory checks
				// getDisplayName instead.
				if (item.getName().equals(categoryName))
				{
					duplicate = true;
					break;
				}
			}
			
			if (!duplicate)
			{
				if (MarkDbHandler.getInstance().addCategory(categoryName))
				{
					int what = 20005;
					Message msg = Message.obtain();
					msg.what = what;
					// The success message is delayed by 300 ms, while the error messages go out at
					// once.
					handler.sendMessageDelayed(msg, 300);
					ret = true;
				}
				else
				{
					int what = 20001;
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = context.getResources().getString(R.string.toast_catgory_error);
					handler.sendMessage(msg);
				}
			}
			else
			{
				//重名
				int what = 20001;
				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = context.getResources().getString(R.string.toast_catgory_duplicate);
				handler.sendMessage(msg);
			}
		}
		else
		{
			int what = 20001;
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = context.getResources().getString(R.string.toast_catgory_null_name);
			handler.sendMessage(msg);
		}
		return ret;
	}
	
	/**
	 * 重新命名阅读分类
	 * @param oldName
	 * @param newName
	 */
	public void renameCategory(String oldName, String newName)
	{
		// A null or empty new name is rejected before the database is read.
		if (newName != null && newName.length() != 0)
		{
			boolean duplicate = false;
			ArrayList<MetroItem> items = MarkDbHandler.getInstance().getMetroItems();
			for (MetroItem item : items)
			{
				// A new name equal to any current display name, including the category's own,
				// counts as a duplicate.
				if (item.getDisplayName().equals(newName))
				{
					duplicate = true;
					break;
				}
			}
			
			if (duplicate)
			{
				int what = 20001;
				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = context.getResources().getString(R.string.toast_catgory_duplicate);
				handler.sendMessage(msg);

			}
			else
			{
				if (MarkDbHandler.getInstance().renameCategory(oldName, newName))
				{
					int what = 20002;
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = newName;
					handler.sendMessage(msg);
					
				}
				else
				{
					int what = 20001;
					Message msg = Message.obtain();
					msg.what = what;
					msg.obj = context.getResources().getString(R.string.toast_catgory_error);
					handler.sendMessage(msg);
				}
			}
		}
		else
		{
			int what = 20001;
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = context.getResources().getString(R.string.toast_catgory_null_name);
			handler.sendMessage(msg);

		}
	}
	
	/**
	 * 删除阅读分类
	 * @param markName
	 */
	public void deleteCategory(String markName)
	{
		// A null or empty name returns without any message, so the caller gets no feedback in that
		// case.
		if(markName != null && markName.length() != 0){		
			if(MarkDbHandler.getInstance().deleteCategory(markName)){ 
				int what = 20006;//删除成功更改UI
				Message msg = Message.obtain();
				msg.what = what;
				handler.sendMessage(msg);
			}else{
				int what = 20001;//失败
				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = context.getResources().getString(R.string.toast_catgory_error);
				handler.sendMessage(msg);
			}
		}	
	}
	
}
