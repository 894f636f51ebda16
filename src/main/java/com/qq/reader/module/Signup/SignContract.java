package com.qq.reader.module.Signup;

import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.core.utils.BaseContract;
import com.qq.reader.module.Signup.bean.RewardItem;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;

import java.util.ArrayList;

/**
 * Contract between the sign screens and the objects that drive them.
 */
public interface SignContract {
	interface SignPresenter {
		void init();

		void setListener(SignPresenterListener signPresenterListener);

		interface SignPresenterListener {
			void onSuccess(int i, Object data);

			void onFailure(int i, int errCode);
		}

		void load(int id);
		void handleAction(String bookId, String btnName);

		void refresh();
		void retry();
		void destroy();

		void requestRewards(int[] rewards, int currentSign);

		SignInfo getSignInfo();

		ArrayList<RewardItem> getRewards();
		
	}

	interface SignView extends BaseContract.BaseView {

		void enableSignButton();

		void showItemDialog(SignItem item);

		void clickSignButton();
		void requireLogin(LoginStatusListener loginNextTask);

		/**
		 * Returns the number of signed days among the cells drawn.
		 */
		int refreshDays(SignInfo signInfo);

		void showAwardDialog();

		void showSignDialog(SignInfo signInfo);

		void showNoticeDialog();

		void showSignResultDialog(boolean isLucky, SignItem signItem, ArrayList<RewardItem> itemList, SignInfo signInfo);

		void disableSignButton();

		void showTicketDialog();

		/**
		 * SignDetailActivity sends this text back through submitSign when the button is tapped.
		 */
		void setSignButtonText(String btnName);

		void showRewardDialog(SignInfo2 signInfo2);

		void showMissDialog();
	}

	interface SignActionView extends SignView {
		void showDayDialog(int from);

		void showMakeupResult(String msg, int iconId);

		void showPrizeResult(String prize, int iconId);

		void showMakeupDialog();

		void showAwardResult();

		void showDayReward(int missCount);

		void showRewardInfo(SignInfo2 signInfo2);
	}

	interface SignTipsView extends SignView {
	}

	interface SignDetailView extends SignView {

		void showLoginTips();

		void showSignedCount(String s);

	}

	/**
	 * SignBaseView and its subtypes extend BasePresenter. SignDetailActivity holds a SignTaskView
	 * as its presenter.
	 */
	interface SignBaseView extends BaseContract.BasePresenter, SignModel.SignPresenterApi {

		void refreshState();

		/**
		 * buttonText is the sign button's label at the moment of the tap.
		 */
		void submitSign(String buttonText);

		void updateSignInfo(SignInfo signInfo);
	}

	/**
	 * The sign state of the logged-in user and the server calls that change it. Results go to the
	 * SignResultListener: onSignSuccess(code, data) with data (0 SignInfo, 1 SignInfo2, 2 SignItem,
	 * 3 reward list, 5 contact saved), onSignFailure(code, result) with the server's result code
	 * when a call fails (-2 already done, 1004 balance too low).
	 */
	interface SignModel {

		void setCallback(SignResultListener listener);

		SignInfo getSignInfo();

		/**
		 * Loads the week's sign state; day is the sign count stored locally.
		 */
		void loadWeek(int day);

		/**
		 * Signs the given days: netAction 0 signs today, 1 makes up missed days.
		 */
		void reportDayStates(int[] days, int netAction);

		/**
		 * Loads the reward list of the week (result 3).
		 */
		void loadRewards();

		/**
		 * Draws the day-7 prize (result 2).
		 */
		void claimReward();

		void submitContact(String qq, String phone);

		ArrayList<RewardItem> getRewardList();

		ArrayList<RewardItem> getPrizeResult();

		void saveCache();

		void onResume();

		void release();

		/**
		 * What a presenter offers its views and dialogs.
		 */
		interface SignPresenterApi extends BaseContract.BasePresenter {
			@Override
			void release();

			void refreshState();

			void submitSign(String buttonText);

			void updateSignInfo(SignInfo signInfo);

			void updateDays(int[] days, int netAction);

			void submitContact(String qq, String phone);
		}
	}

	interface SignResultListener {
		void onSignSuccess(int code, Object result);

		void onSignFailure(int code, int result);
	}

	interface SignRewardView extends SignBaseView {
	}

	interface SignSupplementView extends SignBaseView {
	}

	/**
	 * Called when the day-7 cell is tapped.
	 */
	interface SignTaskView extends SignBaseView {
		void showSignComplete();
	}
}
