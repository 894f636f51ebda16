/*
 * Holds one row of a single-book list. parseData fills fields and a display model with title,
 * subtitle, description, cover, an optional play count and an optional limited-time discount
 * label. bindView hands that model to the data-binding layout. dispatchEvent opens the book by
 * media id or defers to the listener, and the discount text is built by formatDiscount and wrapped
 * by getDiscountLabel.
 */
package com.qq.reader.module.dicovery.item;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.binding.SingleBookItemLayoutBinding;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ConvertUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ListModels;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.bookstore.qnative.item.BaseStoreItemHolder;

import java.util.Locale;

import org.json.JSONObject;

public class SingleBookItem extends BaseStoreItemHolder {

    public String audioName;
    public String anchor;
    public String intro;
    public long playCount;
    public String price;
    public int discount;

    /**
     * Stays at -1 until parseData runs; a missing key then reads as 0, and both values send clicks
     * to the listener.
     */
    private long mediaBookId = -1;
    private ListModels.SimpleDetailInfo uiInfo = new ListModels.SimpleDetailInfo();

    @Override
    public void parseData(JSONObject obj) {
        anchor = obj.optString("anchor");
        audioName = obj.optString("audioName", "");
        intro = obj.optString("intro");
        mediaBookId = obj.optLong("mediaBookId");
        // The price field receives the cover URL computed from mediaBookId, and that same value is
        // set as the cover below.
        price = CommonUtility.getCoverUrlByDensity(mediaBookId);
        if (!TextUtils.isEmpty(obj.optString("num"))) {
            playCount = Long.valueOf(obj.optString("num"));
        } else {
            playCount = 0L;
        }
        discount = obj.optInt("discount", 100);
        uiInfo.setTitle(audioName);
        uiInfo.setSubtitle(anchor);
        uiInfo.setDescription(intro);
        uiInfo.setCover(price);
        uiInfo.setEnabled(true);
        // The play label is only computed for a positive count; otherwise the model keeps its
        // defaults.
        if(playCount > 0) {
            uiInfo.setPlayCountVisible(true);
            uiInfo.setPlayLabel(getPlayLabel());
        }
        // Any discount under 100 shows the label. A missing "discount" reads as 100, so no
        // label is shown.
        if(discount < 100) {
            uiInfo.setDiscountVisible(true);
            uiInfo.setDiscount(getDiscountLabel());
        }
    }

    @Override
    public void bindView(View target, int pos, String pageName) {
        SingleBookItemLayoutBinding binding = DataBindingUtil.bind(target);
        binding.setItem(uiInfo);
        binding.executePendingBindings();
    }

    /**
     * Turns discount text into a label. Null, blank or "0" gives the free-price string, and any
     * value below 10 gets a "0." prefix, so "5" becomes "0.5" plus the suffix. Text that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public String formatDiscount(String price) {
        StringBuffer sb = new StringBuffer();
        if (price == null || price.trim().equalsIgnoreCase("")
                || price.equalsIgnoreCase("0")) {
            sb.append(ResourceUtil.getString(
                    ReaderApplication.getInstance()
                            .getApplicationContext().getResources(),
                    Locale.CHINA, R.string.price_info_free));
        } else {
            if (Integer.parseInt(price) < 10) {
                sb.append("0.")
                        .append(price)
                        .append(ReaderApplication.getInstance()
                                .getApplicationContext()
                                .getString(R.string.charge_price_discount));
            } else {
                // For values of 10 and up, a trailing zero is dropped, so "80" becomes "8" and
                // "85" stays "85", each followed by the discount suffix.
                if (price.endsWith("0")) {
                    sb.append(price.substring(0, price.length() - 1))
                            .append(ReaderApplication.getInstance()
                                    .getApplicationContext()
                                    .getString(R.string.charge_price_discount));
                } else {
                    sb.append(price)
                            .append(ReaderApplication.getInstance()
                                    .getApplicationContext()
                                    .getString(R.string.charge_price_discount));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        // Same routing as the audio row, but no statistics event is logged before the jump.
        if(getMediaBookId() > 0){
            JumpUtils.jump(host.getContext(), getMediaBookId(), null);
        } else if (listener != null) {
            listener.handleEvent(host);
        }
    }

    public long getMediaBookId() {
        return mediaBookId;
    }

    public String getPlayLabel() {
        // The count is formatted by ConvertUtil.formatCount before it fills the play string's
        // placeholder.
        return ResourceUtil.getString(R.string.play,
                new Object[]{ConvertUtil.formatCount(playCount)});
    }

    public String getDiscountLabel() {
        // The discount integer goes through formatDiscount as decimal text, so a discount of 75
        // becomes "75" plus the suffix, inside the limited-time string.
        return ResourceUtil.getString(R.string.limit_time_s,
                new Object[]{formatDiscount(String.valueOf(discount))});
    }
}
