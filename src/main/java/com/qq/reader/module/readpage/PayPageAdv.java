/*
 * Models the offers shown on a pay page, parsed from a server JSON reply into a shared,
 * type-sorted list plus one selected entry. parseAdvList refreshes the static fields and chooses
 * current, keeping a claimed type 1 or 2 offer across refreshes, and clearCurrent releases such an
 * offer. A tap on an entry dispatches by type: types 1 and 2 start a network task whose outcome
 * reaches the ResultCallback, and types 3 to 6 report an event and open a link or the VIP page.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;

import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.readertask.protocol.ObtainNewUserBenefitTask;
import com.qq.reader.common.readertask.protocol.ReadTimeExchangeTicket;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.qurl.QUrlHelper;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPageAdv
{
    /**
     * Receives a claim outcome: onSuccess with code 0, onFailure with the server code and message,
     * or onFailure with -2 and null on a parse or connection error.
     */
    public static interface ResultCallback
    {

        public abstract void onSuccess(int i, String s);

        public abstract void onFailure(int i, String s);
    }

    /**
     * Orders offers by ascending type, returning -1, 0 or 1, so types 3, 1, 5 sort to 1, 3, 5.
     */
    static class TypeComparator
        implements Comparator
    {

        @Override
        public int compare(Object obj, Object obj1)
        {
            return compareType((PayPageAdv)obj, (PayPageAdv)obj1);
        }

        public int compareType(PayPageAdv payPageAdv, PayPageAdv payPageAdv1)
        {
            return payPageAdv.type <= payPageAdv1.type ? payPageAdv.type >= payPageAdv1.type ? 0 : -1 : 1;
        }

    }


    public PayPageAdv()
    {
    }

    public static PayPageAdv parseAdvList(JSONObject jsonobject)
    {
        PayPageAdv payPageAdv1;
        // These two statics are overwritten on every call, even when the reply has no list;
        // missing keys become 0.
        vipFreeEndTime = jsonobject.optLong("vipFreeEndTime");
        currentTime = jsonobject.optLong("currentTime");
        List list = new ArrayList();
        JSONArray jsonarray = jsonobject.optJSONArray("list");
        // Without a list array the method returns null and leaves advList and current untouched.
        if (jsonarray == null)
        {
            payPageAdv1 = null;
        } else
        {
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject1 = jsonarray.optJSONObject(i);
                PayPageAdv payPageAdv2 = new PayPageAdv();
                int j = jsonobject1.optInt("type");
                payPageAdv2.type = j;
                switch (j)
                {
                case 1:
                    // Types 1 and 2 carry only an amount, and types 3 to 5 only a title, intro and
                    // href; any other type keeps just its type.
                    payPageAdv2.amount = jsonobject1.optInt("canExchangeBilling");
                    break;
                case 2:
                    payPageAdv2.amount = jsonobject1.optInt("count");
                    break;
                case 3:
                case 4:
                case 5:
                {
                    JSONObject jsonobject2 = jsonobject1.optJSONObject("adv");
                    payPageAdv2.title = jsonobject2.optString("title");
                    payPageAdv2.intro = jsonobject2.optString("intro");
                    String s = jsonobject2.optString("href");
                    // A blank href falls back to the recharge page for types 3 and 4; type 5 keeps
                    // its blank href.
                    if (s.trim().length() == 0 && 5 != j)
                        s = "unitecofree://nativepage/coin/recharge";
                    payPageAdv2.href = s;
                    break;
                }
                default:
                    break;
                }
                list.add(payPageAdv2);
            }

            // advList is replaced and current chosen under the class lock; an empty parsed list
            // still clears advList and returns null.
            synchronized (PayPageAdv.class)
            {
                advList.clear();
                if (list.size() > 0)
                {
                    Collections.sort(list, new TypeComparator());
                    advList.addAll(list);
                    // With no selection yet the lowest type wins, for example the type 1 entry of
                    // a list sorted to 1, 3, 5.
                    if (current == null)
                    {
                        current = (PayPageAdv)list.get(0);
                        return current;
                    }
                    // Keeps an already claimed entry of type 1 or 2, otherwise takes the first of the sorted list
                    switch (current.type)
                    {
                    case 1:
                    case 2:
                        if (!current.claimed)
                        {
                            current = (PayPageAdv)list.get(0);
                            return current;
                        }
                        current.claimed = true;
                        return current;
                    case 3:
                    case 4:
                    case 5:
                        current = (PayPageAdv)list.get(0);
                        return current;
                    // A current entry whose type is outside 1 to 5 is left in place, and the
                    // method returns null.
                    default:
                        break;
                    }
                }
                payPageAdv1 = null;
            }
        }
        return payPageAdv1;
    }

    /**
     * Only type 1 or 2 selections are released, which lets the next parse pick the first entry
     * again; other types are already replaced on every parse that finds entries.
     */
    public static void clearCurrent()
    {
        if (current != null && (current.type == 1 || current.type == 2))
            current = null;
    }

    public void setCallback(ResultCallback resultcallback)
    {
        callback = resultcallback;
    }

    /**
     * Each branch reports its own event: types 1 and 2 report after starting their task, the
     * others before acting, and unknown types do nothing.
     */
    public void handleClick(Activity activity)
    {
        switch (type)
        {
        case 1:
            exchangeTicket();
            EventMonitor.onEvent("event_XB310", null);
            break;
        case 2:
            claimNewUserBenefit();
            EventMonitor.onEvent("event_XB312", null);
            break;
        case 3:
            EventMonitor.onEvent("event_XB314", null);
            QUrlHelper.handleQUrl(activity, href);
            break;
        case 4:
            EventMonitor.onEvent("event_XB316", null);
            QUrlHelper.handleQUrl(activity, href);
            break;
        case 5:
            EventMonitor.onEvent("event_XB318", null);
            QUrlHelper.handleQUrl(activity, href);
            break;
        case 6:
            EventMonitor.onEvent("event_XB320", null);
            (new JSPay(activity)).openVip();
            break;
        default:
            break;
        }
    }

    private void exchangeTicket()
    {
        // A missing code defaults to -1 and counts as a failure, while non-JSON text and
        // connection errors both end in onFailure(-2, null). The callback must be set before the
        // reply arrives.
        TaskScheduler.getInstance().addTask(new ReadTimeExchangeTicket(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerprotocoltask, String s, long l)
            {
                try
                {
                    Log.d("PayPageAdv", (new StringBuilder()).append("onConnectionRecieveData").append(s).toString());
                    JSONObject jsonobject = new JSONObject(s);
                    int i = jsonobject.optInt("code", -1);
                    if (i == 0)
                        callback.onSuccess(i, null);
                    else
                    {
                        String s1 = jsonobject.optString("msg");
                        callback.onFailure(i, s1);
                    }
                    return;
                }
                catch (JSONException jsonexception)
                {
                    Log.printErrStackTrace("PayPageAdv", jsonexception, null, null);
                    Log.e("PayPageAdv", (new StringBuilder()).append("exchangeTicket JSONException").append(jsonexception.getMessage()).toString());
                }
                callback.onFailure(-2, null);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerprotocoltask, Exception exception)
            {
                Log.e("PayPageAdv", (new StringBuilder()).append("exchangeTicket onConnectionError").append(exception.getMessage()).toString());
                callback.onFailure(-2, null);
            }

        }));
    }

    private void claimNewUserBenefit()
    {
        ReaderProtocolJSONTask readerprotocoljsontask = new ObtainNewUserBenefitTask();
        readerprotocoljsontask.registerNetTaskListener(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerprotocoltask1, String s, long l)
            {
                try
                {
                    JSONObject jsonobject = new JSONObject(s);
                    // Unlike exchangeTicket, a missing code here defaults to 0 and is treated as
                    // success.
                    int i = jsonobject.optInt("code");
                    if (i == 0)
                        callback.onSuccess(i, null);
                    else
                    {
                        String s1 = jsonobject.optString("msg");
                        callback.onFailure(i, s1);
                    }
                    return;
                }
                catch (JSONException jsonexception)
                {
                    Log.printErrStackTrace("PayPageAdv", jsonexception, null, null);
                    jsonexception.printStackTrace();
                    Log.d("PayPageAdv", jsonexception.getMessage());
                }
                callback.onFailure(-2, null);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerprotocoltask1, Exception exception)
            {
                callback.onFailure(-2, null);
            }

        });
        TaskScheduler.getInstance().addTask(readerprotocoljsontask);
    }

    /**
     * Shared by all instances and rebuilt by each parse that finds a list.
     */
    public static ArrayList<PayPageAdv> advList = new ArrayList<PayPageAdv>();
    public static long vipFreeEndTime;
    public static long currentTime;
    /**
     * The selected offer; each parse that finds entries replaces it unless it is a claimed type 1
     * or 2 entry or has a type outside 1 to 5.
     */
    public static PayPageAdv current;
    public int type;
    public String title;
    public String intro;
    public String href;
    public int amount;
    public boolean claimed;
    public boolean enabled;
    private ResultCallback callback;
}
