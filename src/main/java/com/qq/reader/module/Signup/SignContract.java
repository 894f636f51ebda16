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
		void onSignStart();

		void onSignEnd();

		void showMessage(String msg, int type);

		void showTip(String msg, int type);

		void setStatus(int status);

		void updateStatus(int status);

		void updateRewardInfo(SignInfo2 signInfo2);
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
	interface SignBaseView extends BaseContract.BasePresenter {

		void refreshState();

		/**
		 * buttonText is the sign button's label at the moment of the tap.
		 */
		void submitSign(String buttonText);

		void updateSignInfo(SignInfo signInfo);

		void requestRewards(int[] rewards, int currentSign);

		void receivePrize(String prize, String couponId);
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
