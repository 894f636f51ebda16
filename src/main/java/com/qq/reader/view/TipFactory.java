package com.qq.reader.view;

import android.app.Activity;

import com.qq.reader.base.R;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.view.tip.TipPopup;

public class TipFactory {

	/**
	 * Returns null for unlisted types, and for type 9 outside the special channel, so callers must
	 * check for null. In most cases the tip is cancelable only while AutoPayUtil.isEnabled is
	 * false. Type 7 on the cofree channel and type 9 are never cancelable. Each case passes its
	 * own dimension offsets to setMessageRes and setButtonRes.
	 */
	public static TipPopup createTip(int type, Activity activity) {
		TipPopup tip = null;
		switch (type) {
		case 0:
			tip = new TipPopup(activity, type);
			tip.setTitleRes(53);
			tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.bightmodel_tip_width));
			tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.bightmodel_tip_height));
			tip.setCancelable(!AutoPayUtil.isEnabled);
			tip.setText(activity.getResources().getString(R.string.reader_tip_nightmode));
			break;
		case 7:
			tip = new TipPopup(activity, type, true, false);
			tip.setTitleRes(83);
			tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_left));
			tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_bottom));
			// The cofree check comes first, so a cofree channel is never cancelable whatever
			// AutoPayUtil says.
			if (BrandChecker.isCofreeChannel()) {
				tip.setCancelable(false);
			} else {
				tip.setCancelable(!AutoPayUtil.isEnabled);
			}
			tip.setIconRes(R.drawable.tip_common_bg_left_bottom);
			// The size override applies only to special channels that are not cofree.
			if (!BrandChecker.isCofreeChannel() && BrandChecker.isSpecialChannel()) {
				tip.setSize(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_img_width), activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_img_height));
			}
			tip.setText(activity.getResources().getString(R.string.feed_tip_back_to_top));
			break;
		case 1:
			tip = new TipPopup(activity, type);
			tip.setTitleRes(53);
			tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.batdownload_tip_marginRight));
			tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.batdownload_tip_marginTop));
			tip.setCancelable(!AutoPayUtil.isEnabled);
			tip.setProgress(0);
			tip.setText(activity.getResources().getString(R.string.reader_tip_offline_download));
			break;
		case 2:
			tip = new TipPopup(activity, type);
			tip.setTitleRes(53);
			tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.vote_tip_marginright));
			tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.vote_tip_margintop));
			tip.setCancelable(!AutoPayUtil.isEnabled);
			tip.setProgress(0);
			tip.setText(activity.getResources().getString(R.string.reader_tip_vote));
			break;
		case 9:
			// Outside the special channel, tip stays null and type 9 returns nothing.
			if (BrandChecker.isSpecialChannel()) {
				tip = new TipPopup(activity, type);
				tip.setTitleRes(85);
				tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_left));
				tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_bottom));
				tip.setCancelable(false);
				tip.setIconRes(R.drawable.black_tip_bg);
				tip.recycle();
				tip.setText(activity.getResources().getString(R.string.private_feature_tip));
			}
			break;
		case 10:
			tip = new TipPopup(activity, type);
			tip.setTitleRes(83);
			tip.setMessageRes(activity.getResources().getDimensionPixelOffset(R.dimen.ink_screen_tip_width));
			tip.setButtonRes(activity.getResources().getDimensionPixelOffset(R.dimen.ink_screen_tip_height));
			tip.setCancelable(!AutoPayUtil.isEnabled);
			tip.cancel();
			if (BrandChecker.isSpecialChannel()) {
				tip.setProgress(0);
			}
			// Type 10 sets a sub text instead of the main text used by the other types.
			tip.setSubText(activity.getResources().getString(R.string.ink_screen_mode_guide));
			break;
		default:
			break;
		}
		return tip;
	}
	
}
