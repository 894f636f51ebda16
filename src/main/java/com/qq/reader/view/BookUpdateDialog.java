/*
 * Shows a small dialog whose label reports whether automatic book updates are on. Tapping the
 * container builds a tip dialog with a switch that writes the setting straight to AutoPayUtil,
 * shows that tip dialog and cancels this one. Because show() runs initView again, the label is
 * refreshed from the stored setting on every open.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.widget.CooperateSwitch;

public class BookUpdateDialog extends BaseDialog {
	public BookUpdateDialog(Activity activity) {
		this.activity = activity;
		initView();
	}

	/**
	 * Creates the dialog only on the first call, when dialog is null. Later calls reuse it, set
	 * the label again and replace the container's click listener.
	 */
	public void initView() {
		if (dialog == null) {
			createDialog(activity, null, R.layout.bookshelf_custom_view_top_dialog, 13, true,
					false);
		}
		View container = dialog.findViewById(R.id.container);
		TextView textOpen = (TextView) dialog.findViewById(R.id.tv_switch);
		// The label shows the stored setting; show() sets it again each time the dialog opens.
		if (AutoPayUtil.isBookUpdateOn()) {
			textOpen.setText(ResourceUtil.getString(R.string.book_update_opened));
		} else {
			textOpen.setText(ResourceUtil.getString(R.string.book_update_closee));
		}
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new tip dialog is built on every tap, so its switch always starts from the
				// current stored value.
				AlertDialogInterface autoPayTip = buildTipDialog();
				autoPayTip.show();
				dialog.cancel();
			}
		});
    }

	@Override
	public void show() {
		// Sets the label again before showing, so a change made with the tip dialog's switch
		// appears the next time this dialog opens.
		initView();
		super.show();
	}

	public AlertDialogInterface buildTipDialog() {
	    View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_book_update_tip, null);
        CooperateSwitch switchButton = (CooperateSwitch) view.findViewById(R.id.switch_button);
        switchButton.setChecked(AutoPayUtil.isBookUpdateOn());
        // Each toggle reports an event and saves the new value at once. There is no confirm step,
        // so the value stays saved even if the tip dialog is then closed with cancel.
        switchButton.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                EventMonitor.report("event_XA043", null);
                AutoPayUtil.setBookUpdateOn(true);
            } else {
                EventMonitor.report("event_XA044", null);
                AutoPayUtil.setBookUpdateOn(false);
            }
        });
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        return builder.setCustomView(view)
            .setTitleText(ResourceUtil.getString(R.string.menu_auto_update))
            .setNegativeButton(ResourceUtil.getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog, int which) {
                        // The anonymous listener has no hide() of its own, so this calls the
                        // enclosing BookUpdateDialog's hide(), not a method on the tip dialog
                        // passed in.
                        hide();
                    }
                })
            .create();
    }
}
