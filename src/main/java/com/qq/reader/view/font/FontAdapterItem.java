/*
 * Row view for a list adapter that shows a text label and a check icon, which switches between a
 * checked drawable and an add-button drawable.
 */
package com.qq.reader.view.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * listview的adapter条目
 * */
public class FontAdapterItem extends RelativeLayout {
	TextView label;
	ImageView checkIcon = null;

	public FontAdapterItem(Context context) {
		super(context);
	}
	public FontAdapterItem(Context context, AttributeSet attr) {
		super(context,attr);
	}

	/**
	 * 设置字名字
	 * */
	public void setText(String str) {
		// A null string is ignored, so the label keeps its previous text.
		if (str != null) {
			label.setText(str);
		}
	}

	/**
	 * 是否选中
	 * 
	 * @param shown
	 *            选中为true
	 * */
	public void setChoice(boolean shown) {
		// Only the icon's background changes. The image resource and the visibility are left as
		// they are.
		if (shown) {
			checkIcon.setBackgroundResource(R.drawable.checkbox_on);
		} else {
			checkIcon.setBackgroundResource(R.drawable.sort_list_add_button);
		}
	}
}
