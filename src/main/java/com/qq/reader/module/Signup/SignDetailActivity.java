/*
 * Shows the week's sign grid of seven day cells, a sign button and a signed-count or login-tips
 * area, and hands every action to a LoggedInSignPresenter created in onCreate. Each onResume asks
 * the presenter for fresh state, and the presenter answers through the SignDetailView methods
 * here: enabling, disabling or relabelling the button, filling the day cells through refreshDays
 * and opening the sign dialogs. Presenters that register through addPresenterToList are destroyed,
 * and the list cleared, when the activity is destroyed.
 */
package com.qq.reader.module.Signup;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.PresenterContract;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.Signup.view.ContactInfoDialog;
import com.qq.reader.module.Signup.view.LuckyDrawDialog;
import com.qq.reader.module.Signup.view.MakeUpDialog;
import com.qq.reader.module.Signup.view.MakeUpTipDialog;
import com.qq.reader.module.Signup.view.ResignFailDialog;
import com.qq.reader.module.Signup.view.SignRewardDialog;
import com.qq.reader.module.Signup.view.SignSuccessDialog;
import com.qq.reader.module.Signup.view.SignSuccessDialog2;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

public class SignDetailActivity extends BranchBaseActivity implements
		View.OnCreateContextMenuListener, SignContract.SignDetailView {
	/**
	 * Filled in onCreate in weekday order, so index 0 is the first cell and index 6 the seventh,
	 * which is the order refreshDays relies on.
	 */
	ArrayList<View> dayViews = new ArrayList<>();
	private TextView signDayCountView;
	private View signStatusView;
	private TextView loginTipsView;
	private TextView signButton;
	SignContract.SignTaskView presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SignDetailActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_detail);
		getReaderActionBar().setTitle(getString(R.string.sign));
		dayViews.add(findViewById(R.id.day1));
		dayViews.add(findViewById(R.id.day2));
		dayViews.add(findViewById(R.id.day3));
		dayViews.add(findViewById(R.id.day4));
		dayViews.add(findViewById(R.id.day5));
		dayViews.add(findViewById(R.id.day6));
		dayViews.add(findViewById(R.id.day7));
		signDayCountView = findViewById(R.id.sign_day_count);
		signStatusView = findViewById(R.id.sign_status);
		loginTipsView = findViewById(R.id.login_tips);
		signButton = findViewById(R.id.sign_btn);
		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current label goes to submitSign, so whichever text the enable, disable or
				// setSignButtonText methods set last travels with the click.
				presenter.submitSign(signButton.getText().toString());
			}
		});
		// Created after the click listener is set; this is safe because no click or onResume can
		// arrive before onCreate returns.
		presenter = new LoggedInSignPresenter(this);
	}

	@Override
	public boolean isHomeAsUpEnabled() {
		return true;
	}

	private final ArrayList<PresenterContract.Presenter> presenters = new ArrayList<>();

	@Override
	public boolean isActive() {
		// Stays true until finish() has been called on the activity.
		return !isFinishing();
	}

	@Override
	public void addPresenterToList(PresenterContract.Presenter p) {
		presenters.add(p);
	}

	@Override
	protected void onDestroy() {
		// The presenters stop taking the model's answers once the screen is gone.
		for (PresenterContract.Presenter p : presenters) {
			p.destroy();
		}
		presenters.clear();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d("SignDetailActivity", "onResume");
		super.onResume();
		// Runs on the first start as well as on every return to this screen, so the grid and
		// button always reflect the latest state.
		presenter.refreshState();
	}

	@Override
	public void enableSignButton() {
		signButton.setEnabled(true);
		signButton.setTextColor(getResources().getColor(R.color.textcolor_white));
		signButton.setText(getString(R.string.sign_btn));
	}

	@Override
	public void disableSignButton() {
		signButton.setText(getString(R.string.sign_yet));
		signButton.setEnabled(false);
		signButton.setTextColor(getResources().getColor(R.color.textcolor_white));
	}

	@Override
	public void setSignButtonText(String s) {
		signButton.setEnabled(true);
		signButton.setTextColor(getResources().getColor(R.color.textcolor_white));
		signButton.setText(s);
	}

	@Override
	public void showSignedCount(String s) {
		signStatusView.setVisibility(View.VISIBLE);
		loginTipsView.setVisibility(View.GONE);
		signDayCountView.setText(s);
	}

	@Override
	public void showLoginTips() {
		signStatusView.setVisibility(View.GONE);
		loginTipsView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clickSignButton() {
		// performClick runs the listener set in onCreate, so a click made from code submits the
		// current label just like a tap.
		signButton.performClick();
	}

	@Override
	public void requireLogin(LoginStatusListener loginNextTask) {
		// The next task is stored on the base activity before login starts.
		setLoginNextTask(loginNextTask);
		startLogin();
	}

	@Override
	public void showSignDialog(SignInfo signInfo) {
		// The presenter is handed to this dialog and to the contact and lucky-draw dialogs so they
		// can call it. The reward and item dialogs get this activity instead.
		new MakeUpTipDialog(this, signInfo, presenter).show();
	}

	@Override
	public void showRewardDialog(SignInfo2 info) {
		new MakeUpDialog(this, this, info).show();
	}

	@Override
	public void showItemDialog(SignItem item) {
		new SignRewardDialog(this, this, item).show();
	}

	@Override
	public void showTicketDialog() {
		new ContactInfoDialog(this, presenter).show();
	}

	@Override
	public void showNoticeDialog() {
		new SignSuccessDialog2(this).show();
	}

	@Override
	public void showMissDialog() {
		new SignSuccessDialog(this).show();
	}

	@Override
	public void showSignResultDialog(boolean isLucky, SignItem signItem, ArrayList<RewardItem> itemList,
			SignInfo signInfo) {
		new LuckyDrawDialog(this, presenter, isLucky, signItem, itemList, signInfo).show();
	}

	@Override
	public void showAwardDialog() {
		new ResignFailDialog(this).show();
	}

	@Override
	public int refreshDays(final SignInfo signInfo) {
		int signedCount = 0;
		for (int i = 0; i < dayViews.size(); i++) {
			int day = i + 1;
			final SignItem signItem = signInfo.mItems.get(i);
			View dayView = dayViews.get(i);

			TextView textView = dayView.findViewById(R.id.day_text);
			textView.setTextColor(getResources().getColor(R.color.common_textcolor_primary));
			TextView pointsTextView = dayView.findViewById(R.id.day_text_tip);
			// Clears any listener left from an earlier call, so a cell that is no longer missed
			// stops opening the make-up dialog.
			dayView.setOnClickListener(null);
			switch (day) {
			case 1:
				textView.setText(R.string.monday_short);
				break;
			case 2:
				textView.setText(R.string.tuesday_short);
				break;
			case 3:
				textView.setText(R.string.wednesday_short);
				break;
			case 4:
				textView.setText(R.string.thursday_short);
				break;
			case 5:
				textView.setText(R.string.friday_short);
				break;
			case 6:
				textView.setText(R.string.saturday_short);
				break;
			case 7:
				textView.setText(R.string.sunday_short);
				// Only the seventh cell reacts to a tap in every state, and it asks the presenter
				// to show the completed-sign view.
				dayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.showSignComplete();
					}
				});
				break;
			}

			ImageView imageView = dayView.findViewById(R.id.sign_bg_image);
			// The current sign day, or its weekday once the streak runs past a week
			if (day == signInfo.getCurrentSignDay() || (signInfo.getCurrentSignDay() > 7 && day != 7
					&& signInfo.getCurrentSignDay() % 7 == day)) {
				if (Build.VERSION.SDK_INT > 10) {
				}

				// Sign types 1 and 2 both count as signed. Any other value shows the cell's prize,
				// or the generic reward text on the seventh cell.
				if (signItem.mSignedType != 1 && signItem.mSignedType != 2) {
					if (day != 7) {
						imageView.setBackgroundResource(R.drawable.sign_day_not);
						// The prize text is compared with the localized strings in
						// SignRewardTypes. A prize that matches none of them falls back to the
						// unlock label.
						if (signItem.mPrize.equals(SignRewardTypes.TICKET)) {
							pointsTextView.setText(getString(R.string.sign_reward_ticket));
						} else if (signItem.mPrize.equals(SignRewardTypes.EXP)) {
							pointsTextView.setText(getString(R.string.sign_reward_exp));
						} else if (signItem.mPrize.equals(SignRewardTypes.FREE_BOOK)) {
							pointsTextView.setText(getString(R.string.sign_limit_time_free_book));
						} else {
							pointsTextView.setText(getString(R.string.sign_reward_unlock));
						}
					} else {
						imageView.setBackgroundResource(R.drawable.sign_day_not);
						pointsTextView.setText(getString(R.string.sign_reward));
					}
				} else {
					signedCount++;
					textView.setTextColor(getResources().getColor(R.color.green_new));
					imageView.setBackgroundResource(R.drawable.sign_day_yet);
					imageView.setImageDrawable(null);
					pointsTextView.setText(getString(R.string.sign_yet));
				}
			} else if (signItem.mSignedType != 1 && signItem.mSignedType != 2) {
				// Make-up is offered only for unsigned days earlier than the current day, and only
				// while the current day is below 7.
				if (day < signInfo.getCurrentSignDay() && signInfo.getCurrentSignDay() < 7) {
					imageView.setBackgroundResource(R.drawable.sign_day_supplement_selector);
					pointsTextView.setText(getString(R.string.sign_supplement));
					dayView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Repeated quick taps are ignored, so only one make-up dialog opens.
							if (!ResourceUtil.isFastDoubleClick()){
								showSignDialog(signInfo);
							}
						}
					});
				} else if (day == 7) {
					imageView.setBackgroundResource(R.drawable.sign_day_not);
					pointsTextView.setText(getString(R.string.sign_reward));
				} else {
					imageView.setBackgroundResource(R.drawable.sign_day_not);
					if (signItem.mPrize.equals(SignRewardTypes.TICKET)) {
						pointsTextView.setText(getString(R.string.sign_reward_ticket));
					} else if (signItem.mPrize.equals(SignRewardTypes.EXP)) {
						pointsTextView.setText(getString(R.string.sign_reward_exp));
					} else if (signItem.mPrize.equals(SignRewardTypes.FREE_BOOK)) {
						pointsTextView.setText(getString(R.string.sign_limit_time_free_book));
					} else {
						pointsTextView.setText(getString(R.string.sign_reward_unlock));
					}
				}
			} else {
				signedCount++;
				textView.setTextColor(getResources().getColor(R.color.green_new));
				imageView.setBackgroundResource(R.drawable.sign_day_yet);
				pointsTextView.setText(getString(R.string.sign_yet));
			}
		}
		return signedCount;
	}
}
