/*
 * Shows a purchase dialog for one book and leads either to a direct purchase from the user's coin
 * and voucher balance or to a top-up when that balance is short. The constructor builds the dialog
 * content at once, while balances are still -1. show() then displays it and, when balances are
 * unknown, starts the balance and new-user reward queries. Their callbacks post to the handler and
 * call refreshDialog, which recomputes the price and rewires the buttons. Recharge and one-key
 * payment set waitingPay, and onPayResult (called by the one-key PayCallback and also public) acts
 * on the outcome, re-querying the balance and calling buyBook on success. Clicks and impressions
 * are reported through EventMonitor and the ShownEvent/ClickEvent builders.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.model.BuyInfo;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.ObtainNewUserBenefitTask;
import com.qq.reader.common.readertask.protocol.QueryNewUserRewardTask;
import com.qq.reader.common.readertask.protocol.QueryUserBalanceTask;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.cservice.buy.task.BuyCallback;
import com.qq.reader.cservice.buy.task.BuyTask;
import com.qq.reader.module.readpage.ReadDialogFactory;
import com.qq.reader.pay.PayManager;
import com.qq.reader.pay.PayManager2;
import com.qq.reader.plugin.audiobook.PlayerActivity;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍付费购买对话框
 */
public class BookBuyDialog {

    /**
     * 用于切回 UI 线程的 Handler
     */
    Handler handler;
    /**
     * The host activity inflates views and launches payment and login. Its instanceof checks
     * (PlayerActivity, ReaderBaseActivity, ReaderPageActivity, BuyCallback) decide extra stats,
     * the login path and the purchase callback.
     */
    Activity activity;
    /**
     * Dialog shell from ReadDialogFactory. buildDialog installs the content view and buttons into
     * it, and refreshDialog finds the same child views again through findViewById2.
     */
    BuyDialogWrapper buyDialog;
    /**
     * Set by startCharge and payAmount. onPayResult acts only while it is true and clears it
     * first, so each pending payment's result is handled once and results with no pending payment
     * are ignored.
     */
    boolean waitingPay = false;
    /**
     * -1 means not loaded yet, so their sum is negative. show() uses that to decide to query, and
     * the build and refresh code use it for the loading state. queryBalance and queryBalanceAndBuy
     * overwrite both with server values.
     */
    int bookCoins = -1, bookVouchers = -1;
    /**
     * New-user voucher count. It is -1 before the reward query answers or after it fails, and 0
     * after the benefit is claimed. Any positive value is subtracted from the price and changes
     * the charge source, the BuyTask flag and the extra stats.
     */
    int specialVouchers = -1;
    /**
     * coinPrice and the discount inputs come from the constructor. payPrice is recomputed from
     * them by buildDialog and refreshDialog, then read by buyBook and by the one-key shortfall.
     */
    int coinPrice, discountPercent, discountLimit, payPrice;
    /**
     * discountMsg is overwritten during price computation with the full-discount or voucher text.
     * activityText arrives from the balance query and is shown only in the insufficient-balance
     * state.
     */
    String  activityText = null,  discountMsg, fullDiscountMsg, buyFrom, bookId, bookName;
    /**
     * benefitId and chargeFlag come from the server queries and are passed to reportBenefit;
     * buyType is forwarded to BuyTask.
     */
    int benefitId = -1, chargeFlag = -1, buyType;
    /**
     * Shared parameter map for every EventMonitor.stat call here; it stays null until setFrom is
     * called.
     */
    Map<String, String> statParams = null;

    /**
     * The single result alert; showResultDialog cancels a showing one before creating the next.
     */
    private Dialog alertDialog = null;



    /**
     * Stores the book and pricing data, creates the dialog shell and builds the content
     * immediately. Balances are still -1 at this point, so the built view starts in its loading
     * state.
     */
    public BookBuyDialog(Activity context, Handler mHandler, String bookId,
                         String bookName, int coinPrice,
                         int discountPercent, String discountMsg,
                         int discountLimit, String fullDiscountMsg,
                         String buyFrom, int buyType) {
        this.activity = context;
        this.handler = mHandler;
        this.bookId = bookId;
        this.bookName = bookName;
        this.coinPrice = coinPrice;
        this.discountPercent = discountPercent;
        this.discountMsg = discountMsg;
        this.discountLimit = discountLimit;
        this.fullDiscountMsg = fullDiscountMsg;
        this.buyFrom = buyFrom;
        this.buyType = buyType;
        this.buyDialog = ReadDialogFactory.createDialog(context, 606 ,null);
        // Touching outside closes the dialog without any of the button stats.
        this.buyDialog.setCanceledOnTouchOutside(true);
        // Must run after buyDialog is assigned, since buildDialog installs its view and button
        // handlers on it.
        buildDialog();
    }

    /**
     * Convenience constructor that reads every value from a BuyInfo. The numeric book id becomes a
     * String by concatenation, and buyType is fixed at 0.
     */
    public BookBuyDialog(Activity context, Handler handler, BuyInfo buyinfo) {
        this(context, handler, "" + buyinfo.getBookId(), buyinfo.getBookName(),
             buyinfo.getCoinPrice(), buyinfo.getDiscountPercent(), buyinfo.getDiscountMsg(),
             buyinfo.getDiscountLimit(), buyinfo.getFullDiscountMsg(),
             buyinfo.getBuyFrom(), 0);
    }

    public BuyDialogWrapper getBuyDialog(){
        return buyDialog;
    }

    /**
     * Each call replaces statParams with a new one-entry map, so an earlier from value is dropped
     * rather than merged.
     */
    public void setFrom(String from) {
        statParams = new HashMap<String, String>();
        statParams.put("from", from);
    }

    /**
     * Shows the dialog and records the impression, then fills in balances. Unknown balances (for
     * example -1 + -1 = -2) start the server queries; known ones are applied at once by
     * refreshDialog.
     */
    public void show() {
        // Skips showing a dialog on an activity that is going away.
        if (activity.isFinishing())
            return;
        // The dialog must be showing before refreshDialog runs, because refreshDialog returns
        // early when it is not.
        buyDialog.show();
        EventMonitor.stat("event_XB523", statParams);
        if ( bookCoins + bookVouchers < 0) {
            queryBalance();
        } else {
            refreshDialog();
        }
    }

    /** 创建对话框 */
    protected void buildDialog() {
        // Inflates the buy layout, computes payPrice and wires the confirm and one-key buttons for
        // the current balance. It runs from the constructor, so with the initial -1 balances it
        // normally ends in the loading variant of the insufficient-balance branch.
        if (activity.isFinishing())
            return;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.book_buy_view_new, null);
        TextView discountMsgView = (TextView) view.findViewById(R.id.book_discount_msg);
        //原价
        TextView originPriceTv=(TextView)view.findViewById(R.id.tv_origin_price);
        //打折价
        TextView priceTv = (TextView)view.findViewById(R.id.tv_price);
        //余额载入指示
        CooperateLoadingView pgBar =(CooperateLoadingView)view.findViewById(R.id.pb_user_balance);

        // Undiscounted case: a percent of 100 or more, no cap and no vouchers leaves payPrice
        // equal to coinPrice and hides the discount note and the struck-through original price.
        payPrice = coinPrice;
        if (discountPercent >= 100 && discountLimit <= 0 && specialVouchers <= 0) {
            discountMsgView.setVisibility(View.GONE);
            originPriceTv.setVisibility(View.GONE);
            priceTv.setText(String.valueOf(coinPrice));

        } else {

            // Integer arithmetic truncates: coinPrice 99 at 85 percent gives 8415 / 100 = 84.
            payPrice = coinPrice * discountPercent / 100;

            // A positive cap below the discounted price wins and brings in the full-discount
            // message. For example, 250 at 80 percent gives 200, and a cap of 150 brings it to
            // 150.
            if (discountLimit > 0 && discountLimit < payPrice) {
                payPrice = discountLimit;
                discountMsg = fullDiscountMsg;
            }
            // Vouchers come off after the discount and cap, clamped at zero. Continuing the
            // example, 50 vouchers take 150 to 100 and pick the subtract text; 200 vouchers reach
            // 0 and pick the send text.
            if (specialVouchers > 0) {
                payPrice -= specialVouchers;
                if (payPrice < 0)
                    payPrice = 0;
                if (payPrice == 0)
                    discountMsg = ResourceUtil.getFormattedString(R.string.special_send_n_bookvoucher, new Object[]{specialVouchers});
                else
                    discountMsg = ResourceUtil.getFormattedString(R.string.special_sub_n_bookvoucher, new Object[]{specialVouchers});
            }
            if (!TextUtils.isEmpty(discountMsg)) {
                discountMsgView.setText("（" + discountMsg + "）");
                discountMsgView.setVisibility(View.VISIBLE);
            } else {
                discountMsgView.setVisibility(View.GONE);
            }
            priceTv.setText(String.valueOf(payPrice));

            // The original price with the coin unit appended is struck through over its whole
            // length and shown next to the discounted price.
            String origintext=String.valueOf(coinPrice)+ResourceUtil.getString(R.string.coin_name);

            SpannableString spannableString=new SpannableString(origintext);
            StrikethroughSpan strikethroughSpan=new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan,0,origintext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPriceTv.setVisibility(View.VISIBLE);
            originPriceTv.setText(spannableString);

        }

        String formatStr = ReaderApplication.getInstance().getResources().getString(R.string.buy_book_name);
        TextView bookNameTextView = (TextView) view.findViewById(R.id.book_name);
        String str = String.format(formatStr, bookName);
        bookNameTextView.setText(str);
        // Positive new-user vouchers are added into bookVouchers, so the balance computed next
        // counts them as spendable.
        if (specialVouchers > 0) {
            bookVouchers += specialVouchers;
        }
        /**书币和赠券*/
        int balance = bookCoins + bookVouchers;
        /**书币和赠券数量*/
        String balanceTip = ResourceUtil.getFormattedString(R.string.n_bookcoins_n_bookvoucher, new Object[]{bookCoins, bookVouchers});
        // A negative sum means the balance query has not answered yet, so the spinner shows and
        // the formatted tip is replaced by an empty text.
        if (balance < 0) {
            //正在加载余额
            pgBar.setVisibility(View.VISIBLE);
            balanceTip = "";
        } else {
            pgBar.setVisibility(View.GONE);
        }
        TextView balanceTv = (TextView) view.findViewById(R.id.tv_user_balance);
        balanceTv.setText(balanceTip);

        //加载view
        buyDialog.setCustomViewPadding(view, 0, 0, 0, 0);
        buyDialog.setTitleText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy));
        // Cancel only closes the dialog, adding a stat when the host is the audio player activity.
        buyDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (activity instanceof PlayerActivity) {
                    EventMonitor.stat("event_XF065", null);
                }
            }
        });
        //购买确认按钮
        TextView mBtnBuyConfirm=(TextView) view.findViewById(R.id.btn_buy_confirm);





        // The confirm button container is a LinearLayout in one brand's layout and a
        // RelativeLayout otherwise. It is only used as a View for click wiring.
        View mBtnBuyConfirmLayout ;
        if(BrandChecker.isOppo()){
            mBtnBuyConfirmLayout=(LinearLayout)view.findViewById(R.id.btn_buy_confirm_layout);
        }else {
            mBtnBuyConfirmLayout=(RelativeLayout)view.findViewById(R.id.btn_buy_confirm_layout);
        }
        TextView mBtnBuyConfirmTip=(TextView) view.findViewById(R.id.btn_buy_confirm_tip);
        TextView mBtnBuyTip = (TextView) view.findViewById(R.id.btn_buy_tip);
        View mBtnOneKeyBuy = view.findViewById(R.id.one_key_buy_layout);
        TextView mBtnOneKeyBuyTitle = (TextView) view.findViewById(R.id.one_key_buy_btn);
        View mOneKeyBuyPb = view.findViewById(R.id.one_key_buy_loading);



        // Any balance below payPrice, including the unloaded negative one, takes the recharge
        // branch. Only a loaded balance at or above payPrice gets the direct buy button.
        if (balance < payPrice) {
            //余额不足
            if(BrandChecker.isOppo()){
                mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient));
            }else if(BrandChecker.isSpecialChannel()){
                mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient_bat));
            }
            //充值
            mBtnBuyConfirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before opening the recharge page. The login state used for the
                    // stats is whether the signature built from the login user id is non-empty.
                    buyDialog.dismiss();
                    //充值
                    startCharge();
                    boolean isLogined = !TextUtils.isEmpty(CommonUtility.buildSignature(LoginManager.getLoginUserId()));
                    reportEvent("charge", specialVouchers > 0 ? "1" : "0", isLogined ? "1" : "0");

                    if (isLogined)
                        EventMonitor.stat("event_XB533", statParams);
                    else
                        EventMonitor.stat("event_XB531", statParams);
                    if (specialVouchers > 0)
                        EventMonitor.stat("event_XB540", statParams);
                }
            });

            // A non-empty signature is shown as a tip under the confirm button, in whichever tip
            // view the current brand's layout uses; otherwise that tip is hidden.
            String lastPhone = CommonUtility.buildSignature(LoginManager.getLoginUserId());
            if (lastPhone != null && !TextUtils.isEmpty(lastPhone)) {

                if (BrandChecker.isSpecialChannel()) {
                    mBtnBuyConfirmTip.setVisibility(View.VISIBLE);
                    mBtnBuyConfirmTip.setText(lastPhone);
                } else if(BrandChecker.isOppo()) {
                    mBtnBuyTip.setVisibility(View.VISIBLE);
                    mBtnBuyTip.setText(lastPhone);

                }
            }else{

                if(BrandChecker.isSpecialChannel()){
                    mBtnBuyConfirmTip.setVisibility(View.GONE);
                }else if(BrandChecker.isOppo()){
                    mBtnBuyTip.setVisibility(View.GONE);
                }
            }



            // With an unloaded balance the shortfall is unknown. The one-key area therefore shows
            // its loading indicator, and a tap only shows a toast and reports stats instead of
            // paying.
            if (balance < 0){
                //快捷购买
                mOneKeyBuyPb.setVisibility(View.VISIBLE);
                mBtnOneKeyBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //快捷购买
                        showToast(R.string.alert_dialog_buy_balance_insufficient2_toast);
                        boolean isLogined = !TextUtils.isEmpty(CommonUtility.buildSignature(LoginManager.getLoginUserId()));
                        reportEvent("quickbuy", specialVouchers > 0 ? "1" : "0", isLogined ? "1" : "0");
                        EventMonitor.stat("event_XB535", statParams);
                        if (specialVouchers > 0)
                            EventMonitor.stat("event_XB542", statParams);
                    }
                });
            }else{
                // The one-key label is the base text plus the shortfall in coins at 10dp. For
                // example, payPrice 150 and balance 100 give 50.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient2));

                String appendStr = ResourceUtil.getFormattedString(R.string.book_conins, new Object[]{(payPrice - balance)});
                SpannableString possilist = new SpannableString(appendStr);
                possilist.setSpan(new AbsoluteSizeSpan(10, true), 0, possilist.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(possilist);
                mBtnOneKeyBuyTitle.setText(spannableStringBuilder);
                mBtnOneKeyBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyDialog.dismiss();
                        // payPrice is read from the field at tap time, while balance is the value
                        // fixed when this view was built.
                        payAmount((payPrice - balance));
                    }
                });
            }
        } else {
            //足够内购
            mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_confirm));
            mBtnBuyConfirmTip.setVisibility(View.GONE);
            //按钮设置为购买
            mBtnBuyConfirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Direct purchase: dismiss, report, then buyBook, which checks the balance
                    // again itself before starting the task.
                    buyDialog.dismiss();
                    EventMonitor.stat("event_XB529", statParams);
                    if (specialVouchers > 0)
                        EventMonitor.stat("event_XB545", statParams);
                    reportEvent("buy", specialVouchers > 0 ? "1" : "0");

                    if (activity instanceof PlayerActivity)
                        EventMonitor.stat("event_XF064", null);
                    buyBook();
                }
            });
        }
    }

    /** 更新对话框信息 */
    protected void refreshDialog() {
        // Reruns the price calculation against the latest balances and voucher count and rewires
        // the existing views. The views are reached through the showing dialog, so nothing happens
        // when the activity is finishing, the dialog is null or it is not showing. It runs after
        // show() and from each query callback posted to the handler.
        if (activity.isFinishing())
            return;
        if(buyDialog==null)
            return;
        if(!buyDialog.isShowing()){
            return;
        }
        View panel = buyDialog.findViewById2(R.id.tv_user_balance);
        TextView userBalanceTv = (TextView) panel;
        TextView discountMsgView = (TextView) buyDialog.findViewById2(R.id.book_discount_msg);
        TextView suffixTxt=(TextView) buyDialog.findViewById2(R.id.suffix_txt);
        TextView originTxt=(TextView)buyDialog.findViewById2(R.id.tv_origin_price);
        TextView priceTv =(TextView) buyDialog.findViewById2(R.id.tv_price);

        /**刷新书币数*/
        if (userBalanceTv != null) {
            userBalanceTv.setText(ResourceUtil.getFormattedString(R.string.n_bookcoins_n_bookvoucher, new Object[]{bookCoins, bookVouchers}));
        }
        /**加载图标*/
        final CooperateLoadingView pgBar = (CooperateLoadingView)buyDialog.findViewById2(R.id.pb_user_balance);
        //隐藏正在加载图标
        if (pgBar != null) {
            // The spinner is hidden even when balances are still -1, for example when only the
            // reward query has answered.
            pgBar.setVisibility(View.GONE);
        }

        /**内购确认按钮布局*/
        View mBtnBuyConfirmLayout;
        if(BrandChecker.isOppo()){
            mBtnBuyConfirmLayout=(LinearLayout)buyDialog.findViewById2(R.id.btn_buy_confirm_layout);

        }else{
            mBtnBuyConfirmLayout=(RelativeLayout)buyDialog.findViewById2(R.id.btn_buy_confirm_layout);
        }
        /**确认按钮TextView*/
        TextView mBtnBuyConfirm=(TextView) buyDialog.findViewById2(R.id.btn_buy_confirm);
        TextView mBtnBuyTip = (TextView) buyDialog.findViewById2(R.id.btn_buy_tip);

        TextView mBtnBuyConfirmTip=(TextView) buyDialog.findViewById2(R.id.btn_buy_confirm_tip);

        /** 快速购买按钮相关的View*/
        View mBtnOneKeyBuy = buyDialog.findViewById2(R.id.one_key_buy_layout);
        TextView mBtnOneKeyBuyTitle = (TextView) buyDialog.findViewById2(R.id.one_key_buy_btn);
        View mOneKeyBuyPb = buyDialog.findViewById2(R.id.one_key_buy_loading);

        // The brand tip and the one-key loading indicator start hidden; the insufficient branch
        // shows the tip again when a signature exists.
        if (mBtnBuyTip != null) {
            mBtnBuyTip.setVisibility(View.GONE);
        }
        if(mOneKeyBuyPb!=null){
            mOneKeyBuyPb.setVisibility(View.GONE);
        }

        // All price and button work is skipped unless both the confirm and one-key labels exist in
        // the layout.
        if (mBtnBuyConfirm != null && mBtnOneKeyBuyTitle != null) {
            // Holds vouchers left over after covering the whole price; it stays 0 unless vouchers
            // exceed payPrice.
            int tmpVoucher = 0;
            payPrice = coinPrice;
            if (discountPercent >= 100 && discountLimit <= 0 && specialVouchers <= 0) {
                discountMsgView.setVisibility(View.GONE);
                originTxt.setVisibility(View.GONE);
                priceTv.setText(String.valueOf(coinPrice));
                suffixTxt.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.balance_text_color_black));
                priceTv.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.balance_text_color_black));

            } else {
                // Same discount and cap rules as buildDialog, repeated because specialVouchers and
                // the message may have changed since the view was built.
                payPrice = coinPrice * discountPercent / 100;

                if (discountLimit > 0 && discountLimit < payPrice) {
                    payPrice = discountLimit;
                    discountMsg = fullDiscountMsg;
                }
                if (specialVouchers > 0) {
                    // The leftover is taken before payPrice is reduced: 200 vouchers on a price of
                    // 150 leave 50 over and a price of 0.
                    tmpVoucher = specialVouchers - payPrice;
                    if (tmpVoucher < 0)
                        tmpVoucher = 0;
                    payPrice -= specialVouchers;
                    if (payPrice < 0)
                        payPrice = 0;
                    if (payPrice == 0)
                        discountMsg = ResourceUtil.getFormattedString(R.string.special_send_n_bookvoucher, new Object[]{specialVouchers});
                    else
                        discountMsg = ResourceUtil.getFormattedString(R.string.special_sub_n_bookvoucher, new Object[]{specialVouchers});
                    // The benefit impression is reported on every refresh that sees positive
                    // vouchers.
                    reportBenefit(benefitId);
                }
                if (!TextUtils.isEmpty(discountMsg)) {
                    discountMsgView.setText("（" + discountMsg + "）");
                    discountMsgView.setVisibility(View.VISIBLE);
                } else {
                    discountMsgView.setVisibility(View.GONE);
                }
                // When vouchers exceed the price, the balance text adds the leftover to
                // bookVouchers. The balance used to choose the buttons below does not include it.
                if (tmpVoucher > 0)
                    userBalanceTv.setText(ResourceUtil.getFormattedString(R.string.n_bookcoins_n_bookvoucher, new Object[]{bookCoins, (tmpVoucher + bookVouchers)}));
                priceTv.setText(String.valueOf(payPrice));
                String origintext=String.valueOf(coinPrice)+ResourceUtil.getString(R.string.coin_name);
                SpannableString spannableString=new SpannableString(origintext);
                StrikethroughSpan strikethroughSpan=new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan,0,origintext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originTxt.setVisibility(View.VISIBLE);

                originTxt.setText(spannableString);
                // Discounted prices are drawn in red; the undiscounted branch uses black.
                suffixTxt.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.balance_text_color_red));
                priceTv.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.balance_text_color_red));

            }
            // Captured as final for the click listeners below.
            final int balance = bookCoins + bookVouchers;
            // A negative, unloaded balance also gets the buy button here; buyBook then returns
            // without buying because it checks balance < 0 itself.
            if (balance < 0 || balance >= payPrice) {//显示购买
                EventMonitor.stat("event_XB528", statParams);
                if (specialVouchers > 0) {
                    EventMonitor.stat("event_XB543", statParams);
                    EventMonitor.stat("event_XB544", statParams);
                }
                //点击事件
                mBtnBuyConfirmLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss, report, then buy; here the click event is reported after
                        // buyBook is called.
                        buyDialog.dismiss();
                        EventMonitor.stat("event_XB529", statParams);
                        if (specialVouchers > 0)
                            EventMonitor.stat("event_XB545", statParams);

                        if (activity instanceof PlayerActivity)
                            EventMonitor.stat("event_XF064", null);
                        buyBook();
                        reportEvent("buy", specialVouchers > 0 ? "1" : "0");
                    }
                });
                //隐藏快捷购买布局
                mBtnOneKeyBuy.setVisibility(View.GONE);
                //文本显示为购买
                mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_confirm));

                if(BrandChecker.isSpecialChannel()){
                    mBtnBuyConfirmTip.setVisibility(View.GONE);
                }
                // One impression per refresh records which action the dialog offered.
                reportBuyAction("buy");
            } else {//显示余额不足
               
                //有新手赠券
                if (specialVouchers > 0) {
                    EventMonitor.stat("event_XB538", statParams);
                    EventMonitor.stat("event_XB539", statParams);
                    EventMonitor.stat("event_XB541", statParams);
                }
                // Appends the not-enough note to whatever the balance view already shows,
                // including the leftover-voucher text set above.
                if (userBalanceTv != null)
                    userBalanceTv.setText(userBalanceTv.getText()
                            + ResourceUtil.getString(R.string.balance_not_enough));

                /**活动文本不为空*/
                if (!ResourceUtil.isNullOrEmpty(activityText)) {
                    // The activity panel is only made visible here and is not hidden by this
                    // class, so once shown it stays for the life of the dialog.
                    View panelActivityInfo = buyDialog.findViewById2(R.id.activity_info);
                    TextView textViewActivitInfo = (TextView) buyDialog.findViewById2(R.id.activity_text);
                    panelActivityInfo.setVisibility(View.VISIBLE);
                    textViewActivitInfo.setText(activityText);
                    textViewActivitInfo.setVisibility(View.VISIBLE);
                }
                if(BrandChecker.isOppo()){
                    mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient));
                }else if(BrandChecker.isSpecialChannel()){
                    mBtnBuyConfirm.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient_bat));
                }
                //按钮设置为充值的点击事件
                mBtnBuyConfirmLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyDialog.dismiss();
                        //充值
                        startCharge();
                        boolean isLogined = !TextUtils.isEmpty(CommonUtility.buildSignature(LoginManager.getLoginUserId()));
                        reportEvent("charge", specialVouchers > 0 ? "1" : "0", isLogined ? "1" : "0");
                        if (isLogined)
                            EventMonitor.stat("event_XB533", statParams);
                        else
                            EventMonitor.stat("event_XB531", statParams);
                        if (specialVouchers > 0)
                            EventMonitor.stat("event_XB540", statParams);
                    }
                });

                reportBuyAction("charge");
                boolean isLogined = false;
                String lastPhone = CommonUtility.buildSignature(LoginManager.getLoginUserId());
                if (lastPhone != null && !TextUtils.isEmpty(lastPhone)) {
                    isLogined = true;
                    if (BrandChecker.isSpecialChannel()) {
                        mBtnBuyConfirmTip.setVisibility(View.VISIBLE);
                        mBtnBuyConfirmTip.setText(lastPhone);
                    } else if(BrandChecker.isOppo()) {
                        mBtnBuyTip.setVisibility(View.VISIBLE);
                        mBtnBuyTip.setText(lastPhone);

                    }
                    // With a signature present, chargeFlag is passed as the id of the benefit
                    // impression.
                    reportBenefit(chargeFlag);
                } else {
                    if(BrandChecker.isSpecialChannel()){
                        mBtnBuyConfirmTip.setVisibility(View.GONE);
                    }else if(BrandChecker.isOppo()){
                        mBtnBuyTip.setVisibility(View.GONE);
                    }
                }
                if (isLogined)
                    EventMonitor.stat("event_XB532", statParams);
                else
                    EventMonitor.stat("event_XB530", statParams);
                EventMonitor.stat("event_XB534", statParams);
                SpannableStringBuilder ssb = new SpannableStringBuilder(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient2));
                String appendStr = null;
                // Special-channel builds show the shortfall divided by 100 as a float, so a
                // shortfall of 50 coins shows as 0.5. Other builds show the coin count.
                if (BrandChecker.isSpecialChannel()) {
                    appendStr = ResourceUtil.getFormattedString(R.string.need_pay_yuan, new Object[]{((float) (payPrice - balance)) / 100});
                } else {
                    appendStr = ResourceUtil.getFormattedString(R.string.book_conins, new Object[]{(payPrice - balance)});
                }
                SpannableString possilist = new SpannableString(appendStr);
                possilist.setSpan(new AbsoluteSizeSpan(10, true), 0, possilist.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(possilist);
                mBtnOneKeyBuyTitle.setText(ssb);

                //显示快捷购买按钮
                mBtnOneKeyBuy.setVisibility(View.VISIBLE);
                mBtnOneKeyBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyDialog.dismiss();
                        // Pays exactly the shortfall; payPrice is read at tap time, and balance is
                        // the value captured in this refresh.
                        payAmount((payPrice - balance));
                        boolean isLogined = !TextUtils.isEmpty(CommonUtility.buildSignature(LoginManager.getLoginUserId()));
                        reportEvent("quickbuy", specialVouchers > 0 ? "1" : "0", isLogined ? "1" : "0");
                        EventMonitor.stat("event_XB535", statParams);
                        if (specialVouchers > 0)
                            EventMonitor.stat("event_XB542", statParams);
                    }
                });
                reportBuyAction("quickbuy");
            }
        }
    }

    /** 充值 */
    protected void startCharge() {
        // Marks a payment as pending so onPayResult will act on its outcome. The charge source tag
        // depends on whether new-user vouchers are available, and the amount argument is 0.
        waitingPay = true;
        JSPay jsPay = new JSPay(activity);
        if (specialVouchers > 0) {
            jsPay.charge("CHARGE_FROM_TYPE_BUY_READ_NEWUSER_BENEFIT", 0);
        } else {
            jsPay.charge("give me money", 0);
        }
    }

    /** 一键购买 */
    protected void payAmount(final int amount) {
        // Pays amount through PayManager2 after checking the network. A ReaderBaseActivity host
        // with no login starts login first, with a listener that re-enters payAmount, so the
        // network and login checks run again. Other hosts pay without a login check.
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(R.string.charge_pay_no_net);
            return;
        }
        // 如果没有登录，需要先登录
        if (LoginManager.isLoggedIn() || !(activity instanceof ReaderBaseActivity)) {
            // Set before paying so the callback's onPayResult call is not ignored.
            waitingPay = true;
            PayManager2.pay(activity, amount,
                    null, new PayManager.PayCallback() {
                        @Override
                        public void onResult(Bundle resultData) {
                            // A result code of 0 saves the current login user id. The whole result
                            // bundle is then copied into an Intent, so onPayResult reads it like
                            // other payment results, with isOld false.
                            final int resultCode = resultData.getInt("resultCode");
                            if (resultCode == 0) {
                                CommonUtility.saveLoginUserId(LoginManager.getLoginUserId());
                            }
                            Intent data = new Intent();
                            data.putExtras(resultData);
                            onPayResult(resultCode, data, false);
                        }

                    });
        }else {
            final LoginStatusListener nextTask = new LoginStatusListener() {
                @Override
                public void onStatusChanged(int status) {
                    // Only status 1 retries the payment; any other status drops it.
                    switch (status) {
                        case 1:
                            payAmount(amount);
                            break;
                        default:
                            break;
                    }
            }
            };
            ((ReaderBaseActivity) activity).mLoginNextTask = nextTask;
            ((ReaderBaseActivity) activity).startLogin();
        }
    }

    /**
     * 购买
     */
    protected void buyBook() {
        // Every purchase path ends here. It returns after a log line when the balance is unloaded
        // or short, or payPrice is negative, so callers need no check of their own. Otherwise it
        // starts a BuyTask with the source, the new-user flag, the buy type and, if the host
        // implements BuyCallback, that callback.
        int balance = bookCoins + bookVouchers;
        //余额不足
        if (balance < payPrice || balance < 0 || payPrice < 0) {
            Log.e("goBuy", "balance insufficient");
            return;
        }
        BuyTask task = new BuyTask(activity, bookId);
        task.setFrom(buyFrom);
        if (specialVouchers > 0)
            task.setNewUserBenefit(true);
        task.setBuyType(buyType);
        if(activity instanceof BuyCallback){
            task.setCallback((BuyCallback)activity);
        }
        task.start();
    }

    /**
     * Asks the server for the new-user reward. On success the voucher count and benefit id are
     * stored on the handler thread and the dialog refreshed; on failure specialVouchers is set to
     * -1 directly in the callback.
     */
    private void queryNewUserReward() {
        QueryNewUserRewardTask queryNewUserRewardTask = new QueryNewUserRewardTask(1, true, new QueryNewUserRewardTask.Callback() {

            @Override
            public void onSuccess(int buyPrice, int buyCount, int voucherCount, int errorCode, String errorMsg, int id, int pretendId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        specialVouchers = voucherCount;
                        benefitId = id;
                        refreshDialog();
                    }

                });

            }

            @Override
            public void onFailed() {
                specialVouchers = -1;
            }
        });
        TaskScheduler.getInstance().addTask(queryNewUserRewardTask);
    }

    /** 领取新手代金券 */
    private void obtainNewUserBenefit() {
        // Claims the new-user benefit. On code 0 the message is built from the current voucher
        // count before specialVouchers is zeroed, so that order matters. It then saves a flag and,
        // on the handler, shows result dialog 1004 and refreshes. Any other code toasts the server
        // msg; a parse error is printed, and a network error toasts a failure text.
        ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long count) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 0) {//领取成功
                        Bundle bundle = new Bundle();

                        String message = String.format(ResourceUtil.getString(R.string.pay_edu_dialog_buy_cancel), specialVouchers);
                        bundle.putString("message", message);
                        specialVouchers = 0;
                        CommonUtility.saveBooleanFlag(true);
                        if (handler != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showResultDialog(1004, bundle);
                                    refreshDialog();
                                }
                            });
                    } else {
                        String msg = json.optString("msg");
                        showToastMessage(msg, true);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                showToastMessage(ResourceUtil.getString(R.string.net_connect_failed), true);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /** 查询余额 */
    protected void queryBalance() {
        // Loads coins, vouchers, activity text and chargeFlag and applies them on the handler
        // thread before refreshing. The reward query starts right after, so the two answers can
        // arrive in either order, and each triggers its own refresh.
        QueryUserBalanceTask balanceTask = new QueryUserBalanceTask(new QueryUserBalanceTask.Callback() {

            @Override
            public void onSuccess(int balance, int vouchers, int specialCount, int month, String activityText, int benefitId, int chargeFlag) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bookCoins = balance;
                        bookVouchers = vouchers;
                        BookBuyDialog.this.activityText = activityText;
                        BookBuyDialog.this.chargeFlag = chargeFlag;
                        refreshDialog();
                    }

                });

            }

            @Override
            public void onFailed() {
            }
        });
        TaskScheduler.getInstance().addTask(balanceTask);
        queryNewUserReward();
    }

    /** as #queryBalance except it buy book after query balance */
    protected void queryBalanceAndBuy() {
        // Used after a successful payment. It stores the new balances and voucher data, including
        // specialCount and benefitId, then calls buyBook straight from the callback. It neither
        // posts to the handler nor refreshes, so buyBook checks against the payPrice from the last
        // build or refresh.
        QueryUserBalanceTask balanceTask = new QueryUserBalanceTask(new QueryUserBalanceTask.Callback() {

            @Override
            public void onSuccess(int balance, int vouchers, int specialCount, int month, String activityText, int benefitId, int chargeFlag) {
                bookCoins = balance;
                bookVouchers = vouchers;
                BookBuyDialog.this.specialVouchers = specialCount;
                BookBuyDialog.this.benefitId = benefitId;
                BookBuyDialog.this.chargeFlag = chargeFlag;
                buyBook();
            }

            @Override
            public void onFailed() {
                specialVouchers = -1;
            }
        });
        TaskScheduler.getInstance().addTask(balanceTask);
    }

    /**
     * Posts through the handler so it can be called from network callbacks.
     */
    protected void showToast(final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提示信息
     */
    protected void showToastMessage(final String msg, final boolean show) {
        // Shows nothing when show is false; otherwise posts the toast the same way showToast does.
        if (show) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Code 0 re-queries the balance and buys. -3 claims the new-user benefit only while vouchers
     * are positive. 20003 does nothing, and 5 starts login only for a ReaderPageActivity host. Any
     * other code toasts the message PayManager extracts from data.
     */
    public void onPayResult(int resultCode, Intent data, boolean isOld) {
        if (!waitingPay)
            return;
        waitingPay = false;
        switch (resultCode) {
            case 0:
                queryBalanceAndBuy();
                break;
            case -3:
                if (specialVouchers > 0)
                    obtainNewUserBenefit();
                break;
            case 20003:
                break;
            case 5:
                if (activity instanceof ReaderPageActivity)
                    ((ReaderBaseActivity) activity).startLogin();
                break;
            default:
                String msg = PayManager.getChargeMessage(data);
                showToastMessage(msg, true);
                break;
        }
    }


    /**
     * Impression event carrying the given id, the current time and the book id; it is called with
     * benefitId and with chargeFlag.
     */
    public void reportBenefit(int benefitId) {
        new ShownEvent.Builder("buydialog")
                .setId("" + benefitId)
                .setTime(System.currentTimeMillis())
                .setBookId(bookId)
                .build()
                .report();
    }

    /**
     * Impression recording which action (buy, charge or quickbuy) a refresh offered, with the book
     * id.
     */
    public void reportBuyAction(String action) {
        new ShownEvent.Builder("buydialog")
                .setAction(action)
                .setBookId(bookId)
                .build()
                .report();
    }

    /**
     * Click event with the action and book id. button goes into ext1 and hasVoucher into ext2,
     * each only when non-null.
     */
    public void reportEvent(String action, String button, String hasVoucher) {
        StatEvent.Builder builder = new ClickEvent.Builder("buydialog").setBookId(bookId).setAction(action);
        if (button != null) {
            builder.putExtra("ext1", button);
        }
        if (hasVoucher != null) {
            builder.putExtra("ext2", hasVoucher);
        }
        builder.build().report();
    }

    /**
     * The arguments shift by one: reportEvent("buy", "1") sends action buy, ext1 "1" and no ext2.
     */
    public void reportEvent(String button, String hasVoucher) {
        reportEvent(button, hasVoucher, null);
    }


    /** 显示结果对话框 */
    protected void showResultDialog(int id, Bundle bundle) {
        // Cancels a showing result alert and builds a new one only for id 1004, with the bundle's
        // message as title text. It shows only when the activity is not finishing. With a null
        // bundle the message stays empty, and other ids build nothing new. The confirm button's
        // listener does nothing itself.
        String msg = "";
        if (bundle != null)
            msg = bundle.getString("message");
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
            alertDialog = null;
        }

        switch (id) {
            case 1004:
                alertDialog = new AlertDialogWrapper.Builder(activity)
                        .setIconRes(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.dialog_shortcut_title)
                        .setTitleText(msg)
                        .setPositiveButton(R.string.alert_dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().getDialog();
                break;
        }
        if (alertDialog != null && (!activity.isFinishing()))
            alertDialog.show();
    }
}
