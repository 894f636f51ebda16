/*
 * Builds the guide TipPopup for a numeric tip type. Each case sets its own gravity, offsets,
 * shadow, background, image and text on a new popup. BrandChecker's channel checks decide the
 * shadow, image size and image visibility for some types, and whether type 9 is built at all.
 */
package com.qq.reader.view;

import android.app.Activity;

import com.qq.reader.base.R;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.view.tip.TipPopup;

public class TipFactory {

	/**
	 * Returns null for unlisted types, and for type 9 outside the special channel, so callers must
	 * check for null. In most cases the tip has its shadow only while AutoPayUtil.isEnabled is
	 * false. Type 7 on the cofree channel and type 9 never have one. Each case passes its
	 * own dimension offsets to setOffsetX and setOffsetY.
	 */
	public static TipPopup createTip(int type, Activity activity) {
		// Stays null unless a case assigns it, which is how the null results described above come
		// about.
		TipPopup tip = null;
		switch (type) {
		case 0:
			tip = new TipPopup(activity, type);
			tip.setGravity(53);
			tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.bightmodel_tip_width));
			tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.bightmodel_tip_height));
			tip.setShadowEnabled(!AutoPayUtil.isEnabled);
			tip.setText(activity.getResources().getString(R.string.reader_tip_nightmode));
			break;
		case 7:
			// Type 7 alone uses the four-argument constructor, passing true and false.
			tip = new TipPopup(activity, type, true, false);
			tip.setGravity(83);
			tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_left));
			tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_bottom));
			// The cofree check comes first, so a cofree channel never has the shadow whatever
			// AutoPayUtil says.
			if (BrandChecker.isCofreeChannel()) {
				tip.setShadowEnabled(false);
			} else {
				tip.setShadowEnabled(!AutoPayUtil.isEnabled);
			}
			tip.setRootBackground(R.drawable.tip_common_bg_left_bottom);
			// The image size is set only on a special channel that is not cofree, so a channel
			// that is both keeps the popup's default size.
			if (!BrandChecker.isCofreeChannel() && BrandChecker.isSpecialChannel()) {
				tip.setImageSize(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_img_width), activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_img_height));
			}
			tip.setText(activity.getResources().getString(R.string.feed_tip_back_to_top));
			break;
		case 1:
			tip = new TipPopup(activity, type);
			tip.setGravity(53);
			tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.batdownload_tip_marginRight));
			tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.batdownload_tip_marginTop));
			tip.setShadowEnabled(!AutoPayUtil.isEnabled);
			// Types 1 and 2 set image visibility unconditionally, while type 10 does so only on a
			// special channel.
			tip.setImageVisibility(0);
			tip.setText(activity.getResources().getString(R.string.reader_tip_offline_download));
			break;
		case 2:
			tip = new TipPopup(activity, type);
			tip.setGravity(53);
			tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.vote_tip_marginright));
			tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.vote_tip_margintop));
			tip.setShadowEnabled(!AutoPayUtil.isEnabled);
			tip.setImageVisibility(0);
			tip.setText(activity.getResources().getString(R.string.reader_tip_vote));
			break;
		case 9:
			if (BrandChecker.isSpecialChannel()) {
				tip = new TipPopup(activity, type);
				tip.setGravity(85);
				// Type 9 reuses type 7's main tab margins, but with its own gravity, a black
				// background and no guide image.
				tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_left));
				tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.maintab_tip_margin_bottom));
				tip.setShadowEnabled(false);
				tip.setRootBackground(R.drawable.black_tip_bg);
				tip.hideGuideImage();
				tip.setText(activity.getResources().getString(R.string.private_feature_tip));
			}
			break;
		case 10:
			tip = new TipPopup(activity, type);
			tip.setGravity(83);
			tip.setOffsetX(activity.getResources().getDimensionPixelOffset(R.dimen.ink_screen_tip_width));
			tip.setOffsetY(activity.getResources().getDimensionPixelOffset(R.dimen.ink_screen_tip_height));
			tip.setShadowEnabled(!AutoPayUtil.isEnabled);
			// Type 10 shows only a subtitle, so its text goes through setSubText rather than
			// setText.
			tip.showSubtitleOnly();
			if (BrandChecker.isSpecialChannel()) {
				tip.setImageVisibility(0);
			}
			tip.setSubText(activity.getResources().getString(R.string.ink_screen_mode_guide));
			break;
		default:
			break;
		}
		return tip;
	}
	
}
