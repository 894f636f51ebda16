/*
 * Builds a confirmation dialog for removing one category, showing its display name between two
 * fixed strings. Confirming calls the registered OnRemoveListener with the item and then dismisses
 * the dialog; cancelling only dismisses it.
 */
package com.qq.reader.module.category;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.view.BaseDialog;

public class RemoveCategoryDialog extends BaseDialog
{
	TextView nameView;
	TextView cancelView;
	TextView confirmView;
	
	OnRemoveListener listener;
	
	
	public RemoveCategoryDialog(final Activity activity, final MetroItem item)
	{
		super();
		
		// The view setup runs only while the inherited dialog field is still null.
		if (dialog == null)
		{
			initDialog(activity, null, R.layout.category_dialog_remove, true, false, true);
			dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
			nameView = (TextView) dialog.findViewById(R.id.text_op_name);
			StringBuffer concatText = new StringBuffer();
			concatText.append(activity.getResources().getString(R.string.txt_catgory_one_remove_1));
			concatText.append(item.getDisplayName());
			concatText.append(activity.getResources().getString(R.string.txt_catgory_one_remove_2));
			nameView.setText(concatText.toString());
			
			confirmView = (TextView) dialog.findViewById(R.id.sureButton);
			confirmView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// setListener must have been called before the confirm button is tapped, since
					// listener is read here without a check.
					listener.onRemove(item);
					dismiss();
				}
			});
			
			cancelView = (TextView) dialog.findViewById(R.id.cancelButton);
			cancelView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
	}
	
	public void setListener(OnRemoveListener listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * Receives the MetroItem the dialog was built for once removal is confirmed.
	 */
	public interface OnRemoveListener
	{
		void onRemove(MetroItem item);
	}
}
