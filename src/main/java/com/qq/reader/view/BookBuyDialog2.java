/*
 * Shows a limited-time discount purchase dialog for a book and runs the query, balance and buy
 * requests behind it. queryBalanceAndBuy or queryBalance sends a type 1 LimitTimeDiscountBuyTask.
 * Its JSON reply fills the discount price, coin and voucher fields, and loadBalance then queues a
 * balance task whose success posts onto the handler. On the handler, refreshDialog redraws the
 * existing dialog; when a buy was requested and the balance covers the price, buyBook sends a type
 * 2 task at once instead. buildDialog draws the first layout, where a negative combined balance
 * means the balance is still loading, and outcomes go to the optional BuyCallback.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.readertask.protocol.LimitTimeDiscountBuyTask;
import com.qq.reader.common.readertask.protocol.QueryUserBalanceTask;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.widget.CooperateLoadingView;

import org.json.JSONObject;

public class BookBuyDialog2 extends BookBuyDialog {

    /**
     * Receives outcomes. onPrompt comes before a buy request, onData carries the raw buy reply,
     * onError reports a failed query or buy request, and onResult carries the query code after the
     * dialog update. isLoading is called just before onData and onError.
     */
    public interface BuyCallback {
        void onError();

        void onResult(int code);

        void onData(String data);

        void onPrompt(String message);

        boolean isLoading();
    }

    public BookBuyDialog2(Activity activity, Handler handler, String bookName, String chapterName, int bookId) {
        // Only the book name, chapter name and id come from the caller; every other superclass
        // argument is a fixed value.
        super(activity, handler, bookName, chapterName, bookId, 0, "", -1, "", "", -1);
    }

    /**
     * Set to true when the query reply carries code 2. Nothing in this class sets it back to
     * false, so the chapter tip stays visible on later builds and refreshes.
     */
    private boolean chapterTipShown = false;

    @Override
    protected void buildDialog() {
        // Returns without building when the activity is finishing, so no views are inflated for a
        // closing screen.
        if (this.activity.isFinishing()) {
            return;
        }
        View customView = LayoutInflater.from(activity).inflate(R.layout.book_buy_view_new_book_part_tip, null);

        TextView discountMsgView = customView.findViewById(R.id.book_discount_msg);
        TextView originPriceView = customView.findViewById(R.id.tv_origin_price);
        TextView priceView = customView.findViewById(R.id.tv_price);
        CooperateLoadingView loadingView = customView.findViewById(R.id.pb_user_balance);

        if (this.chapterTipShown) {
            customView.findViewById(R.id.book_part_chapter_tip).setVisibility(View.VISIBLE);
        } else {
            customView.findViewById(R.id.book_part_chapter_tip).setVisibility(View.GONE);
        }

        // A positive discount replaces payPrice before the balance checks below, so every later
        // comparison and shortfall uses the discount price. With 0, the price label and its suffix
        // are hidden.
        if (discountLimit > 0) {
            payPrice = discountLimit;
            priceView.setText(String.valueOf(payPrice));
            priceView.setVisibility(View.VISIBLE);
            customView.findViewById(R.id.suffix_txt).setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
            customView.findViewById(R.id.suffix_txt).setVisibility(View.GONE);
        }

        // 原价（划线）
        if (coinPrice > 0) {
            // The original coin price is struck through across its whole text; when the price is
            // not positive, the view is hidden.
            String priceStr = ResourceUtil.getString(R.string.coin_name_front, coinPrice);
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originPriceView.setText(spannableString);
        } else {
            originPriceView.setVisibility(View.GONE);
        }

        String bookName2 = ReaderApplication.getInstance().getResources().getString(R.string.buy_book_name);
        TextView bookNameView = customView.findViewById(R.id.book_name);
        bookNameView.setText(String.format(bookName2, bookName));
        // 余额
        int totalBalance = bookCoins + bookVouchers;
        String balanceTip = ResourceUtil
                .getString(R.string.n_bookcoins_n_bookvoucher, bookCoins, bookVouchers);
        if (totalBalance < 0) {
            loadingView.setVisibility(View.VISIBLE);
            balanceTip = "";
        } else {
            loadingView.setVisibility(View.GONE);
        }

        TextView balanceView = customView.findViewById(R.id.tv_user_balance);
        balanceView.setText(balanceTip);

        buyDialog.setCustomView(customView);
        buyDialog.setTitleText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy));
        buyDialog.setCanceledOnTouchOutside(true);

        buyDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        TextView confirmButton = customView.findViewById(R.id.btn_buy_confirm);
        TextView tipView = customView.findViewById(R.id.btn_buy_confirm_tip);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        View oneKeyBuyLayout = customView.findViewById(R.id.one_key_buy_layout);
        TextView oneKeyBuyBtn = customView.findViewById(R.id.one_key_buy_btn);
        View oneKeyBuyLoading = customView.findViewById(R.id.one_key_buy_loading);

        // A negative, unknown balance also lands here, since it is below any price of zero or
        // more. In that case the one-key area only shows its loading view and a toast.
        if (totalBalance < payPrice) // 购书币余额不足
        {
            // The confirm text depends on the channel; when neither channel check passes, the
            // layout's own text stays.
            if (BrandChecker.isStandardChannel()) {
                confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient));
            } else if (BrandChecker.isSpecialChannel()) {
                confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient_bat));
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buyDialog.dismiss();
                    startCharge();
                }
            });

            if (totalBalance < 0) {
                oneKeyBuyLoading.setVisibility(View.VISIBLE);

                oneKeyBuyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast(R.string.alert_dialog_buy_balance_insufficient2_toast);
                    }
                });
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient2));
                // Example: a price of 80 with 30 coins and 20 vouchers gives a total of 50, so the
                // button appends the shortfall 30 in a 10sp span.
                String tip = ResourceUtil
                        .getString(R.string.book_conins, (payPrice - totalBalance));
                SpannableString ss = new SpannableString(tip);
                ss.setSpan(new AbsoluteSizeSpan(10, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(ss);
                oneKeyBuyBtn.setText(spannableStringBuilder);

                oneKeyBuyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyDialog.dismiss();
                        // payPrice is read when the tap happens, while totalBalance is the value
                        // captured when this dialog was built.
                        payAmount(payPrice - totalBalance);
                    }
                });
            }
        } else {
            // With enough balance, the confirm button closes the dialog and buys directly.
            confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_confirm));
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buyDialog.dismiss();
                    buyBook();
                }
            });
        }
    }

    @Override
    protected void refreshDialog() {
        // Skips all updates, including the final show, when the activity is finishing.
        if (this.activity.isFinishing()) {
            return;
        }
        if (buyDialog != null) {
            // Looks up the views that buildDialog placed in the dialog and updates them in place,
            // instead of inflating a new layout.
            TextView balanceView = (TextView) buyDialog.findViewById2(R.id.tv_user_balance);
            if (balanceView != null) {
                balanceView.setText(ResourceUtil
                        .getString(R.string.n_bookcoins_n_bookvoucher, bookCoins, bookVouchers));
            }
            if (this.chapterTipShown) {
                buyDialog.findViewById2(R.id.book_part_chapter_tip).setVisibility(View.VISIBLE);
            } else {
                buyDialog.findViewById2(R.id.book_part_chapter_tip).setVisibility(View.GONE);
            }

            // Balance data has arrived by now, so this loading view and the one-key loading view
            // below are both hidden.
            CooperateLoadingView loadingView = (CooperateLoadingView) buyDialog
                    .findViewById2(R.id.pb_user_balance);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            TextView priceView = (TextView) buyDialog.findViewById2(R.id.tv_price);
            if (discountLimit > 0) {
                payPrice = discountLimit;
                priceView.setText(String.valueOf(payPrice));
                priceView.setVisibility(View.VISIBLE);
                buyDialog.findViewById2(R.id.suffix_txt).setVisibility(View.VISIBLE);
            } else {
                priceView.setVisibility(View.GONE);
                buyDialog.findViewById2(R.id.suffix_txt).setVisibility(View.GONE);
            }

            TextView confirmButton = (TextView) buyDialog.findViewById2(R.id.btn_buy_confirm);
            TextView tipView = (TextView) buyDialog.findViewById2(R.id.btn_buy_confirm_tip);
            View oneKeyBuyLayout = buyDialog.findViewById2(R.id.one_key_buy_layout);
            TextView oneKeyBuyBtn = (TextView) buyDialog.findViewById2(R.id.one_key_buy_btn);

            View oneKeyBuyLoading = buyDialog.findViewById2(R.id.one_key_buy_loading);
            oneKeyBuyLoading.setVisibility(View.GONE);

            if (confirmButton != null && oneKeyBuyBtn != null) {
                int totalBalance = bookCoins + bookVouchers;
                int insufficientAmount = payPrice - totalBalance;
                // Only a known balance below the price takes the top-up path; a negative total
                // goes to the direct-buy branch.
                if (totalBalance >= 0 && totalBalance < payPrice) // 购书币余额不足
                {
                    if (BrandChecker.isStandardChannel()) {
                        confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient));
                    } else if (BrandChecker.isSpecialChannel()) {
                        confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient_bat));
                    }

                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            buyDialog.dismiss();
                            startCharge();
                        }
                    });
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_balance_insufficient2));
                    String tip;
                    // The special channel shows the shortfall divided by 100 as a float, so 250
                    // becomes 2.5; other channels show the whole number.
                    if (BrandChecker.isSpecialChannel()) {
                        tip = ResourceUtil
                                .getString(R.string.need_pay_yuan, (insufficientAmount / 100f));
                    } else {
                        tip = ResourceUtil
                                .getString(R.string.book_conins, insufficientAmount);
                    }
                    SpannableString ss = new SpannableString(tip);
                    ss.setSpan(new AbsoluteSizeSpan(10, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(ss);
                    oneKeyBuyBtn.setText(spannableStringBuilder);
                    // Made visible here because the other branch hides it on an earlier refresh.
                    oneKeyBuyLayout.setVisibility(View.VISIBLE);

                    oneKeyBuyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyDialog.dismiss();
                            payAmount(payPrice - totalBalance);
                        }
                    });

                    // The tip text is whatever getValidUserId returns for the login user. When it
                    // is non-empty, reportBenefit(chargeFlag) runs on every channel, but the tip
                    // view shows the text only on the special channel.
                    String benefitTip = CommonUtility.getValidUserId(LoginManager.getLoginUser());
                    boolean hasBenefitTip = !TextUtils.isEmpty(benefitTip);
                    if (hasBenefitTip) {
                        if (!TextUtils.isEmpty(benefitTip) && BrandChecker.isSpecialChannel()) {
                            if (tipView != null) {
                                tipView.setVisibility(View.VISIBLE);
                                tipView.setText(benefitTip);
                            }
                        }

                        reportBenefit(chargeFlag);
                    }

                } else {
                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            buyDialog.dismiss();
                            buyBook();
                        }
                    });

                    confirmButton.setText(ReaderApplication.getInstance().getResources().getString(R.string.alert_dialog_buy_confirm));

                    oneKeyBuyLayout.setVisibility(View.GONE);
                    // With enough balance, the one-key layout and btn_buy_divide are hidden,
                    // leaving only the confirm path.
                    buyDialog.findViewById2(R.id.btn_buy_divide).setVisibility(View.GONE);
                }
            }
        }

        // Calls show only when the dialog is not already showing, so repeated refreshes don't show
        // it again.
        if (!buyDialog.isShowing()) {
            buyDialog.show();
        }
    }

    @Override
    protected void buyBook() {
        if (callback != null) {
            // The waiting prompt goes out before the request is queued.
            callback.onPrompt(ReaderApplication.getInstance().getResources().getString(R.string.limit_time_buy_wait));
        }

        // Type 2 sends the purchase. The raw reply, or the error, goes straight to the callback,
        // which parses and reports it.
        LimitTimeDiscountBuyTask mTask = new LimitTimeDiscountBuyTask(String.valueOf(bookId), 2, new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long serveTime) {
                if (callback != null) {
                    callback.isLoading();
                    callback.onData(result);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                if (callback != null) {
                    callback.isLoading();
                    callback.onError();
                }
            }
        });
        TaskScheduler.getInstance().addTask(mTask);
    }

    @Override
    protected void queryBalance() {
        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long serveTime) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // A missing code defaults to -102. A missing price, balance or bookTicket
                        // reads as 0, which means no discount and a zero balance.
                        int code = object.optInt("code", -102);
                        discountLimit = object.optInt("price");
                        bookCoins = object.optInt("balance");
                        bookVouchers = object.optInt("bookTicket");
                        // Code 2 turns the chapter tip on for the coming refresh.
                        if (code == 2) {
                            chapterTipShown = true;
                        }
                        // The balance task starts only after a non-empty reply parses. An empty
                        // reply or a parse error stops here and leaves the dialog and
                        // pendingRefresh as they were.
                        loadBalance(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                if (callback != null) {
                    callback.onError();
                }
            }
        };
        LimitTimeDiscountBuyTask mTask = new LimitTimeDiscountBuyTask(bookId, 1, listener);
        TaskScheduler.getInstance().addTask(mTask);
    }

    private void loadBalance(final int code) {
        // The totals used below come from the fields filled by queryBalance's reply, not from this
        // callback's arguments.
        QueryUserBalanceTask task = new QueryUserBalanceTask(new QueryUserBalanceTask.BalanceCallback() {
            @Override
            public void onBalanceLoaded(int bookCoin, int bookVoucher, int specialVoucher, int port, String vipLevelTxt, int isSuperV, int month) {
                // Posting to the handler runs the dialog updates and the callback on the handler's
                // thread.
                handler.post(() -> {
                    int totalCoin = bookCoins + bookVouchers;
                    if (discountLimit > 0) {
                        payPrice = discountLimit;
                    }
                    // With a buy pending, a short balance shows the top-up dialog and a sufficient
                    // balance buys at once. The flag is cleared after either path, so a later
                    // query only refreshes.
                    if (pendingRefresh) {
                        if (totalCoin < payPrice) {
                            refreshDialog();
                        } else {
                            buyBook();
                        }
                        // recover
                        pendingRefresh = false;
                    } else {
                        refreshDialog();
                    }

                    if (callback != null) {
                        callback.onResult(code);
                    }

                });
            }

            @Override
            public void onFailed() {
                // On failure, specialVouchers is set to -1, and neither a refresh nor a callback
                // follows.
                specialVouchers = -1;
            }

        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Set by queryBalanceAndBuy and cleared in the posted balance callback; it decides between
     * refreshing and buying.
     */
    private boolean pendingRefresh = false;

    @Override
    public void queryBalanceAndBuy() {
        // Must be set before queryBalance runs so that the reply path sees it.
        pendingRefresh = true;
        queryBalance();
    }


    private BuyCallback callback;

    public void setBuyCallback(BuyCallback callback) {
        this.callback = callback;
    }
}
