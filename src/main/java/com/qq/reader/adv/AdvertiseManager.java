/*
 * Hands out ads from the fixed slot list 104051 one per call, cycling back to the start; one
 * shared instance keeps both the position and the context from the first getInstance call.
 */
package com.qq.reader.adv;

import android.content.Context;

import com.qq.reader.adv.handler.AdCacheManager;

import java.util.List;

public class AdvertiseManager {
    private static AdvertiseManager instance;
    private Context context;

    private AdvertiseManager(Context context) {
        this.context = context;
    }

    public static synchronized AdvertiseManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertiseManager(context);
        }
        return instance;
    }

    private int index = 0;

    public AdvItem nextAd() {
        List<AdvItem> advList = loadAds();
        AdvItem item = null;
        if (advList == null || advList.size() < 1) {
            return null;
        }
        // Resets the position when the list has run out or shrunk; with three ads, successive
        // calls return items 0, 1, 2, then 0 again.
        if (index >= advList.size()) {
            index = 0;
        }
        item = advList.get(index);
        index++;
        return item;
    }

    private List<AdvItem> loadAds() {
        return AdCacheManager.getInstance(context).getAdvList("104051");
    }
}
