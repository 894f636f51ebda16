/*
 * Shows the book-coin packages from the pay server and hands a chosen amount to the pay library.
 * onCreate sets a closed result and a disabled pay button, then loadPackages queues the request;
 * its callback parses the answer and posts showPackages, which builds the grid adapter. Taps on
 * packages and the custom amount cell both feed chargePrice through onChargePriceChanged or
 * clearChargeSelection, and updatePayButton derives the button text and the gift line from it. pay
 * sends chargePrice once and turns the pay result into this screen's result before finishing.
 */
package com.qq.reader.common.charge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.pay.PayManager;
import com.qq.reader.pay.PayManager2;
import com.qq.reader.pay.response.GiftCoupon;
import com.qq.reader.pay.response.GiftListResponse;
import com.qq.reader.pay.response.GiftPackage;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The book-coin charge screen (/pay/charge/coin): the user's balance, the coin packages of the
 * pay server in a grid with a custom amount cell after them (BookCoinChargeAdapter), and a pay
 * button for the chosen amount. Paying goes through PayManager; the pay result comes back to the
 * screen that opened this one as result code and extras ("resultMsg" ...).
 */
public class BookCoinChargeActivity extends ReaderBaseActivity {
    private static final String TAG = "BookCoinChargeActivity";

    /** Book coins per yuan: a package's packageId is its coin count. */
    private static final int COINS_PER_YUAN = 100;

    /** The result when the user closes the screen without paying. */
    public static final int RESULT_CLOSED = -3;

    /**
     * Results of the network callbacks are posted here, so the views are only touched on the main
     * looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GridView grid;
    private TextView balanceView;
    private TextView giftView;
    private TextView payButton;
    private BookCoinChargeAdapter adapter;
    /**
     * Set by showPackages just before adapter, so it is non-null whenever adapter is;
     * selectPackage relies on that.
     */
    private GiftListResponse packages;
    /** The chosen amount in coins, 0 when none is chosen. */
    private int chargePrice;
    /**
     * True from the pay call until its callback, so a second tap on the pay button does nothing
     * meanwhile.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing the screen without paying answers -3, which the opening screens ignore.
        setResult(RESULT_CLOSED);
        setContentView(R.layout.book_coin_charge);
        setTitle(R.string.route_title_coin_charge);
        ((TextView) findViewById(R.id.title_activity_text)).setText(R.string.route_title_coin_charge);
        balanceView = (TextView) findViewById(R.id.book_coin_charge_balance);
        giftView = (TextView) findViewById(R.id.book_coin_charge_gift_text);
        grid = (GridView) findViewById(R.id.book_coin_charge_grid);
        payButton = (TextView) findViewById(R.id.book_coin_charge_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPackage(position);
            }
        });
        // Starts with no amount: the pay button is disabled and, as adapter is still null, the
        // gift line is hidden.
        onChargePriceChanged(0);
        loadPackages();
    }

    private static String uid() {
        return LoginManager.getInstance().getLoginAccount();
    }

    /** Asks the pay server for the packages and the balance. */
    private void loadPackages() {
        // Parses in the callback and posts only the parsed result; a non-zero code or any parse
        // error falls through to showLoadFailed.
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.optInt("code", -1) == 0) {
                        final GiftListResponse response = parse(json);
                        // -1 when the answer has no balance, which showPackages takes as leaving
                        // the balance text unchanged.
                        final int balance = json.optInt("balance", -1);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPackages(response, balance);
                            }
                        });
                        // Skips the failure toast below once the result is posted.
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad package list " + e);
                }
                showLoadFailed();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "package list failed " + e);
                showLoadFailed();
            }
        });
        // The account is URL-encoded, so characters such as & or spaces cannot break the query.
        task.setUrl(UrlConstants.PAY_SERVER_URL + "charge/list?uid=" + Uri.encode(uid()));
        TaskScheduler.getInstance().addTask(task);
    }

    private void showLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No toast once the screen is closing.
                if (!isFinishing()) {
                    ToastHelper.makeText(BookCoinChargeActivity.this, R.string.charge_list_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A missing packages array gives an empty response; non-object entries are skipped, and
     * missing fields become 0 or an empty string through optInt and optString, so no single field
     * aborts the parse.
     */
    static GiftListResponse parse(JSONObject json) {
        GiftListResponse response = new GiftListResponse();
        JSONArray list = json.optJSONArray("packages");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            GiftPackage pkg = new GiftPackage();
            // This id is also the amount in coins that selectPackage passes on as chargePrice.
            pkg.setPackageId(item.optInt("packageId"));
            pkg.setTitle(item.optString("title"));
            pkg.setLimit(item.optInt("limit"));
            JSONArray coupons = item.optJSONArray("coupons");
            for (int j = 0; coupons != null && j < coupons.length(); j++) {
                JSONObject c = coupons.optJSONObject(j);
                if (c != null) {
                    pkg.addCoupon(new GiftCoupon(c.optString("name"), c.optInt("count"), c.optString("description")));
                }
            }
            response.addGift(pkg);
        }
        return response;
    }

    private void showPackages(GiftListResponse response, int balance) {
        // A late answer for a closing screen is dropped.
        if (isFinishing()) {
            return;
        }
        packages = response;
        if (balance >= 0) {
            balanceView.setText(getString(R.string.charge_balance, balance));
        }
        adapter = new BookCoinChargeAdapter(this, response.getGifts());
        adapter.setShowFooter(true);
        int spacing = getResources().getDimensionPixelSize(R.dimen.book_coin_charge_grid_spacing);
        // Three columns with four spacings (two edges, two gaps): a 1080 px screen with 24 px
        // spacing gives (1080 - 96) / 3 = 328 px per cell.
        int width = (getResources().getDisplayMetrics().widthPixels - spacing * 4) / 3;
        adapter.setItemSize(width, getResources().getDimensionPixelSize(R.dimen.book_coin_charge_item_height));
        grid.setAdapter(adapter);
    }

    /** A tap on a package selects it alone; the custom amount cell handles its own taps. */
    private void selectPackage(int position) {
        // Nothing to choose before the packages load, or at a position whose item is not a
        // GiftPackage, such as the custom cell.
        if (adapter == null || !(adapter.getItem(position) instanceof GiftPackage)) {
            return;
        }
        // Every package is cleared first, so at most one stays selected.
        for (GiftPackage item : packages.getGifts()) {
            item.setSelected(false);
        }
        GiftPackage chosen = (GiftPackage) adapter.getItem(position);
        chosen.setSelected(true);
        // The adapter gets the coin amount too; chargePrice and the gift line follow in
        // onChargePriceChanged.
        adapter.setSelectedPrice(chosen.getPackageId());
        adapter.notifyDataSetChanged();
        onChargePriceChanged(chosen.getPackageId());
    }

    /**
     * The custom amount cell took the focus: no package stays chosen. The cell reports its amount
     * through onChargePriceChanged right after.
     */
    public void clearChargeSelection() {
        // Zero disables the pay button and hides the gift line until the cell reports its amount.
        chargePrice = 0;
        updatePayButton();
    }

    /**
     * The chosen amount changed, in coins (the custom cell gives yuan x 100).
     */
    public void onChargePriceChanged(int price) {
        chargePrice = price;
        updatePayButton();
    }

    /**
     * Derives both views from chargePrice: 600 coins shows the pay text with 6.00, while 0 shows
     * the choose text and disables the button. The gift line appears only with an adapter, a
     * positive amount and a gift text from the adapter.
     */
    private void updatePayButton() {
        if (chargePrice > 0) {
            payButton.setText(getString(R.string.charge_pay_button, yuan(chargePrice)));
            payButton.setEnabled(true);
        } else {
            payButton.setText(R.string.charge_pay_choose);
            payButton.setEnabled(false);
        }
        String gift = adapter == null || chargePrice <= 0 ? null : adapter.getSelectedGiftText();
        if (gift != null) {
            giftView.setText("+" + gift);
            giftView.setVisibility(View.VISIBLE);
        } else {
            giftView.setVisibility(View.GONE);
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator; 1250 coins gives 12.50.
     */
    private static String yuan(int coins) {
        return String.format(Locale.US, "%.2f", coins / (double) COINS_PER_YUAN);
    }

    public int getChargePrice() {
        return chargePrice;
    }

    /** Hands the chosen amount to the pay library as a coin purchase (PayManager2). */
    private void pay() {
        // Nothing is chosen, or a payment is already under way.
        if (chargePrice <= 0 || paying) {
            return;
        }
        paying = true;
        String from = getIntent().getStringExtra("from");
        // An empty from extra is passed as null, the same as no extra.
        PayManager2.pay(this, chargePrice, from == null || from.length() == 0 ? null : from, new PayManager.PayCallback() {
            @Override
            public void onResult(Bundle result) {
                paying = false;
                Intent data = new Intent();
                data.putExtras(result);
                // Replaces RESULT_CLOSED with the pay library's code; Bundle.getInt gives 0 when
                // resultCode is missing, and all extras of the result go back with it.
                setResult(result.getInt("resultCode"), data);
                finish();
            }
        });
    }
}
