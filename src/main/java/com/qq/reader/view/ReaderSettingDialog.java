/*
 * Builds and drives the reading page's full-screen settings dialog, persisting each choice through
 * AutoPayUtil, ReaderSettings or the book's Mark. The constructor inflates the layout once,
 * matches its size to the host window and runs one setup method per setting group. Each setup
 * method looks up its radio buttons, checks the button for the stored value through a matching
 * init method, and only then attaches a listener that writes later changes back. refresh(isOnline)
 * shows or hides sections for the current book and device, seeds the auto-buy choice from the
 * Mark, and then shows the dialog. Listeners that change layout or paging also set needRefresh on
 * the host ReaderPageActivity.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.DeviceUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.cservice.onlineread.OnlineProvider;
import com.qq.reader.module.bookchapter.online.ChapterSyncManager2;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.readengine.textmetrics.LineSpacing;
import com.tencent.mars.xlog.Log;

public class ReaderSettingDialog extends BaseDialog{

	private View titleBar;
	private RadioGroup lineSpacingGroup;
	private View lineSpacingPart;
	private RadioGroup turnPageGroup;
	private RadioGroup doublePageGroup;
	private View doublePagePart;
	private RadioButton doublePageOpenButton;
	private RadioButton doublePageCloseButton;

	private RadioGroup slideLightGroup;
	private View slideLightPart;
	private RadioButton slideLightOpenButton;
	private RadioButton slideLightCloseButton;

	private RadioGroup pressLeftGroup;
	private RadioButton pressLeftOpenButton;
	private RadioButton pressLeftCloseButton;

	private RadioGroup volumeKeyGroup;
	private RadioButton volumeKeyOpenButton;
	private RadioButton volumeKeyCloseButton;
	private View keyPart;

	private RadioGroup fullScreenGroup;
	private RadioButton fullScreenOpenButton;
	private RadioButton fullScreenCloseButton;
	private View fullScreenPart;
	private LineSpacingListener lineSpacingListener;

	/**
	 * 自动购买选项
	 */
	private RadioGroup autoBuyGroup;
	private RadioButton autoBuyEnableButton;
	private RadioButton autoBuyDisableButton;
	private View autoBuyLayout;

	private LinearLayout navigationPart;
	private RadioGroup navigationGroup;
	private RadioButton navigationOpenButton;
	private RadioButton navigationCloseButton;
	private View middleTurnPagePart;

	private OnlineProvider onlineReadService;
	private ChapterSyncManager2 chapterInfo;

	private RadioGroup screenProtectGroup;
	private RadioButton screenProtectSystemButton;
	private RadioButton screenProtectNoneButton;
	private RadioButton screenProtect1MinButton;
	private RadioButton screenProtect3MinButton;
	private RadioButton screenProtect5MinButton;
	private RadioButton screenProtect10MinButton;

	/** 无动画 */
	private RadioButton turnPageNoneButton;
	/** 滑动 */
	private RadioButton turnPageSlideButton;
	private RadioButton turnPageCursorOtherButton;
	private RadioButton turnPagePageButton;
	/**
	 * Pixel line gaps sent to the spacing listener and AutoPayUtil; initLineSpacing replaces these
	 * starting values with dimension resources before any listener can read them.
	 */
	public int lineSpacingSmall = 0;
	public int lineSpacingNormal = 3;
	public int lineSpacingBig = 6;

	Activity activity;

	/**
	 * Set only when the host activity is a ReaderPageActivity; the double-page and turn-page
	 * handlers skip page reloading while it is null.
	 */
	ReaderPageActivity readerActivity = null;
	/**
	 * Created on the first double-page warning and then reused, its text replaced, so repeated
	 * taps do not stack new toasts.
	 */
	ToastHelper toast = null;

	/**
	 * Computed before the setup calls; it decides whether the navigation group is ever wired up
	 * and whether full-screen changes may show it.
	 */
	private boolean navigationSupported = true;

	/**
	 * Every view lookup and listener is set up here, and only when the inherited dialog has not
	 * been created yet.
	 */
	public ReaderSettingDialog(Activity activity) {
		this.activity = activity;
		if (dialog == null) {
			createDialog(activity, null, com.dravovel.nyb.R.layout.reader_setting_dialog, 0,
					false);
			WindowManager.LayoutParams dialogWindowParams = dialog.getWindow()
					.getAttributes();
			WindowManager.LayoutParams activityWindowParams = activity.getWindow()
					.getAttributes();
			// Copies the activity window's width and height so the dialog covers the same area as
			// the reading screen.
			dialogWindowParams.width = (activityWindowParams.width);
			dialogWindowParams.height = (activityWindowParams.height);
			dialog.getWindow().setAttributes(dialogWindowParams);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			titleBar = dialog.findViewById(com.dravovel.nyb.R.id.common_titler);
			titleBar.setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(com.dravovel.nyb.R.id.profile_header_title))
					.setText(com.dravovel.nyb.R.string.more_setting);
			setupBackButton();
			if(activity instanceof ReaderPageActivity) {
				readerActivity = (ReaderPageActivity) activity;
			}
			keyPart = dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_key_part);
			lineSpacingPart = dialog
					.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing);
			middleTurnPagePart = dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage);
			doublePagePart = dialog
					.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage_part);
			fullScreenPart = dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_full_screen_part);
			slideLightPart = dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight_part);
			setupLineSpacing();
			setupTurnPageStyle();
			setupDoublePage();
			// Must run before setupFullScreen, whose init and listener show the navigation part
			// only when this flag is true.
			navigationSupported = DeviceUtil.isSupportedDevice() && AppConfig.isNavigationEnabled;
			if(navigationSupported) {
				setupNavigation();
			}
			// Comes after setupNavigation because initFullScreen can call initNavigation, which
			// needs the navigation buttons looked up there.
			setupFullScreen();
			setupSlideLight();
			setupPressLeft();
			setupVolumeKey();
			setupScreenProtect();
			setupAutoBuyOption();
		}
	}

	/**
	 * The service and chapter sync manager are stored after the main constructor has finished
	 * setup, so they are read only later, by the auto-buy listener and by refresh.
	 */
	public ReaderSettingDialog(Activity activity, OnlineProvider onlineReadService, ChapterSyncManager2 chapterInfo) {
		this(activity);
		this.onlineReadService = onlineReadService;
		this.chapterInfo = chapterInfo;
	}

	/**
	 * Starts with "enable" checked before the listener is attached; refresh later sets the real
	 * value from the Mark.
	 */
	private void setupAutoBuyOption() {
		autoBuyGroup = (RadioGroup) getView(com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_next_chapter);
		autoBuyEnableButton = (RadioButton) getView(com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_next_chapter_enable);
		autoBuyDisableButton = (RadioButton) getView(com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_next_chapter_disable);
		autoBuyLayout = getView(com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_layout);
		autoBuyEnableButton.setChecked(true);
		autoBuyDisableButton.setChecked(false);
		autoBuyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays true when the checked id matches neither button.
				boolean isAutoBuy = true;
				switch (checkedId) {
					case com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_next_chapter_disable:
						isAutoBuy = false;
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_auto_buy_next_chapter_enable:
						isAutoBuy = true;
						break;
				}
				if (onlineReadService != null && onlineReadService.getMark() != null) {
					Mark tag = onlineReadService.getMark();
					Log.i("autopay", "onActivityResult  tag.getCouponId()=" + tag.getCouponId());
					Log.i("autopay", "onActivityResult  tag.getCouponType()=" + tag.getCouponType());
					// Coupon type 2 stores the choice as an auto-coupon flag, type 1 changes no
					// flag, and any other type stores it as auto-pay; in every case the Mark is
					// saved again.
					if (tag.getCouponType() == 2) {
						tag.setAutoCoupon(isAutoBuy);
						Log.i("autopay", "onActivityResult  tag.setAutoCoupon=" + isAutoBuy);
					} else if (tag.getCouponType() != 1) {
						tag.setAutoPay(isAutoBuy);
						Log.i("autopay", "onActivityResult  tag.setAutoPay=" + isAutoBuy);
					}
					MarkDbHandler.getInstance().saveMark(tag);
				}
			}
		});
	}

	/**
	 * Stored values are 0 for the system timeout, 1, 3, 5 or 10 as the button names show, and -1
	 * for keeping the screen on.
	 */
	private void setupScreenProtect() {
		screenProtectGroup = (RadioGroup) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect);
		screenProtectSystemButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_system);
		screenProtect1MinButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_1_min);
		screenProtect3MinButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_3_min);
		screenProtect5MinButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_5_min);
		screenProtect10MinButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_10_min);
		screenProtectNoneButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_none);
		initScreenProtect();
		screenProtectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The stored value is read first so each case writes only when the choice really
				// differs from what is saved.
				int zidongPingmuChangliang = AutoPayUtil.getScreenProtectTime();
				// Keep-screen-on is cleared for every choice; only the -1 case turns it back on,
				// so switching from -1 to any timed option releases it.
				ResourceUtil.setKeepScreenOn(activity.getWindow(),false);
				switch (checkedId) {
					case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_system:
						if (zidongPingmuChangliang!=0)
						{
							AutoPayUtil.setScreenProtectTime(0); //系统设置
							try{
								// With the system option a negative system timeout again leaves
								// keep-screen-on cleared; read errors are only logged.
								int timeout = ResourceUtil.getScreenOffTimeout(getContext(), false);
								if (timeout<0)
								{
									ResourceUtil.setKeepScreenOn(activity.getWindow(), false);
								}
							}
							catch (Exception e){
								Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
								e.printStackTrace();
							}
						}
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_1_min:
						if (zidongPingmuChangliang!=1)
						{
							try {
								AutoPayUtil.setScreenProtectTime(1);
							}
							catch (Exception e){
								Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
								Log.e("ReaderSettingDialog", e.getMessage());
							}
						}
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_3_min:
						if (zidongPingmuChangliang!=3)                    {
							AutoPayUtil.setScreenProtectTime(3);
						}
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_5_min:
						if (zidongPingmuChangliang!=5)
						{
							try {
								AutoPayUtil.setScreenProtectTime(5);
							}
							catch (Exception e){
								Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
								Log.e("ReaderSettingDialog", e.getMessage());
							}
						}
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_10_min:
						if (zidongPingmuChangliang!=10)                    {
							try {
								AutoPayUtil.setScreenProtectTime(10);
							}
							catch (Exception e){
								Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
								Log.e("ReaderSettingDialog", e.getMessage());
							}
						}
						break;
						case com.dravovel.nyb.R.id.reader_setting_dialog_middle_screen_protect_none:
						if (zidongPingmuChangliang!=-1)
						{
							AutoPayUtil.setScreenProtectTime(-1);
							// -1 is the only value that holds the screen on, through the
							// activity's window rather than the dialog's.
							ResourceUtil.setKeepScreenOn(activity.getWindow(), true);
						}
						break;

				}
			}
		});
	}
	private void setupVolumeKey() {
		volumeKeyGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_volume_key);
		volumeKeyOpenButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_volume_key_open);
		volumeKeyCloseButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_volume_key_close);
		// Seeded before the listener is attached, so showing the stored state writes nothing back.
		initVolumeKey();
		volumeKeyGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case com.dravovel.nyb.R.id.reader_setting_volume_key_open:
								AutoPayUtil.setVolumeKeyTurnPage(true);
								break;
							case com.dravovel.nyb.R.id.reader_setting_volume_key_close:
								AutoPayUtil.setVolumeKeyTurnPage(false);
								break;
						}
					}
				});
	}

	private void setupPressLeft() {
		pressLeftGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_press_left);
		pressLeftOpenButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_press_left_open);
		pressLeftCloseButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_press_left_close);
		// Seeded before the listener is attached, matching the other groups.
		initPressLeft();
		pressLeftGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case com.dravovel.nyb.R.id.reader_setting_press_left_open:
							AutoPayUtil.setPressLeftEnabled(true);
							break;
						case com.dravovel.nyb.R.id.reader_setting_press_left_close:
							AutoPayUtil.setPressLeftEnabled(false);
							break;
						}
					}
				});
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Also looks up the navigation part, which this group shows or hides on each change.
	 */
	private void setupFullScreen() {
		fullScreenGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_full_screen);
		fullScreenOpenButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_full_screen_open);
		fullScreenCloseButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_full_screen_close);
		navigationPart = (LinearLayout) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_part);
		initFullScreen();
		fullScreenGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case com.dravovel.nyb.R.id.reader_setting_dialog_full_screen_open:
								AutoPayUtil.setFullScreen(true);
								// Turning full screen on shows the navigation choice and re-checks
								// it from ReaderSettings; turning it off hides that choice but
								// leaves its stored value alone.
								if(navigationSupported) {
									navigationPart.setVisibility(View.VISIBLE);
									initNavigation();
								}
								break;
							case com.dravovel.nyb.R.id.reader_setting_dialog_full_screen_close:
								AutoPayUtil.setFullScreen(false);
								if(navigationSupported) {
									navigationPart.setVisibility(View.GONE);
								}
								break;
						}
						// The host's menu is refreshed after either choice so it matches the new
						// full-screen state.
						if (activity instanceof ReaderPageActivity) {
							((ReaderPageActivity) activity).refreshMenu();
						}
					}
				});
	}

	/**
	 * Has no init call of its own; its buttons are seeded by initNavigation, called from
	 * initFullScreen or from the full-screen listener when full screen is on.
	 */
	private void setupNavigation() {
		navigationGroup = (RadioGroup) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation);
		navigationOpenButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_open);
		navigationCloseButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_close);
		navigationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_open:
						ReaderSettings.setShowNavigation(getContext().getApplicationContext(), true);
						break;
					case com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_close:
						ReaderSettings.setShowNavigation(getContext().getApplicationContext(), false);
						break;
				}
				if (activity instanceof ReaderPageActivity) {
					((ReaderPageActivity) activity).refreshMenu();
				}
			}
		});
	}

	private void setupDoublePage() {
		doublePageGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage);
		doublePageOpenButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage_open);
		doublePageCloseButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage_close);
		initDoublePage();
		doublePageGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The saved value is read first so a re-check of the button already
						// matching the saved state does nothing.
						boolean isDouble = ReaderSettings.isDoublePage(getContext()
								.getApplicationContext());
						switch (checkedId) {
						case com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage_open:
							if (!isDouble) {
								ReaderSettings.setDoublePage(getContext()
										.getApplicationContext(), true);
								// The new setting is saved first; only with a host reader activity
								// is the page reloaded or a warning shown.
								if(readerActivity != null) {
									// 双页只在方向设置为 0 时直接生效，否则提示
									boolean isLandscape = ReaderSettings.getOrientation(getContext()
											.getApplicationContext()) == 0;
									// With orientation 0 the pages reload at once and the
									// turn-page section is hidden; any other orientation keeps the
									// saved value but only shows the double_page_horizontal toast.
									if(isLandscape) {
										readerActivity.needRefresh = true;
										readerActivity.reloadPages();
										setMiddleTurnPageVisible(false);
									}else{
										String msg = ResourceUtil.getString(com.dravovel.nyb.R.string.double_page_horizontal);
										if(toast == null){
											toast = ToastHelper.makeText(readerActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
										}else{
											toast.setText(msg);
										}
										toast.show();
									}
								}
							}
							break;
						case com.dravovel.nyb.R.id.reader_setting_dialog_middle_doublepage_close:
							if (isDouble) {
								ReaderSettings.setDoublePage(getContext()
										.getApplicationContext(), false);
								// Closing double page marks the reader for refresh, restores the
								// turn-page section and re-checks the stored turn-page style,
								// since that section may have been hidden on open.
								if(readerActivity != null) {
									readerActivity.needRefresh = true;
									setMiddleTurnPageVisible(true);
									initTurnPageStyle();
								}
							}
							break;
						}
					}
				});
	}

	private void setupBackButton() {
		ImageView backButton = (ImageView) dialog
				.findViewById(com.dravovel.nyb.R.id.profile_header_left_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Stored levels map 0 to small, 1 to default and 2 to large; each change stores the level,
	 * recomputes LineSpacing ratios, then passes the pixel gap to the listener and AutoPayUtil.
	 */
	private void setupLineSpacing() {
		lineSpacingGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_style);
		// Checked before the listener exists, so opening the dialog does not call the spacing
		// listener; a listener must be set through setLineSpacingListener before the user picks a
		// spacing, as the handler calls it without a null check.
		initLineSpacing();
		lineSpacingGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int lineSpacing;
						switch (checkedId) {
						case com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_default:
							lineSpacing = 1;
							ReaderSettings.setLineSpaceLevel(getContext()
									.getApplicationContext(), lineSpacing);
							LineSpacing.updateRatios();
							// For example the default button stores level 1 and hands over
							// lineSpacingNormal, the pixel size read from line_space_normal.
							getLineSpacingListener().onLineSpacingChange(
									lineSpacingNormal);
							AutoPayUtil.setLineSpace(lineSpacingNormal);
							break;
						case com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_small:
							lineSpacing = 0;
							ReaderSettings.setLineSpaceLevel(getContext()
									.getApplicationContext(), lineSpacing);
							LineSpacing.updateRatios();
							getLineSpacingListener().onLineSpacingChange(
									lineSpacingSmall);
							AutoPayUtil.setLineSpace(lineSpacingSmall);

							break;
						case com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_large:
							lineSpacing = 2;
							ReaderSettings.setLineSpaceLevel(getContext()
									.getApplicationContext(), lineSpacing);
							LineSpacing.updateRatios();
							getLineSpacingListener().onLineSpacingChange(
									lineSpacingBig);
							AutoPayUtil.setLineSpace(lineSpacingBig);
							break;
						}
					}
				});
	}

	private void setupSlideLight() {
		slideLightGroup = (RadioGroup) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight);
		slideLightOpenButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight_open);
		slideLightCloseButton = (RadioButton) dialog
				.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight_close);
		// Seeded before the listener is attached.
		initSlideLight();
		slideLightGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight_open:
							// Turning slide brightness on switches auto brightness off, since
							// initSlideLight shows "off" whenever auto brightness is set, then
							// applies the stored brightness to the dialog's window.
							AutoPayUtil.setSlideChangeLight(true);
							AutoPayUtil.setAutoBrightness(false);
							ResourceUtil.applyBrightness(getWindow());
							break;
						case com.dravovel.nyb.R.id.reader_setting_dialog_slide2changeLight_close:
							AutoPayUtil.setSlideChangeLight(false);
							break;
						}
					}
				});
	}

	/**
	 * Styles are 0 for no animation, 1 for slide and 2 for page; 3 belongs to the other-cursor
	 * button, which is used only when non-null.
	 */
	private void setupTurnPageStyle(){
		turnPageGroup = (RadioGroup) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style);
		turnPageNoneButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none);
		turnPageSlideButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide);
		turnPagePageButton = (RadioButton) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_page);
		initTurnPageStyle();
		turnPageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The stored style is compared so an unchanged choice skips the reader update; the
				// key section is shown either way.
				int turnPageStyle = AutoPayUtil.getTurnPageStyle();
				switch (checkedId) {
				case com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_none:
					setTurnPageKeyPartVisible(true);
					if(turnPageStyle != 0) {
						AutoPayUtil.setTurnPageStyle(0);
						if(readerActivity != null){
							readerActivity.needRefresh = true;
							// When the visible page has not been drawn yet its cached bitmap is
							// dropped and its own width and height re-applied, so it is not shown
							// from the old cache.
							ReaderTextPageView top = readerActivity.pageContainer.getTopPage();
							if(!top.isDrawn()) {
								top.cachedBitmap = null;
								top.setSize(top.getWidth(), top.getHeight());
							}
						}
					}
					break;
				case com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_slide:
					setTurnPageKeyPartVisible(true);
					if(turnPageStyle != 1) {
						AutoPayUtil.setTurnPageStyle(1);
						if(readerActivity != null){
							readerActivity.needRefresh = true;
							ReaderTextPageView top = readerActivity.pageContainer.getTopPage();
							if(!top.isDrawn()) {
								top.cachedBitmap = null;
								top.setSize(top.getWidth(), top.getHeight());
							}
						}
					}
					break;
				case com.dravovel.nyb.R.id.reader_setting_dialog_middle_turnpage_animation_style_cursor_page:
					setTurnPageKeyPartVisible(true);
					if(turnPageStyle != 2) {
						AutoPayUtil.setTurnPageStyle(2);
						if(readerActivity != null){
							readerActivity.needRefresh = true;
							ReaderTextPageView top = readerActivity.pageContainer.getTopPage();
							if(!top.isDrawn()) {
								top.cachedBitmap = null;
								top.setSize(top.getWidth(), top.getHeight());
							}
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * Pixel values come from dimension resources here, before the button is checked, so any later
	 * spacing change sends real sizes; any level other than 0 or 1 checks large.
	 */
	private void initLineSpacing() {
		int lineSpacing = ReaderSettings.getLineSpaceLevel(getContext()
				.getApplicationContext());
		lineSpacingSmall = getContext().getResources().getDimensionPixelSize(
				com.dravovel.nyb.R.dimen.line_space_small);
		lineSpacingNormal = getContext().getResources().getDimensionPixelSize(
				com.dravovel.nyb.R.dimen.line_space_normal);
		lineSpacingBig = getContext().getResources().getDimensionPixelSize(
				com.dravovel.nyb.R.dimen.line_space_big);
		if (lineSpacing == 0) {
			lineSpacingGroup
					.check(com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_small);
		} else if (lineSpacing == 1) {
			lineSpacingGroup
					.check(com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_default);
		} else {
			lineSpacingGroup
					.check(com.dravovel.nyb.R.id.reader_setting_dialog_line_spacing_large);
		}

	}

	/**
	 * Auto brightness wins: if it is on, "off" is checked even when slide brightness is stored as
	 * on.
	 */
	private void initSlideLight() {
		boolean muren = AutoPayUtil.isSlideChangeLight();
		boolean auto = AutoPayUtil.isAutoBrightness();
		if(auto) {
			slideLightCloseButton.setChecked(true);
		} else if (muren) {
			slideLightOpenButton.setChecked(true);
		} else {
			slideLightCloseButton.setChecked(true);
		}
	}

	/**
	 * Style 3 checks nothing when the other-cursor button is null; any value other than 0, 2 or 3
	 * falls back to slide.
	 */
	private void initTurnPageStyle(){
		int turnPageStyle = AutoPayUtil.getTurnPageStyle();
		switch(turnPageStyle){
		case 2:
			turnPagePageButton.setChecked(true);
			break;
		case 0:
			turnPageNoneButton.setChecked(true);
			break;
		case 3:
			if(turnPageCursorOtherButton != null) {
				turnPageCursorOtherButton.setChecked(true);
			}
			break;
		default:
			turnPageSlideButton.setChecked(true);
			break;
		}
	}

	private void initDoublePage(){
		boolean isDouble = ReaderSettings.isDoublePage(getContext().getApplicationContext());
		if(isDouble) {
			doublePageOpenButton.setChecked(true);
		} else {
			doublePageCloseButton.setChecked(true);
		}
	}

	/**
	 * Navigation is seeded only when full screen is on and navigation is supported; otherwise its
	 * part keeps the visibility it has in the layout.
	 */
	private void initFullScreen() {
		boolean isFull = AutoPayUtil.isFullScreen();
		if(isFull) {
			fullScreenOpenButton.setChecked(true);
			if(navigationSupported) {
				navigationPart = (LinearLayout) dialog.findViewById(com.dravovel.nyb.R.id.reader_setting_dialog_show_navigation_part);
				navigationPart.setVisibility(View.VISIBLE);
				initNavigation();
			}
		} else {
			fullScreenCloseButton.setChecked(true);
		}
	}

	private void initNavigation() {
		boolean isShow = ReaderSettings.isShowNavigation(getContext().getApplicationContext());
		if(isShow) {
			navigationOpenButton.setChecked(true);
		} else {
			navigationCloseButton.setChecked(true);
		}
	}

	private void initPressLeft() {
		boolean isopen = AutoPayUtil.isPressLeftEnabled();
		if (isopen) {
			pressLeftOpenButton.setChecked(true);
		} else {
			pressLeftCloseButton.setChecked(true);
		}

	}

	/**
	 * Shows or hides the key section together with the slide brightness section, which re-checks
	 * its buttons whenever it becomes visible.
	 */
	private void setTurnPageKeyPartVisible(boolean visibility) {
		if (visibility) {
			keyPart.setVisibility(View.VISIBLE);
		} else {
			keyPart.setVisibility(View.GONE);
		}
		setSlideLightVisible(visibility);
	}

	private void setMiddleTurnPageVisible(boolean visibility){
		if(visibility) {
			middleTurnPagePart.setVisibility(View.VISIBLE);
		} else {
			middleTurnPagePart.setVisibility(View.GONE);
		}
	}

	private void setLineSpacingVisible(boolean visibility) {
		if (visibility) {
			lineSpacingPart.setVisibility(View.VISIBLE);
		} else {
			lineSpacingPart.setVisibility(View.GONE);
		}
	}

	private void setDoublePageVisible(boolean visibility) {
		if (visibility) {
			doublePagePart.setVisibility(View.VISIBLE);
		} else {
			doublePagePart.setVisibility(View.GONE);
		}
	}

	private void setFullScreenPartVisible(boolean visibility) {
		if(visibility) {
			fullScreenPart.setVisibility(View.VISIBLE);
		} else {
			fullScreenPart.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-reads the stored state on show, so a change to auto brightness made elsewhere is
	 * reflected.
	 */
	private void setSlideLightVisible(boolean visibility) {
		if (visibility) {
			slideLightPart.setVisibility(View.VISIBLE);
			initSlideLight();
		} else {
			slideLightPart.setVisibility(View.GONE);
		}
	}

	/**
	 * Receives the pixel line gap each time the user picks a spacing.
	 */
	public interface LineSpacingListener {
		public void onLineSpacingChange(int lineSpacing);
	}

	public LineSpacingListener getLineSpacingListener() {
		return lineSpacingListener;
	}

	public void setLineSpacingListener(LineSpacingListener listener) {
		lineSpacingListener = listener;
	}

	private void initVolumeKey() {
		boolean volumekey = AutoPayUtil.isVolumeKeyTurnPage();
		if (volumekey) {
			volumeKeyOpenButton.setChecked(true);
		} else {
			volumeKeyCloseButton.setChecked(true);
		}
	}
	/**
	 * Unknown stored values check the system button, the same as 0.
	 */
	private void initScreenProtect(){
		int screenProtect = AutoPayUtil.getScreenProtectTime();
		switch (screenProtect){
			case 0:
				screenProtectSystemButton.setChecked(true);
				break;
			case 1:
				screenProtect1MinButton.setChecked(true);
				break;
			case 3:
				screenProtect3MinButton.setChecked(true);
				break;
			case 5:
				screenProtect5MinButton.setChecked(true);
				break;
			case 10:
				screenProtect10MinButton.setChecked(true);
				break;
			case -1:
				screenProtectNoneButton.setChecked(true);
				break;
			default:
				screenProtectSystemButton.setChecked(true);
				break;

		}
	}

	/**
	 * Does nothing when the other-cursor button is null.
	 */
	public void hideCursorPageStyle(){
		if(turnPageCursorOtherButton != null) {
			turnPageCursorOtherButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Meant to be called instead of show(): it adjusts sections and the auto-buy choice first and
	 * ends with super.show().
	 */
	public void refresh(boolean isOnline){
		int turnPageStyle = AutoPayUtil.getTurnPageStyle();
		// The turn-page and full-screen sections are shown only for online books.
		setMiddleTurnPageVisible(isOnline);
		setFullScreenPartVisible(isOnline);
		if(isOnline) {
			setLineSpacingVisible(true);
			// Online books with turn-page style 3 hide the key and slide brightness sections;
			// every other style shows both.
			if(turnPageStyle != 3) {
				setTurnPageKeyPartVisible(true);
			} else {
				setTurnPageKeyPartVisible(false);
			}
		} else {
			// Offline books show the key section but hide line spacing, and hide slide brightness
			// again after the key call had shown it.
			setTurnPageKeyPartVisible(true);
			setLineSpacingVisible(false);
			setSlideLightVisible(false);
		}

		Context context = getContext();
		// Double page is offered only when the dialog's context is an Activity that DeviceUtils
		// reports as a tablet; a null or non-Activity context hides it.
		if (context != null && context instanceof Activity) {
			boolean isPad = DeviceUtils.isTablet((Activity) context);
			if(isPad) {
				setDoublePageVisible(true);
			} else {
				setDoublePageVisible(false);
			}
		} else {
			setDoublePageVisible(false);
		}

		// Defaults to true, so "enable" is checked whenever the Mark does not supply a value.
		boolean isOn = true;
		if (onlineReadService != null && onlineReadService.getMark() != null) {
			Mark tag = onlineReadService.getMark();
			int status = -1;
			if (chapterInfo != null) {
				status = chapterInfo.getStatus();
			}
			// 只有状态为 2 或 3 时才显示自动购买选项
			if (tag != null
					&& (status == 2 || status == 3)) {
				Log.i("autopay", "READER_OPT_MORE  tag.getCouponId()=" + tag.getCouponId());
				Log.i("autopay", "READER_OPT_MORE  tag.getCouponType()=" + tag.getCouponType());
				// Same coupon rule as the listener: type 2 reads the auto-coupon flag, type 1
				// keeps the default true, other types read auto-pay.
				if (tag.getCouponType() == 2) {
					isOn = tag.isAutoCoupon();
					Log.i("autopay", "READER_OPT_MORE  tag.isAutoCoupon()=" + tag.isAutoCoupon());
				} else if (tag.getCouponType() != 1) {
					isOn = tag.getAutoPay();
					Log.i("autopay", "READER_OPT_MORE  tag.getAutoPay()=" + tag.getAutoPay());
				}
			} else {
				autoBuyLayout.setVisibility(View.GONE);
			}
		} else {
			autoBuyLayout.setVisibility(View.GONE);
		}
		// The auto-buy listener is already attached, so a change of checked button here also runs
		// it and saves the Mark with the value just read.
		if (isOn) {
			autoBuyEnableButton.setChecked(true);
			autoBuyDisableButton.setChecked(false);
		} else {
			autoBuyEnableButton.setChecked(false);
			autoBuyDisableButton.setChecked(true);
		}
		super.show();
	}

}
