/*
 * Shows the app-update dialogs from one lazily created instance: a normal install prompt, a forced
 * update whose every way out, its update button included, ends in System.exit(0), and a prompt
 * before downloading without Wi-Fi. Each public show method stores the given context, builds a
 * fresh dialog into the shared dialog field and shows it. Version, size and notes come from static
 * fields on AutoPayUtil, and the buttons that proceed call UpgradeManager.onUpgradeEvent with the
 * stored context.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.upgrade.UpgradeManager;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.ReaderTextView;

public class UpdateDialogManager {
	
	/**
	 * Overwritten by each show call and read by the button listeners only when clicked, so a
	 * dialog still on screen uses the context of the latest show call, not the one it was built
	 * with.
	 */
	private Context context;

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile UpdateDialogManager instance;

	private AlertDialogInterface dialog;
	
	private UpdateDialogManager(){
	}
	

	public static UpdateDialogManager getInstance() {
		if (instance == null) {
			synchronized (UpdateDialogManager.class) {
				if (instance == null) {
					instance = new UpdateDialogManager();
				}
			}
		}
		return instance;
	}
	
	
	public void showUpdateDialog(Context context) {
		this.context = context;
		// Code 1 builds the forced dialog and 2 the install dialog; any other value returns
		// without showing anything, though the context has already been stored.
		if (AutoPayUtil.updateCode == 1) {
			buildForceUpdateDialog();
		} else {
			if (AutoPayUtil.updateCode != 2) {
				return;
			}
			buildInstallDialog();
		}
		dialog.show();
	}

	public void showInstallDialog(Context context) {
		this.context = context;
		buildInstallDialog();
		dialog.show();
	}
	
	public void showNoWifiDownloadDialog(Context context){
		this.context = context;
		buildNoWifiDialog();
		dialog.show();
	}

	private synchronized void buildInstallDialog() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_install, null);
		ReaderTextView packageNameTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_version);
		ReaderTextView apkSizeTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_apk_size);
		ReaderTextView updateInfoTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_version_info);

		packageNameTV.setText(String.format(
				ResourceUtil.getString(R.string.update_version_new_code),
				getVersionName()));
		apkSizeTV.setText(String.format(
				ResourceUtil.getString(R.string.update_apk_size), getApkSizeText()));
		updateInfoTV.setText(AutoPayUtil.updateInfo);

		dialog = new AlertDialogWrapper.Builder(context)
				.setTitle(R.string.dialog_install_note_title)
				.setNegativeButton(context.getString(R.string.update_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UpgradeManager.getInstance().onUpgradeEvent(
										UpdateDialogManager.this.context,
										0);
								// updateUrl is cleared only on this path; the neutral button
								// leaves it set.
								AutoPayUtil.updateUrl = null;
							}
						})
				.setNeutralButtonText(context.getString(R.string.next_toast),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCustomView(contentView).create();
		// Tapping outside dismisses this prompt; the forced dialog sets no such option.
		dialog.setCanceledOnTouchOutside(true);

	}
	

	
	private synchronized void buildForceUpdateDialog() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_install, null);
		ReaderTextView packageNameTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_version);
		ReaderTextView apkSizeTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_apk_size);
		ReaderTextView updateInfoTV = (ReaderTextView) contentView
				.findViewById(R.id.tv_version_info);

		packageNameTV.setText(String.format(
				ResourceUtil.getString(R.string.update_version_new_code),
				getVersionName()));
		apkSizeTV.setText(String.format(
				ResourceUtil.getString(R.string.update_apk_size), getApkSizeText()));
		updateInfoTV.setText(AutoPayUtil.updateInfo);

		dialog = new AlertDialogWrapper.Builder(context)
				.setTitle(R.string.dialog_install_note_title)
				.setNegativeButton(context.getString(R.string.update_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UpgradeManager.getInstance().onUpgradeEvent(
										UpdateDialogManager.this.context,
										0);
								// Exit follows the upgrade call directly, so even this button
								// never returns the user to the running app.
								System.exit(0);
							}
						}).setCustomView(contentView).create();
		// Cancel and the back key both end the process, and the back press is consumed, so the
		// forced dialog offers no way to dismiss it and keep the app running.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.exit(0);
					return true;
				}
				return false;
			}
		});

	}
	
	private void buildNoWifiDialog() {

		dialog = new AlertDialogWrapper.Builder(context)
				.setTitle(R.string.hint)
				.setTitleText(
						context.getString(R.string.no_wifi_download))
				.setNegativeButton(
						context.getString(R.string.continue_download),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Passes 2, not the 0 the update buttons send; the neutral and
								// cancel handlers of this dialog do nothing.
								UpgradeManager.getInstance().onUpgradeEvent(
										UpdateDialogManager.this.context,
										2);
							}
						})
				.setNeutralButtonText(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogfinal,
									int which) {
							}
						}).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	

	private String getVersionName() {
		String versionName = "";
		if (AutoPayUtil.updateVersion != null) {
			String[] split = AutoPayUtil.updateVersion.split("_");
			// Example: "pkg_1.2.3_x" splits into three parts and gives "1.2.3", five characters
			// long; "pkg_1.2" gives an empty string because its second part has only three, as do
			// null and a value without an underscore.
			if (split.length >= 2 && split[1].length() >= 5) {
				versionName = split[1];
			}
		}
		return versionName;
	}

	private String getApkSizeText() {
		// Turns the byte count in updateApkSize into a readable size with a unit, using the stored
		// context for locale.
		return android.text.format.Formatter.formatFileSize(context, AutoPayUtil.updateApkSize);
	}
}
