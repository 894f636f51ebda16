/*
 * Chooses at most one pop-up ad per show key from the ad list under code 104171. A per-day show
 * count and last show time, read from PopUpAdvPrefs, gate the choice, and each ad's own showLimit
 * rule gates it further. The object is a process-wide singleton that keeps the first Context
 * passed to getInstance. It remembers which show keys already got an ad, so repeat calls for such
 * a key return null. updateAdv writes an item back through AdCacheManager.
 */
package com.qq.reader.adv;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.adv.prefs.PopUpAdvPrefs;
import com.qq.reader.common.utils.DateTimeUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PopUpAdvCache {
    private static PopUpAdvCache instance;
    /**
     * Public and static, so it is shared by every caller in the process; this class only reads it,
     * for ads whose showLimit is 2.
     */
    public static Set<Long> shownAdvIds = new HashSet<>();
    private Context context;
    /**
     * Holds show keys that already received an ad from this instance; a key is added only when an
     * ad is returned.
     */
    private HashSet<String> shownKeys = new HashSet<>();

    /**
     * The first Context passed wins, and later callers' contexts are ignored.
     */
    public static synchronized PopUpAdvCache getInstance(Context context2) {
        PopUpAdvCache popUpAdvCache;
        synchronized (PopUpAdvCache.class) {
            if (instance == null) {
                instance = new PopUpAdvCache(context2);
            }
            popUpAdvCache = instance;
        }
        return popUpAdvCache;
    }

    private PopUpAdvCache(Context context2) {
        this.context = context2;
    }

    public AdvItem getPopUpAdv(String showKey) {
        if (this.shownKeys.contains(showKey)) {
            return null;
        }
        AdvItem adv = null;
        List<AdvItem> list = loadChannelAdvs();
        if (list == null || list.size() < 1) {
            return null;
        }
        boolean showAdv = true;
        int popUpAdvShowCount = PopUpAdvPrefs.getShowCount(this.context);
        long popUpAdvShowTime = PopUpAdvPrefs.getShowTime(this.context);
        long curTime = System.currentTimeMillis();
        // Both timestamps are reduced to formatted date strings, and equal strings count as the
        // same day. Any stored time whose string differs from today's takes the reset branch
        // below.
        String showTimeStr = DateTimeUtils.formatDate(popUpAdvShowTime).trim();
        String currentTimeStr = DateTimeUtils.formatDate(curTime).trim();
        Log.d("showChannelAdv", "PopUpAdvCache showTime : " + popUpAdvShowTime + " showTimeStr : " + showTimeStr);
        Log.d("showChannelAdv", "PopUpAdvCache currentTime : " + curTime + " currentTimeStr : " + currentTimeStr);
        Log.d("showChannelAdv", "PopUpAdvCache showCount : " + popUpAdvShowCount);
        // Same day: the first two shows are allowed, the third only ten minutes after the last one
        if (currentTimeStr.equals(showTimeStr)) {
            if (popUpAdvShowCount == 0) {
                showAdv = true;
            } else if (popUpAdvShowCount == 1) {
                showAdv = true;
            } else if (popUpAdvShowCount != 2) {
                showAdv = false;
            } else if (curTime - popUpAdvShowTime > 600000) {
                showAdv = true;
            } else {
                showAdv = false;
            }
        } else {
            // On a new day only the count is reset; showAdv keeps its initial true and the stored
            // show time is left untouched.
            PopUpAdvPrefs.setShowCount(this.context, 0);
        }
        if (showAdv) {
            Iterator<AdvItem> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AdvItem advTemp = it.next();
                // Only type 2 ads are checked for availability. An unavailable one goes to
                // handleUnavailableAdv and is skipped, while other types go straight to the limit
                // check.
                if (advTemp.getAdvType() != 2 || AdCacheManager.isAdvAvailable(advTemp)) {
                    String showLimit = advTemp.getShowLimit();
                    String showTime = advTemp.getShowTime();
                    Log.d("showChannelAdv", "PopUpAdvCache showLimit : " + showLimit + " time : " + showTime + " adv.getAdvTitle() " + advTemp.getAdvTitle());
                    // The first ad in list order that meets its own limit is taken. Limit 1 needs
                    // an empty show time, 0 needs a show time other than today's date string, and
                    // 2 needs an id not in shownAdvIds. Any other or null limit skips the ad.
                    if ("1".equals(showLimit)) {
                        if (TextUtils.isEmpty(showTime)) {
                            adv = advTemp;
                            break;
                        }
                    } else if ("0".equals(showLimit)) {
                        if (!currentTimeStr.equals(showTime)) {
                            adv = advTemp;
                            break;
                        }
                    } else if ("2".equals(showLimit)) {
                        if (!shownAdvIds.contains(Long.valueOf(advTemp.getAdvId()))) {
                            adv = advTemp;
                            break;
                        }
                    }
                } else {
                    AdCacheManager.handleUnavailableAdv(advTemp);
                }
            }
        }
        if (adv != null) {
            // The key is recorded only on success, so a call that returns null leaves it free to
            // try again.
            this.shownKeys.add(showKey);
        }
        return adv;
    }

    private List<AdvItem> loadChannelAdvs() {
        return AdCacheManager.getInstance(this.context).getAdvList("104171");
    }

    public void updateAdv(AdvItem item) {
        Log.d("showChannelAdv", "PopUpAdvCache updateAdv : adv.getShowTime()" + item.getShowTime());
        // Writes the item back through AdCacheManager with false as the second argument.
        AdCacheManager.getInstance(this.context).updateAdv(item, false);
    }
}
