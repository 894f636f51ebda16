/*
 * Wraps one category tab row: it sets the title from a category and switches the background and
 * text colors between the selected and normal states, and getGenreIndex maps the shown title back
 * to a position in a fixed genre list.
 */
package com.qq.reader.module.dicovery;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.module.dicovery.item.AudioCategoryItem;

public class GenreTabHolder {

	private TextView titleView;
	private LinearLayout layout;

	/**
	 * The order matters, because a title's position here plus one is the number getGenreIndex
	 * reports, so reordering the list changes the reported values.
	 */
	private String[] genres = {"玄幻","仙侠","都市","灵异","古代言情","现代言情","玄幻言情","仙侠奇缘"};

	public GenreTabHolder(View root){
		titleView = (TextView)root.findViewById(R.id.author_tab_title);
		layout = (LinearLayout)root.findViewById(R.id.author_tab_layout);
	}

	public void bind(AudioCategoryItem category){
		titleView.setText(category.getCategoryName());
	}

	/**
	 * select and deselect set the same two properties, so a row's look depends only on which of
	 * them was called last.
	 */
	public void select(){
		layout.setBackgroundResource(R.color.listen_tab_background_selected);
		Resources res = ReaderApplication.getInstance().getResources();
		int color = res.getColor(R.color.listen_tab_text_selected);
		titleView.setTextColor(color);
	}
	public void deselect(){
		layout.setBackgroundResource(R.color.listen_tab_background_normal);
		Resources res = ReaderApplication.getInstance().getResources();
		int color = res.getColor(R.color.listen_tab_text_normal);
		titleView.setTextColor(color);
	}

	// 1-based position of the title in the genre list, 0 when not found
	public int getGenreIndex(){
		if(!TextUtils.isEmpty(titleView.getText())){
			for(int i=0;i<genres.length;i++){
				if(titleView.getText().equals(genres[i])){
					return i + 1;
				}
			}
		}
		return 0;
	}
}
