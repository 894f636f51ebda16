/*
 * Builds the page for one book's highlights: the request URL carries the book id from
 * KEY_ACTIONID, and fillCards turns the reply's "brightPoint" object into a heat card followed by
 * a rank card. Both cards are stored in cards and in cardMap under their card ids. After the cards
 * are added, an event carrying the same id is reported. Parse failures are logged rather than
 * thrown, and the page opts out of caching.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.card.impl.BrightPointHeatCard;
import com.qq.reader.module.bookstore.qnative.card.impl.BrightPointRankCard;
import com.tencent.mars.xlog.Log;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class NativeBrightPointPage extends NativeBasePage {
    public NativeBrightPointPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildUrl(Bundle bundle) {
        // The current time in milliseconds is appended last, so two loads of the same book never
        // produce the same URL.
        String url = UrlConstants.BRIGHT_POINT_URL + bundle.getString("KEY_ACTIONID") +
                "&sex=" + AutoPayUtil.getSex() + "&random=" + new Date().getTime();
        Log.d("testBright", "NativeServerBrightPointPage url = " + url);
        return url;
    }

    @Override
    public void fillCards(JSONObject jSONObject) {
        super.fillCards(jSONObject);
        try {
            // getJSONObject throws when "brightPoint" is missing or is not an object; the outer
            // catch then logs it, and neither card nor the event report is produced.
            JSONObject jsonObject = jSONObject.getJSONObject("brightPoint");
            if (jsonObject != null) {

                BrightPointHeatCard brightPointHeatCard = new BrightPointHeatCard("");
                brightPointHeatCard.setMore(true);
                brightPointHeatCard.setEventListener(this.getEventListener());
                brightPointHeatCard.fillData(jsonObject.optJSONArray("heatList"));
                this.cards.add(brightPointHeatCard);
                this.cardMap.put(brightPointHeatCard.getCardId(), brightPointHeatCard);

                BrightPointRankCard brightPointRankCard = new BrightPointRankCard("");
                try {
                    // An absent or non-numeric id makes Long.valueOf throw; the error is only
                    // logged, and the rank card is still filled and added without it.
                    brightPointRankCard.mFromBid = Long.valueOf(pageBundle.getString("KEY_ACTIONID"));
                } catch (Exception e) {
                    Log.printErrStackTrace("BrightPointPage", e, null, null);
                }
                brightPointRankCard.setEventListener(this.getEventListener());
                brightPointRankCard.fillData(jsonObject.optJSONArray("rankDiffList"));
                this.cards.add(brightPointRankCard);
                this.cardMap.put(brightPointRankCard.getCardId(), brightPointRankCard);

            }
            // Kept in its own try so that a reporting failure is logged under this page's tag
            // instead of reaching the outer handler.
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("bid", pageBundle.getString("KEY_ACTIONID"));
                EventMonitor.report("event_XC025", hashMap);
            } catch (Exception e2) {
                Log.printErrStackTrace("BrightPointPage", e2, null, null);
            }
        } catch (Exception e3) {
            Log.printErrStackTrace("NativeServerPage", e3, null, null);
            ThrowableExtension.printStackTrace(e3);
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
