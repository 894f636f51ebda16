/*
 * Popup menu with a header that shows a category name above the menu rows. The header is added
 * before initAdapter, so it comes first in the list. Taps on it carry id -1 and do not trigger the
 * item listener.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**带分类名称头部的弹出菜单
 * */
public class CategoryLinearMenu extends BaseLinearMenu {
	TextView categoryName;

	public CategoryLinearMenu(Activity activity) {
		super(activity);
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.category_linear_menu_header_view, null);
		listView.addHeaderView(headerView);
		categoryName = (TextView)headerView.findViewById(R.id.catrgory_name);
		initAdapter();
	}

	public void setCategoryName(CharSequence text){
		categoryName.setText(text);
	}
}
