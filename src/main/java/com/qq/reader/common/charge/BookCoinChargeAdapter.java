/*
 * Backs a grid of coin-charge packages plus an optional last cell where the user types a custom
 * amount. Each package cell shows its price, its coin amount and the first bonus coupon from its
 * GiftPackage. The custom cell is built once by setItemSize via createFooter, so setItemSize must
 * run before the grid asks for the last cell. The custom cell's listeners and getSelectedGiftText
 * share selectedPrice. The context must be a BookCoinChargeActivity, because those listeners cast
 * it to tell the screen about selection and price changes.
 */
package com.qq.reader.common.charge;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.pay.response.GiftCoupon;
import com.qq.reader.pay.response.GiftPackage;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class BookCoinChargeAdapter extends BaseAdapter {
	private List<GiftPackage> items;
	private Context context;
	
	/**
	 * Read by getCount to reserve the last slot, and by setItemSize to decide whether to build the
	 * footer, so setShowFooter only affects the footer if it is called before setItemSize.
	 */
	private boolean showFooter = true;
	private View editFooter;//最后的输入区域
	
	/**
	 * Kept in hundredths of the typed amount, the same scale as packageId: typing "12.34" stores
	 * 1234, and a package with id 1000 shows a price of 10.
	 */
	private int selectedPrice;//当前选取的充值金额
	/**
	 * Pixel size given to every package cell and to the footer layout; it stays zero until
	 * setItemSize is called.
	 */
	private int itemWidth;
	private int itemHeight;
	
	private TextView priceUnit;//输入区域的价格单位
	private TextView coinText;//输入区域的书币文字
	private EditText priceEdit;//输入区域的价格编辑框
	
	public BookCoinChargeAdapter(Context context, List<GiftPackage> items) {
		this.context = context;
		this.items = items;
	}
	
	public void setShowFooter(boolean v){
		this.showFooter = v;		
	}

	@Override
	public int getCount() {
		// A null list gives zero cells even when the footer is on; otherwise six packages give 7
		// cells with the footer and 6 without.
		int count = 0;
		if (showFooter) {
			if (items != null) {
				count = items.size() + 1;
			}
		} else {
			if (items != null) {
				count = items.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The footer slot, at items.size(), has no data and yields null; items must be non-null
		// here.
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ItemViewHolder holder;
		// The footer is one prebuilt view returned in place of convertView, so it is never
		// recycled or rebound; it is still null if setItemSize has not been called.
		if (position == items.size()) {
			view = editFooter;
		} else {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.book_coin_charge_item, null);
				holder = new ItemViewHolder(view);
				view.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
						itemHeight));
				view.setTag(holder);
			} else {
				// A recycled cell reuses the holder stored in its tag, so every badge, colour and
				// selection state below must be set explicitly on each call.
				holder = (ItemViewHolder) view.getTag();
			}

			GiftPackage item = (GiftPackage) getItem(position);

			List<GiftCoupon> giftCoupons = item.getCoupons();
			//赠送的文字描述
			String gifttext = "";
			// Any exception from coupon data is ignored, leaving gifttext empty and the badge
			// however the recycled cell last had it.
			try {
				if (giftCoupons != null && giftCoupons.size() > 0) {
					// Only the first coupon of a package is shown or counted.
					int count = giftCoupons.get(0).getCount();
					String coupName = giftCoupons.get(0).getName();
					//赠送的金额，top角标
					String gifttag = "";

					if (count > 0) {
						//充100，就送xxx
						int price = count / 100;
						gifttag = context
								.getString(R.string.charge_item_superscript_first)
								+ price + context.getString(R.string.charge_value);
						
						//设置top角标
						holder.giftInfoLayout.setVisibility(View.VISIBLE);
						holder.giftInfoText.setText(gifttag);
						
						//通用描述形式 +32张阅读券
						gifttext = "+" + count + coupName;
					} else {
						// Hidden explicitly so a recycled cell does not keep the badge of the
						// package it showed before.
						holder.giftInfoLayout.setVisibility(View.GONE);
						gifttext = "";
					}
				} else {
					holder.giftInfoLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			
			//充值得到的书币文字描述
			String coinGiftText = item.getPackageId() + context.getString(R.string.charge_gift_bookcoin);
			// The coin part and the gift part are joined into one string so spans can style them
			// by offset; for example, package id 1000 gives "1000" plus the coin suffix, followed
			// by "+32" plus the coupon name.
			SpannableString coinText = new SpannableString(coinGiftText
					+ gifttext);
			//价格描述
			SpannableString priceSS = new SpannableString(
					String.valueOf(item.getPackageId() / 100)
					+ context.getResources().getString(R.string.charge_value));
			try {
				holder.priceText.setText(priceSS);
				// Clearing focus from the custom box does not reselect it, because its focus
				// listener only acts when focus is gained.
				if (item.isSelected()) {
					if (priceEdit != null) {
						priceEdit.clearFocus();
					}
					holder.layout.setSelected(true);
					holder.priceText.setTextColor(context.getResources()
							.getColor(R.color.book_coin_charge_item_price_select));
					holder.coinText.setTextColor(context.getResources()
							.getColor(R.color.book_coin_charge_item_coin_selected));
					int coinSize = context.getResources()
							.getDimensionPixelOffset(
									R.dimen.book_coin_charge_item_coin_size);
					// The coin part covers [0, coinGiftText.length) and the gift part starts right
					// after it; the gift span is skipped when gifttext is empty.
					applySpan(coinText, 0, coinGiftText.length(),
							coinSize,
							context.getResources()
									.getColor(R.color.book_coin_charge_item_coin_selected));
					if (!TextUtils.isEmpty(gifttext)) {
						applySpan(coinText, coinGiftText.length(), coinGiftText.length()
									+ gifttext.length(),
	
								coinSize,
								context.getResources()
										.getColor(R.color.book_coin_charge_item_gift_selected));
	
					}
				} else {
					// The unselected colours are set explicitly so a recycled cell that was
					// selected does not keep its highlight.
					holder.layout.setSelected(false);
					holder.priceText.setTextColor(context.getResources()
							.getColor(R.color.book_coin_charge_item_price));
					int coinSize = context.getResources()
							.getDimensionPixelOffset(
									R.dimen.book_coin_charge_item_coin_size);
					applySpan(coinText, 0, coinGiftText.length(),
							coinSize,
							context.getResources().getColor(
									R.color.book_coin_charge_item_coin));
					if (!TextUtils.isEmpty(gifttext)) {
						applySpan(coinText, coinGiftText.length(),
								coinGiftText.length()	+ gifttext.length(),
								coinSize,
								context.getResources().getColor(
										R.color.book_coin_charge_item_gift));
	
					}
				}
			} catch (Exception e) {

			}
			if (holder != null && holder.coinText != null) {
				holder.coinText.setText(coinText);
			}
		}

		return view;
	}

	/**
	 * Each call inflates a new footer and replaces priceEdit, priceUnit and coinText, attaching
	 * fresh listeners, so any previously typed text is lost.
	 */
	private void createFooter() {
		editFooter = LayoutInflater.from(context).inflate(
				R.layout.book_coin_charge_item_edit, null);
		LinearLayout layout = (LinearLayout) editFooter
				.findViewById(R.id.book_coin_charge_item_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		// The cast assumes the inner layout's parent in the footer XML is a LinearLayout.
		params.width = itemWidth;
		params.height = itemHeight;
		layout.setLayoutParams(params);

		//价格编辑框
		priceEdit = (EditText) editFooter
				.findViewById(R.id.book_coin_charge_item_price_edit);
		if (layout != null) {
			// A tap anywhere on the footer is sent to the edit box, which then asks for focus, and
			// the soft keyboard is toggled.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priceEdit.performClick();
					InputMethodManager mgr = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

		}
		priceUnit = (TextView) editFooter
				.findViewById(R.id.book_coin_charge_item_price_unit);
		coinText = (TextView) editFooter
				.findViewById(R.id.book_coin_charge_item_coin_text);
		// Starting state: no unit shown, empty text, and zero coins.
		priceUnit.setVisibility(View.GONE);
		priceEdit.setText("");
		coinText.setText("0"+context.getString(R.string.charge_gift_bookcoin));
		
		priceEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				priceEdit.setFocusable(true);
			    priceEdit.setFocusableInTouchMode(true);
			    priceEdit.requestFocus();
			}
		});
		priceEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Done action is consumed; other actions return false so default
						// IME handling still runs.
						switch (actionId) {
						case EditorInfo.IME_ACTION_DONE:
							hideKeyboard();
							handled = true;
							break;
						}
						return handled;
					}
				});
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus deselects every package, redraws the grid, and recomputes
				// selectedPrice from the text already typed, so returning to "12.5" restores 1250,
				// while an empty box or "." gives 0.
				if (hasFocus) {
					//得到焦点时,其他item的选中状态都false掉
					for (GiftPackage item : items) {
						item.setSelected(false);
					}
					notifyDataSetChanged();
					((BookCoinChargeActivity)context).clearChargeSelection();
					
					//得到焦点
					String priceStr = priceEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(priceStr)) {
						priceUnit.setVisibility(View.VISIBLE);
					} else {
						priceUnit.setVisibility(View.GONE);
					}
					
					try {
						if (!TextUtils.isEmpty(priceStr) && !priceStr.equals(".")) {
							double price = Double.parseDouble(priceStr);
							selectedPrice = (int) (price * 100);
						} else {
							selectedPrice = 0;
						}
					} catch (Exception e) {
						Log.printErrStackTrace("BookCoinAdapter", e, null, null);
						selectedPrice = 0;
					}
					((BookCoinChargeActivity)context).onChargePriceChanged(selectedPrice);
				}
			}
		});
		priceEdit.addTextChangedListener(new TextWatcher() {
			// Holds the text from just before each edit, set in beforeTextChanged, so invalid
			// input can be reverted.
			String lastValue = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String tmpText = priceEdit.getText().toString().trim();

				// The setText calls below re-enter this method; the second pass sees text equal to
				// lastValue and returns. For example, "12.345" is cut to "12.34", and the nested
				// call then stops here.
				if (tmpText != null
						&& tmpText.equalsIgnoreCase(lastValue)) {
					return;
				}
				// An empty box puts back the hint, hides the unit and reports a price of 0.
				if (tmpText.length() == 0) {
					priceEdit.setHint(context.getString(R.string.charge_custom_hint));
					priceUnit.setVisibility(View.GONE);
					coinText.setText("0"+context.getString(R.string.charge_gift_bookcoin));
					selectedPrice = 0;
					((BookCoinChargeActivity)context).onChargePriceChanged(selectedPrice);
				} else {
					priceEdit.setHint("");
					priceUnit.setVisibility(View.VISIBLE);
					int count1 = countOccurrences(tmpText, ".");
					// A second dot is rejected by restoring the previous text: typing "." after
					// "1.2" leaves "1.2".
					if (count1 > 1) {
						tmpText = lastValue;
						priceEdit.setText(tmpText);
						priceEdit.setSelection(tmpText.length());
					} else {
						// With one dot, the integer part keeps at most 4 digits and the decimals
						// at most 2: "12345.678" becomes "1234.67", and ".5" stays ".5".
						if (count1 == 1) {
							// 分割成整数部分和小数部分数字
							String[] ss = tmpText.split("\\.");
							// 整数部分
							String intPart = "";
							if (ss.length > 0) {
								intPart = ss[0];
							}else {
								intPart = "";
							}
							// 小数部分
							String decPart = "";
							if (ss.length > 1) {
								decPart = ss[1];
							}else {
								decPart = "";
							}

							// 整数部分尝试截取4位数字
							if (intPart.length() > 4) {
								intPart = intPart.substring(0, 4);
							}

							// 小数部分尝试截取2位数字
							if (decPart.length() > 2) {
								decPart = decPart.substring(0, 2);
							}

							tmpText = intPart + "." + decPart;
							priceEdit.setText(tmpText);
							priceEdit.setSelection(tmpText.length());
						}else {
							// Without a dot, a fifth digit is rejected: typing after "1234" leaves
							// "1234".
							if (tmpText.length() > 4) {
								tmpText = lastValue;
								priceEdit.setText(tmpText);
								priceEdit.setSelection(tmpText.length());
							}
						}
						double price = 0;
						try {
							// A lone "." would not parse, so it counts as 0; "5." parses as 5.0.
							if(tmpText.equals(".")){
								price = 0;
							}else {
								price = Double.parseDouble(tmpText);
							}
						} catch (Exception e) {
							Log.printErrStackTrace("BookCoinAdapter", e, null, null);
							price = 0;
						}
						
						// Above the limit a toast is shown, and selectedPrice and the coin text
						// keep their previous values.
						if (price > 9999.99) {
							ToastHelper.makeText(context, R.string.charge_custom_toomunch_coin, Toast.LENGTH_SHORT)
									.show();
						} else {
							selectedPrice = (int) (price * 100);
							// The coin count equals selectedPrice, so "12.34" shows 1234 coins,
							// matching the package cells where coins equal packageId.
							String coinGiftText = selectedPrice+context.getString(R.string.charge_gift_bookcoin);
							String gifttext = "";
							SpannableString coinSpan = new SpannableString(""
									+ coinGiftText + gifttext);
							int coinSize = context.getResources()
									.getDimensionPixelOffset(
											R.dimen.book_coin_charge_item_coin_size);
							applySpan(coinSpan, 0, coinGiftText.length(),
									coinSize,
									context.getResources()
											.getColor(R.color.book_coin_charge_item_coin));
							if (!TextUtils.isEmpty(gifttext)) {
								applySpan(coinSpan, coinGiftText.length(),
										coinGiftText.length()	+ gifttext.length(),
										coinSize,
										context.getResources().getColor(
												R.color.book_coin_charge_item_gift));

							}
							coinText.setText(coinSpan);
							((BookCoinChargeActivity)context).onChargePriceChanged(selectedPrice);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Captured before each change for the comparison and the revert in onTextChanged.
				lastValue = priceEdit.getText().toString().trim();
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(priceEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sets an absolute pixel text size (dip is false) and, unless the colour is -1, a foreground
	 * colour on [start, end); it changes and returns the same object.
	 */
	public static SpannableString applySpan(SpannableString sp, int start, int end, int size, int color) {
        sp.setSpan(new AbsoluteSizeSpan(size, false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != -1) {
            sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
	
	private int countOccurrences(String src, String tar) {
		int cnt = 0;

		int lastIndex = -1;
		// indexOf treats the starting -1 as 0, and each match moves the search on by one, so
		// "1.2." counts 2.
		while ((lastIndex = src.indexOf(tar, lastIndex)) > -1) {
			lastIndex += 1;
			cnt += 1;
		}
		return cnt;
	}

	/**
	 * 获取当前所选择金额所赠送的礼物文字
	 */
	public String getSelectedGiftText() {
		// Returns the coupon count followed by its name, or null when no package at or below
		// selectedPrice offers a coupon.
		GiftCoupon coupon = findGiftItem(selectedPrice);
		return coupon == null ? null : coupon.getCount() + coupon.getName();
	}

	/**
	 * Looks at packages with packageId at or below price that have coupons, and keeps the first
	 * coupon with the largest count. The first one kept must have a count above 0, and on a tie
	 * the earlier package wins. For price 5000 with packages 1000→100, 3000→500 and 6000→1000, it
	 * returns the 500 coupon.
	 */
	private GiftCoupon findGiftItem(int price) {
		GiftCoupon selectCoupon = null;
		if (items != null && items.size() >= 1) {
			for (GiftPackage item : items) {
				GiftCoupon coupon = null;
				if (item.getPackageId() <= price
						&& item.getCoupons() != null
						&& item.getCoupons().size() > 0) {
					coupon = item.getCoupons().get(0);
					if (selectCoupon != null && coupon != null
							&& coupon.getCount() > selectCoupon.getCount()) {
						selectCoupon = coupon;
					} else if (selectCoupon == null && coupon != null
							&& coupon.getCount() > 0) {
						selectCoupon = coupon;
					}
				}
			}
		}
		return selectCoupon;
	}

	public int getSelectedPrice() {
		return selectedPrice;
	}

	/**
	 * Only stores the value; it does not change the footer text or notify the activity.
	 */
	public void setSelectedPrice(int selectedPrice) {
		this.selectedPrice = selectedPrice;
	}

	/**
	 * Looks up a cell's views once at inflation, so getView can rebind recycled cells without
	 * searching again.
	 */
	public final class ItemViewHolder {
		public RelativeLayout layout;
		public FrameLayout giftInfoLayout;// 礼物促销角标
		public TextView giftInfoText;
		public TextView priceText;// 标价
		public TextView coinText;//得到书币和赠送礼物信息
		public TextView priceUnit;// 标价单位

		public ItemViewHolder(View view) {
			layout = (RelativeLayout) view
					.findViewById(R.id.book_coin_charge_item_layout);
			giftInfoLayout = (FrameLayout) view
					.findViewById(R.id.book_coin_charge_item_gift_info_layout);
			giftInfoText = (TextView) view
					.findViewById(R.id.book_coin_charge_item_gift_info_text);
			priceText = (TextView) view
					.findViewById(R.id.book_coin_charge_item_price_text);
			coinText = (TextView) view
					.findViewById(R.id.book_coin_charge_item_coin_text);
			priceUnit = (TextView) view
					.findViewById(R.id.book_coin_charge_item_price_unit);
		}
	}

	/**
	 * Must be called before the grid first draws the footer slot; calling it again rebuilds the
	 * footer from scratch.
	 */
	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
		if (showFooter) {
			createFooter();
		}
	}

}
