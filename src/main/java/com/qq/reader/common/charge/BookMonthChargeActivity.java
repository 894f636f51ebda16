/*
 * Lists the monthly pass gears from the pay server and buys one, or stops renewal, through the pay
 * library. loadGears queues the request, parses gears and monthStatus in the callback and posts
 * showGears, which refills the shared gears list that GearAdapter and the item click both read,
 * and sets the state text and the cancel link. A tap builds the pay bundle from the gear and
 * finishes with the pay result; cancelling renewal keeps the screen open and reloads the gears on
 * success. The paying flag lets only one pay library request run at a time.
 */
package com.qq.reader.common.charge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.pay.PayManager;
import com.qq.reader.pay.PayManager2;
import com.qq.reader.pay.response.PayGear;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The monthly pass screen (/pay/charge/month): the user's pass state and the pay server's gears
 * (PayGear). A tap on a gear buys it through PayManager: product type 2 for a fixed period, 3
 * for a gear that renews itself (the pay library signs the renewal contract). A user whose pass
 * renews itself can stop the renewal (PayManager.requestContract). The pay result goes back to
 * the screen that opened this one as result code and extras.
 */
public class BookMonthChargeActivity extends ReaderBaseActivity {
    private static final String TAG = "BookMonthChargeActivity";

    /** monthStatus of a pass that renews itself. */
    private static final int MONTH_STATUS_RENEW = 2;

    /** The result when the user closes the screen without paying. */
    public static final int RESULT_CLOSED = -3;

    /**
     * Callbacks post their results here, so the list and state views change only on the main
     * looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one list that GearAdapter and the item click read; showGears refills it in place and the
     * field is final, so the adapter always sees the current gears.
     */
    private final List<PayGear> gears = new ArrayList<PayGear>();
    private GearAdapter adapter;
    private TextView stateView;
    private TextView cancelRenewView;
    /**
     * Shared by pay and cancelRenew: set when a request goes to the pay library and cleared in its
     * callback, so taps meanwhile are ignored.
     */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing the screen without paying answers -3, which the opening screens ignore.
        setResult(RESULT_CLOSED);
        setContentView(R.layout.book_month_charge);
        setTitle(R.string.route_title_month_charge);
        ((TextView) findViewById(R.id.title_activity_text)).setText(R.string.route_title_month_charge);
        stateView = (TextView) findViewById(R.id.book_month_charge_state);
        cancelRenewView = (TextView) findViewById(R.id.book_month_charge_cancel_renew);
        cancelRenewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRenew();
            }
        });
        ListView list = (ListView) findViewById(R.id.book_month_charge_list);
        adapter = new GearAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reads straight from gears, so a row position is the gear's index.
                pay(gears.get(position));
            }
        });
        loadGears();
    }

    private static String uid() {
        return LoginManager.getInstance().getLoginAccount();
    }

    /**
     * Also run after a successful renewal cancel, so the state text and the gears are shown
     * afresh.
     */
    private void loadGears() {
        ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.optInt("code", -1) == 0) {
                        // Built apart and only swapped into gears by showGears, so the list the
                        // adapter reads changes only on the main looper.
                        final List<PayGear> loaded = new ArrayList<PayGear>();
                        JSONArray array = json.optJSONArray("gears");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            PayGear gear = new PayGear();
                            // getJSONObject throws on an entry that is not an object, so one bad
                            // entry makes the whole list count as failed.
                            gear.parseFromJson(array.getJSONObject(i));
                            loaded.add(gear);
                        }
                        // A missing monthStatus reads as 0, shown as no pass.
                        final int monthStatus = json.optInt("monthStatus");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showGears(loaded, monthStatus);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad gear list " + e);
                }
                showLoadFailed();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "gear list failed " + e);
                showLoadFailed();
            }
        });
        // The account is URL-encoded into the query.
        task.setUrl(UrlConstants.PAY_SERVER_URL + "month/list?uid=" + Uri.encode(uid()));
        TaskScheduler.getInstance().addTask(task);
    }

    private void showLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ToastHelper.makeText(BookMonthChargeActivity.this, R.string.charge_list_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Drops a late answer for a closing screen. monthStatus 2 shows the renewing state and the
     * cancel link; any other positive value shows an active pass, and 0 or below shows none; both
     * of these hide the cancel link.
     */
    private void showGears(List<PayGear> loaded, int monthStatus) {
        if (isFinishing()) {
            return;
        }
        gears.clear();
        gears.addAll(loaded);
        adapter.notifyDataSetChanged();
        if (monthStatus == MONTH_STATUS_RENEW) {
            stateView.setText(R.string.month_charge_state_renew);
            cancelRenewView.setVisibility(View.VISIBLE);
        } else {
            stateView.setText(monthStatus > 0 ? R.string.month_charge_state_on : R.string.month_charge_state_off);
            cancelRenewView.setVisibility(View.GONE);
        }
    }

    private void pay(PayGear gear) {
        if (paying) {
            return;
        }
        // Cleared in finishWith when the pay library answers.
        paying = true;
        Bundle payData = PayManager2.basePayData();
        payData.putString("openId", LoginManager.getInstance().getLoginAccount());
        // The gear's price string is sent as a number; productCount and days both carry the gear's
        // day count.
        payData.putDouble("price", Double.parseDouble(gear.getPrice()));
        payData.putInt("productCount", gear.getDays());
        // Only autoDeduct exactly 1 gives type 3; 0 or any other value gives 2.
        payData.putInt("productType", gear.getAutoDeduct() == 1 ? 3 : 2);
        payData.putString("appVersion", AppVersion.getVersionName());
        payData.putInt("gearId", gear.getGearId());
        payData.putInt("months", gear.getMonths());
        payData.putInt("days", gear.getDays());
        PayManager.getInstance().requestPay(this, payData, new PayManager.PayCallback() {
            @Override
            public void onResult(Bundle result) {
                finishWith(result);
            }
        });
    }

    /**
     * Unlike pay, this leaves the screen open: the guard is cleared in the callback and only the
     * views are updated.
     */
    private void cancelRenew() {
        if (paying) {
            return;
        }
        paying = true;
        Bundle payData = PayManager2.basePayData();
        payData.putString("contractType", "month");
        PayManager.getInstance().requestContract(this, payData, new PayManager.PayCallback() {
            @Override
            public void onResult(Bundle result) {
                paying = false;
                String msg = result.getString("resultMsg");
                // A resultCode of 0, or none at all since Bundle.getInt defaults to 0, counts as
                // success and reloads the state; otherwise a non-empty resultMsg is toasted.
                if (result.getInt("resultCode") == 0) {
                    loadGears();
                } else if (msg != null && msg.length() > 0) {
                    ToastHelper.makeText(BookMonthChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces RESULT_CLOSED with the pay library's result code and passes every result extra back
     * to the opening screen.
     */
    private void finishWith(Bundle result) {
        paying = false;
        Intent data = new Intent();
        data.putExtras(result);
        setResult(result.getInt("resultCode"), data);
        finish();
    }

    /**
     * Rows come straight from gears, and the row id is the position.
     */
    private class GearAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gears.size();
        }

        @Override
        public Object getItem(int position) {
            return gears.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when the list has no row to reuse; a reused row has all four texts set
            // again below.
            if (view == null) {
                view = LayoutInflater.from(BookMonthChargeActivity.this).inflate(R.layout.book_month_charge_item, parent, false);
            }
            PayGear gear = gears.get(position);
            ((TextView) view.findViewById(R.id.book_month_charge_item_name)).setText(gear.getDescription());
            ((TextView) view.findViewById(R.id.book_month_charge_item_price)).setText(getString(R.string.month_charge_price, gear.getPrice()));
            String detail;
            // The discount text is used only for a discount strictly between 0 and 100: 85 shows
            // it, while 0 or 100 falls back to days and monthly price alone.
            if (gear.getDiscount() > 0 && gear.getDiscount() < 100) {
                detail = getString(R.string.month_charge_detail_discount, gear.getDays(), gear.getMonthlyPrice(), gear.getDiscount());
            } else {
                detail = getString(R.string.month_charge_detail, gear.getDays(), gear.getMonthlyPrice());
            }
            ((TextView) view.findViewById(R.id.book_month_charge_item_detail)).setText(detail);
            TextView giftView = (TextView) view.findViewById(R.id.book_month_charge_item_gift);
            // The gift line shows only for a gift with non-empty text; otherwise it is hidden,
            // which also clears a reused row.
            if (gear.getMonthGift() != null && gear.getMonthGift().text != null && gear.getMonthGift().text.length() > 0) {
                giftView.setText(gear.getMonthGift().text);
                giftView.setVisibility(View.VISIBLE);
            } else {
                giftView.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
