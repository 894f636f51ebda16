/*
 * Builds and later updates the purchase dialog for one chapter, then either starts a top-up or
 * buys the chapter. buildDialog sets the price, the balance and the standard dialog buttons.
 * refreshDialog rewrites the same views in place; on a special channel it rewires the dialog's own
 * buttons, and otherwise the layout's custom buttons. Both methods take special vouchers off
 * payPrice and choose between startCharge and buyBook, which reads mark and chapterInfo. The
 * auto-pay checkbox reaches the mark and the global setting only when a purchase is confirmed.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.cservice.buy.chapter.BuyChapterListener;
import com.qq.reader.cservice.buy.chapter.BuyChapterTask;
import com.qq.reader.module.bookchapter.online.ChapterBookInfo;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase dialog for a single chapter of the audiobook that is currently playing, or of the online
 * book the reader shows (the mark's chapter in the chapter info's list). Prices are in
 * coins, and payPrice is the amount actually charged once vouchers are applied. setBuyChapterInfo
 * must be called before show.
 */
public class BuyChapterDialog extends BookBuyDialog {
    /**
     * Supplies the discount and, when it holds book info, the chapter list; it is set only through
     * setBuyChapterInfo.
     */
    private ChapterBookInfo chapterInfo;
    /**
     * Supplies the chapter index for reader purchases, receives the auto-pay choice and is handed
     * to the purchase task.
     */
    private Mark mark;

    public BuyChapterDialog(Activity activity, Handler handler, String bookId,
                            String bookName, int coinPrice, int balance, String fromWhere,
                            int voucherPrice, String benefitId, String activityText,
                            int payPrice) {
        super(activity, handler, bookId, bookName, coinPrice, balance,
                fromWhere, voucherPrice, benefitId, activityText, payPrice);
    }

    /**
     * Overwrites payPrice, which buildDialog, refreshDialog and buyBook all read; a voucher
     * deduction in those methods lowers it further.
     */
    public void setBuyAmount(int num) {
        payPrice = num;
    }

    /**
     * Both arguments must be non-null, or show refuses to open the dialog.
     */
    public void setBuyChapterInfo(Mark mark, ChapterBookInfo billBo){
        this.mark = mark;
        this.chapterInfo = billBo;
    }

    @Override
    public void show(){
        // buyBook needs both the mark and chapterInfo, so when either is missing only an error is
        // logged and nothing is shown.
        if(mark==null || chapterInfo==null){
            Log.e("BuyChapterDialog", "plz setBuyChapterInfo");
        }else {
            super.show();
        }
    }

    @Override
    protected void buildDialog() {
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.book_buy_view_new_listen, null);
        final TextView tv_discount = (TextView) view.findViewById(R.id.book_discount_msg);
        final TextView tv_original_price = (TextView) view.findViewById(R.id.tv_origin_price);
        final TextView tv_suffix = (TextView) view.findViewById(R.id.suffix_txt);
        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        final CheckBox cb_auto_pay = (CheckBox) view.findViewById(R.id.auto_pay_check);
        final CooperateLoadingView pb_user_balance = (CooperateLoadingView) view.findViewById(R.id.pb_user_balance);
        LinearLayout ll_dialog_container = (LinearLayout) view.findViewById(R.id.dialog_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_dialog_container.getLayoutParams();
        Context context = ReaderApplication.getInstance();
        Resources res = context.getResources();
        int info_5_height = res.getDimensionPixelOffset(R.dimen.buy_dialog_info_5_height);
        // The container height is fixed from a dimension resource instead of wrapping its content.
        params.height = info_5_height;
        ll_dialog_container.setLayoutParams(params);


        tv_suffix.setText(ResourceUtil.getString(R.string.coin_name));

        cb_auto_pay.setVisibility(View.VISIBLE);
        // Auto-pay starts checked. The listener only reports events, and the choice is applied
        // only when the buy button is pressed.
        cb_auto_pay.setChecked(true);
        cb_auto_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EventMonitor.onEvent("event_XF070", null);
                } else {
                    EventMonitor.onEvent("event_XF071", null);
                }
            }
        });
        // The full coin price plus currency name, later drawn struck through when a discount
        // applies.
        String originPrice = String.valueOf(coinPrice) + ResourceUtil.getString(R.string.coin_name);
        // No discount means a full percentage, no discount limit and no special vouchers; in that
        // case the plain coin price is shown and the original price is hidden.
        if (discountPercent >= 100 && discountLimit <= 0 && specialVouchers <= 0) {
            tv_discount.setVisibility(View.GONE);
            tv_original_price.setVisibility(View.GONE);

            String shouldPrice = String.valueOf(coinPrice);
            tv_price.setText(shouldPrice);
        } else {
            // Special vouchers come off payPrice, which is clamped at zero. For example, 30
            // vouchers on a price of 50 leave 20 and give the partial-deduction message, while 60
            // vouchers leave 0 and give the fully-covered message.
            if (specialVouchers > 0) {
                int leftVoucher = specialVouchers - payPrice;
                if (leftVoucher < 0) {
                }
                payPrice = payPrice - specialVouchers;
                if (payPrice < 0) {
                    payPrice = 0;
                }
                if (payPrice == 0) {
                    discountMsg = ResourceUtil.formatString(R.string.special_send_n_bookvoucher, specialVouchers);
                } else {
                    discountMsg = ResourceUtil.formatString(R.string.special_sub_n_bookvoucher, specialVouchers);
                }
            }
            // With no special vouchers, discountMsg keeps the value it already held; an empty
            // message hides the discount line.
            if (!TextUtils.isEmpty(discountMsg)) {
                tv_discount.setText("（" + discountMsg + "）");
                tv_discount.setVisibility(View.VISIBLE);
            } else {
                tv_discount.setVisibility(View.GONE);
            }
            String shouldPrice = String.valueOf(payPrice);
            tv_price.setText(shouldPrice);
            SpannableString sp = new SpannableString(originPrice);
            sp.setSpan(new StrikethroughSpan(), 0, originPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_original_price.setVisibility(View.VISIBLE);
            tv_original_price.setText(sp);
        }
        String book_name = ReaderApplication.getInstance().getResources().getString(R.string.buy_book_name);
        TextView tvBookName = (TextView) view.findViewById(R.id.book_name);
        tvBookName.setText(String.format(book_name, bookName));
        // The special vouchers are added to the voucher balance before the total is taken, so they
        // count toward affordability and appear in the balance text.
        if(specialVouchers>0){
            bookVouchers += specialVouchers;
        }
        int balanceTotal = bookCoins + bookVouchers;
        String msg = ResourceUtil.formatString(R.string.n_bookcoins_n_bookvoucher, bookCoins, bookVouchers);
        TextView tv_user_balance = (TextView) view.findViewById(R.id.tv_user_balance);
        // A negative total is treated as a balance that is not yet known: the loading view shows
        // and the text stays blank until refreshDialog fills it.
        if(balanceTotal < 0){
            pb_user_balance.setVisibility(View.VISIBLE);
            msg = "";
        }else{
            pb_user_balance.setVisibility(View.GONE);
        }
        tv_user_balance.setText(msg);
        buyDialog.setView(view);
        buyDialog.setTitle(ReaderApplication.getInstance().getResources()
                .getString(R.string.alert_dialog_buy));
        buyDialog.setCancelable(true);
        // Only a known balance that is too small switches the positive button to charging; for
        // example, 10 coins plus 5 vouchers against 20 gives 15 < 20. A negative balance falls
        // through to the buy buttons.
        if (balanceTotal >= 0 && balanceTotal < payPrice) {
            String insufficientMsg;
            insufficientMsg = ResourceUtil.getString(R.string.alert_dialog_buy_balance_insufficient_bat);
            // The charge path sets only a positive button, so no cancel button is added here.
            buyDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    insufficientMsg,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            startCharge();
                            reportEvent("charge", specialVouchers > 0 ? "1":"0");
                        }
                    });
            // Each build reports once which action is offered, "charge" or "buy".
            reportBuyAction("charge");
        } else {
            buyDialog
                    .setButton(DialogInterface.BUTTON_POSITIVE,
                            ResourceUtil.getString(R.string.alert_dialog_buy_confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // The checkbox state is copied to both the mark and the global
                                    // auto-pay setting before buying.
                                    if (cb_auto_pay.isChecked()) {
                                        mark.setAutoPay(true);
                                        AutoPayUtil.setAutoPay(true);
                                    } else {
                                        mark.setAutoPay(false);
                                        AutoPayUtil.setAutoPay(false);
                                    }
                                    dialog.dismiss();
                                    buyBook();
                                    reportEvent("buy", specialVouchers>0?"1":"0");
                                }
                            });
            buyDialog
                    .setButton(DialogInterface.BUTTON_NEGATIVE,
                            ResourceUtil.getString(R.string.alert_dialog_cancel),
                            new DialogInterface.OnClickListener() {

                                // Buttons set with setButton dismiss the dialog themselves, so
                                // cancel needs no extra action.
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                }
                            });
            reportBuyAction("buy");
            EventMonitor.onEvent("event_XF069", null);
        }
    }

    @Override
    protected void refreshDialog() {
        if (activity.isFinishing()) {
            return;
        }
        // Views are looked up on the live dialog, so nothing is refreshed unless it is on screen.
        if (buyDialog == null || !buyDialog.isShowing()) {
            return;
        }
        TextView tv_user_balance = (TextView) buyDialog
                .findViewById(R.id.tv_user_balance);
        // 兑换提示
        TextView tv_discount = (TextView) buyDialog.findViewById(R.id.book_discount_msg);
        TextView tv_original_price = (TextView) buyDialog
                .findViewById(R.id.tv_origin_price);
        TextView tv_price = (TextView) buyDialog.findViewById(R.id.tv_price);
        // 书币后缀
        TextView tv_suffix = (TextView) buyDialog.findViewById(R.id.suffix_txt);
        // The balance text is rebuilt from the current coins and vouchers, and the loading view
        // that buildDialog showed for an unknown balance is hidden.
        if(tv_user_balance!=null) {
            String msg = ResourceUtil.formatString(R.string.n_bookcoins_n_bookvoucher, bookCoins, bookVouchers);
            tv_user_balance.setText(msg);
        }
        CooperateLoadingView pb_user_balance = (CooperateLoadingView) buyDialog.findViewById(R.id.pb_user_balance);
        if(pb_user_balance!=null){
            pb_user_balance.setVisibility(View.GONE);
        }
        TextView btn_buy_confirm = (TextView) buyDialog
                .findViewById(R.id.btn_buy_confirm);
        View btn_buy_divide = buyDialog.findViewById(R.id.btn_buy_divide);
        View btn_buy_cancel_layout = buyDialog
                .findViewById(R.id.btn_buy_cancel_layout);
        final TextView btn_buy_cancel = (TextView) buyDialog
                .findViewById(R.id.btn_buy_cancel);
        final TextView tv_btn_buy_tip = (TextView) buyDialog
                .findViewById(R.id.btn_buy_tip);
        // The charge tip stays hidden unless the balance is short and a tip exists.
        tv_btn_buy_tip.setVisibility(View.GONE);
        final CheckBox cb_auto_pay = (CheckBox) buyDialog.findViewById(R.id.auto_pay_check);

        // Price and button updates need the layout's own confirm and cancel views; without them,
        // only the balance text changes.
        if (btn_buy_confirm != null && btn_buy_cancel != null) {
            if (discountPercent >= 100 && discountLimit <= 0 && specialVouchers <= 0) {// 无折扣时不显示原价
                tv_discount.setVisibility(View.GONE);
                tv_original_price.setVisibility(View.GONE);
                String shouldPrice = String.valueOf(coinPrice);
                tv_price.setText(shouldPrice);
                tv_suffix
                        .setTextColor(ReaderApplication.getInstance().getResources()
                                .getColor(R.color.balance_text_color_black));
                tv_price.setTextColor(ReaderApplication.getInstance().getResources()
                        .getColor(R.color.balance_text_color_black));
            } else {
                // This repeats buildDialog's voucher deduction and also shows any surplus: 60
                // vouchers on a price of 50 leave 10, which is added to the voucher count shown.
                // The benefit is reported whenever special vouchers apply.
                int leftVoucher = 0;
                if (specialVouchers > 0) {
                    leftVoucher = specialVouchers - payPrice;
                    if (leftVoucher < 0) {
                        leftVoucher = 0;
                    }
                    payPrice = payPrice - specialVouchers;
                    if (payPrice < 0) {
                        payPrice = 0;
                    }
                    if (payPrice == 0) {
                        discountMsg = ResourceUtil.formatString(R.string.special_send_n_bookvoucher, specialVouchers);
                    } else {
                        discountMsg = ResourceUtil.formatString(R.string.special_sub_n_bookvoucher, specialVouchers);
                    }
                    if(leftVoucher>0){
                        String msg = ResourceUtil.formatString(R.string.n_bookcoins_n_bookvoucher,
                                bookCoins, bookVouchers + leftVoucher);
                        tv_user_balance.setText(msg);
                    }
                    reportBenefit(benefitId);
                }
                if (!TextUtils.isEmpty(discountMsg)) {
                    tv_discount.setText("（" + discountMsg + "）");
                    tv_discount.setVisibility(View.VISIBLE);
                } else {
                    tv_discount.setVisibility(View.GONE);
                }
                String shouldPrice = String.valueOf(payPrice);

                tv_price.setText(shouldPrice);
                String originPrice = String.valueOf(coinPrice) + ResourceUtil.getString(R.string.coin_name);

                SpannableString sp = new SpannableString(originPrice);
                sp.setSpan(new StrikethroughSpan(), 0, originPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_original_price.setVisibility(View.VISIBLE);
                tv_original_price.setText(sp);

                // Discounted prices are drawn in red and undiscounted ones in black.
                tv_suffix
                        .setTextColor(ReaderApplication.getInstance().getResources()
                                .getColor(R.color.balance_text_color_red));
                tv_price.setTextColor(ReaderApplication.getInstance().getResources()
                        .getColor(R.color.balance_text_color_red));
            }
            int balance = bookCoins + bookVouchers;
            // The same affordability test as in buildDialog: a known balance below payPrice leads
            // to the charge path.
            if (balance >= 0 && balance < payPrice) {

                if (tv_user_balance != null) {
                    // The shortfall note is appended to whatever balance text is showing,
                    // including one adjusted for the surplus.
                    String insufficientMsg = tv_user_balance.getText()
                            + ResourceUtil.getString(R.string.balance_not_enough);
                    tv_user_balance.setText(insufficientMsg);
                }
                if(!ResourceUtil.isEmpty(activityText)) {
                    View activity_info;
                    TextView activity_text_view;
                    // Landscape and portrait layouts hold separate activity views, chosen by the
                    // app's current orientation.
                    if (ReaderApplication.getInstance().getResources().getConfiguration()
                            .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity_info = buyDialog.findViewById(R.id.activity_info_land);
                        activity_text_view = (TextView) buyDialog.findViewById(R.id.activity_text_land);
                    } else {
                        activity_info = buyDialog.findViewById(R.id.activity_info);
                        activity_text_view = (TextView) buyDialog.findViewById(R.id.activity_text);
                    }
                    activity_info.setVisibility(View.VISIBLE);
                    activity_text_view.setText(activityText);
                    activity_text_view.setVisibility(View.VISIBLE);
                }
                // The tip depends on the logged-in user and is shown only when it is non-empty.
                String tip = CommonUtility.getChargeTip(LoginManager.getLoginUser());
                if (!TextUtils.isEmpty(tip)) {
                    tv_btn_buy_tip.setVisibility(View.VISIBLE);
                    tv_btn_buy_tip.setText(tip);
                }

                // On a special channel the dialog's own positive button is reused. Setting a
                // View.OnClickListener on it replaces the automatic dismiss, so each handler calls
                // dismiss explicitly.
                if (BrandChecker.isSpecialChannel()) {
                    buyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.alert_dialog_buy_balance_insufficient_bat);
                    buyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportEvent("charge", specialVouchers>0?"1":"0");
                            EventMonitor.onEvent("event_XF072", null);
                            buyDialog.dismiss();
                            startCharge();
                        }
                    });
                } else {
                    // Otherwise the layout's confirm button becomes a full-width charge button,
                    // and the divider and cancel area are hidden.
                    btn_buy_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reportEvent("charge", specialVouchers>0?"1":"0");
                            EventMonitor.onEvent("event_XF072", null);
                            buyDialog.dismiss();
                            startCharge();
                        }
                    });
                    btn_buy_confirm
                            .setText(ReaderApplication.getInstance().getResources()
                                    .getString(R.string.alert_dialog_buy_balance_insufficient_bat));
                    btn_buy_confirm.setBackgroundResource(R.drawable.alertdialog_button_selector);
                    btn_buy_divide.setVisibility(View.GONE);
                    btn_buy_cancel_layout.setVisibility(View.GONE);
                }
            } else {
                // On the buy path, every variant applies the auto-pay choice, reports the event,
                // dismisses the dialog and calls buyBook.
                if (BrandChecker.isSpecialChannel()) {
                    buyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.alert_dialog_buy_confirm);
                    buyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cb_auto_pay.isChecked()) {
                                mark.setAutoPay(true);
                                AutoPayUtil.setAutoPay(true);
                            } else {
                                mark.setAutoPay(false);
                                AutoPayUtil.setAutoPay(false);
                            }
                            reportEvent("buy", specialVouchers>0?"1":"0");
                            EventMonitor.onEvent("event_XF073", null);
                            buyDialog.dismiss();
                            buyBook();
                        }
                    });

                } else {
                    btn_buy_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cb_auto_pay.isChecked()) {
                                mark.setAutoPay(true);
                                AutoPayUtil.setAutoPay(true);
                            } else {
                                mark.setAutoPay(false);
                                AutoPayUtil.setAutoPay(false);
                            }
                            reportEvent("buy", specialVouchers>0?"1":"0");
                            EventMonitor.onEvent("event_XF073", null);
                            buyDialog.dismiss();
                            buyBook();
                        }
                    });

                    // The confirm button returns to the left half beside a visible cancel area,
                    // resetting any earlier charge layout.
                    btn_buy_confirm.setText(ReaderApplication.getInstance().getResources()
                            .getString(R.string.alert_dialog_buy_confirm));
                    btn_buy_cancel_layout.setVisibility(View.VISIBLE);
                    btn_buy_divide.setVisibility(View.VISIBLE);
                    btn_buy_confirm.setBackgroundResource(R.drawable.alertdialog_button_left_selector);
                    btn_buy_cancel.setText(ReaderApplication.getInstance().getResources()
                            .getString(R.string.alert_dialog_cancel));
                    btn_buy_cancel_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventMonitor.onEvent("event_XF074", null);
                            buyDialog.dismiss();
                        }
                    });
                }
            }
            // On a special channel, the negative button gets its text and listener here for both
            // the charge and buy paths.
            if (BrandChecker.isSpecialChannel()) {
                buyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.alert_dialog_cancel);
                buyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventMonitor.onEvent("event_XF074", null);
                        buyDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void buyBook(){
        // The balance is checked again here, so a shortfall or a negative amount only logs, and no
        // task starts.
        int balance = bookCoins + bookVouchers;
        if (balance >= payPrice && balance >=0 && payPrice >=0) {
            try {
                // The reader's chapter is the mark's in the book's chapter list; the player's is
                // the chapter playing.
                OnlineChapter chapter = chapterInfo.getBookInfo() != null
                        ? chapterInfo.getBookInfo().getChapter(mark.getChapterIndex())
                        : AudioBookCore.AudioBookCoreHolder.getInstance().currentChapter;
                // The chapter price is scaled by the percentage discount and truncated: a price of
                // 25 at 80 gives 20, and 25 at 90 gives 22.5, which becomes 22.
                int buyCoins = (int) (chapter.getPrice() * chapterInfo.getDiscount()
                        / 100f);
                Log.e("BuyBookChapterDialog", "购买单章价格:" + buyCoins);
                // 购买
                List<Integer> buyList = new ArrayList<Integer>();
                // Only this single chapter id is requested.
                buyList.add(chapter.getChapterId());
                BuyChapterTask buyTask = new BuyChapterTask(mark, buyList, buyCoins, activity);
                // Marks the task when special vouchers were applied to this purchase.
                if(specialVouchers>0){
                    buyTask.setSpecialVoucher(true);
                }
                // The activity receives the result only if it implements BuyChapterListener.
                if(activity instanceof BuyChapterListener){
                    buyTask.setListener((BuyChapterListener)activity);
                }
                buyTask.start();

            } catch (Exception e) {
                // Any exception, including one caused by a missing chapter, is logged instead of
                // being passed on.
                Log.printErrStackTrace("PlayerActivity", e, null, null);
                e.printStackTrace();
            }
        } else {
            Log.e("goBuy", "balance insufficient");
        }
    }
}
