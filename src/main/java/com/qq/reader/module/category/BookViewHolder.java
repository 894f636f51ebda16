/*
 * Caches the views of one bookshelf-style row so an adapter can fill them without repeated
 * lookups; MarkAdapter creates one per inflated row and keeps it as the row's tag. The setters
 * write text, check state and tag visibility, while setTypeFromPath redraws the cover area when a
 * cover image cannot be shown.
 */
package com.qq.reader.module.category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;

public class BookViewHolder
{
	/**
	 * Holds -1 until storeTitleHash runs; after that it is the String hash of the last title
	 * stored.
	 */
	private int titleHash = -1;
	public CheckBox checkBox;
	public ImageView coverView;
	public TextView nameView;
	public TextView chapterView;
	public TextView typeView;
	//有声标签
	private ImageView tingTag;
	private ImageView privateTag;
	
	
	/**
	 * Every view is looked up once here; an id missing from the inflated layout leaves its field
	 * null.
	 */
	public BookViewHolder(View itemView)
	{
		coverView = (ImageView) itemView.findViewById(R.id.bookshelf_bookcover);
		nameView = (TextView) itemView.findViewById(R.id.bookshelf_bookname);
		chapterView = (TextView) itemView.findViewById(R.id.bookshelf_chaptername);
		checkBox = (CheckBox) itemView.findViewById(R.id.instand_icone);
		typeView = (TextView) itemView.findViewById(R.id.bookshelf_book_type);
		tingTag = (ImageView) itemView.findViewById(R.id.bookshelf_tingbook_tag);
		privateTag = (ImageView)itemView.findViewById(R.id.bookshelf_private_tag);
		
	}
	
	public void storeTitleHash(String title){
		this.titleHash = title.hashCode();
	}
	
	
	
	public void setName(String bookName)
	{
		this.nameView.setText(bookName);
	}
	
	public void setChapter(String chapter)
	{
		this.chapterView.setText(chapter);
	}
	
	public void setChecked(boolean check)
	{
		this.checkBox.setChecked(check);
	}
	
	public void setCheckBoxVisible(boolean visible)
	{
		// INVISIBLE rather than GONE keeps the box's space, so the row layout does not shift
		// between list modes.
		this.checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setPrivateTagVisible(boolean visible){
		if(visible){
			privateTag.setVisibility(View.VISIBLE);
		}else{
			privateTag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the text after the last dot as the format label, e.g. "novel.txt" gives "TXT". A null
	 * path, a path with no dot, or one ending in a dot such as "novel." falls back to the app
	 * name. Both branches show the label and reset the cover to the default image.
	 */
	public void setTypeFromPath(String path)
	{
		String type = null;
		if(path != null)
		{
			int pos = path.lastIndexOf(".");
			if(pos != -1)
			{
				type = path.substring(pos+1, path.length());
			}
		}
		
		if(type != null && type.length() > 0 )
		{
			this.typeView.setText(type.toUpperCase());
			this.typeView.setVisibility(View.VISIBLE);
			coverView.setImageResource(R.drawable.book_default_cover);
		}else
		{
			this.typeView.setVisibility(View.VISIBLE);
			coverView.setImageResource(R.drawable.book_default_cover);
			this.typeView.setText(ReaderApplication.getInstance().getString(R.string.app_name));
		}
	}
	
	/**
	 * 听书标签
	 */
	public void setTingTagVisible(boolean visible){
		if(visible){
			tingTag.setVisibility(View.VISIBLE);
		}else{
			tingTag.setVisibility(View.GONE);
		}
	}
	 
	public void hideType()
	{
		this.typeView.setVisibility(View.GONE);
	}
}
