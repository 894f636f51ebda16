/*
 * Implements AdvService by forwarding its calls. List, cache, refresh and update calls go to the
 * AdCacheManager instance for the application context, while slot and switch queries go to static
 * AdSlotHelper methods. The manager is a singleton created lazily on first use. Its context is
 * read from BaseApplication at construction, so the application object must exist before the first
 * getInstance. The list getters are synchronized on the manager, and getFirstAdv builds on
 * getAdvList under that same lock.
 */
package com.qq.reader.adv;

import android.content.Context;

import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.adv.handler.AdvHelper;
import com.qq.reader.adv.tracking.AdSlotHelper;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdvManager implements AdvService {
    private static AdvManager instance;
    /**
     * The application context is read once when the singleton is built, and every AdCacheManager
     * lookup in this class uses it.
     */
    private Context context = BaseApplication.getInstance().getApplicationContext();
    private Random random = new Random();

    /**
     * ARouter provider hook; here it only logs.
     */
    @Override // com.alibaba.android.arouter.facade.template.IProvider
    public void init(Context context2) {
        Log.d("AdvManager", "init ");
    }

    /**
     * Creates the instance on the first call without locking; later calls return that same
     * instance.
     */
    public static AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    @Override // com.qq.reader.adv.AdvService
    public void clearCache() {
        AdCacheManager.getInstance(this.context).clear();
    }

    @Override // com.qq.reader.adv.AdvService
    public void reportAdv(String url) {
        AdvHelper.report(url);
    }

    @Override // com.qq.reader.adv.AdvService
    public synchronized ArrayList<AdvItem> getAdvList(String advCode) {
        // The raw cast only succeeds if the cache manager really returns an ArrayList; any other
        // List type throws ClassCastException.
        return (ArrayList) AdCacheManager.getInstance(this.context).getAdvList(advCode);
    }

    @Override // com.qq.reader.adv.AdvService
    public synchronized ArrayList<AdvItem> getCachedAdvList(String advCode) {
        return (ArrayList) AdCacheManager.getInstance(this.context).getCachedAdvList(advCode);
    }

    @Override // com.qq.reader.adv.AdvService
    public synchronized AdvItem getFirstAdv(String advKey) {
        AdvItem advItemTemp;
        advItemTemp = null;
        // Calls the synchronized getAdvList while already holding this manager's lock, which
        // Java's reentrant monitors allow. A null or empty list yields null; otherwise the first
        // item in list order is returned.
        ArrayList<AdvItem> list = getAdvList(advKey);
        if (list != null && list.size() > 0) {
            advItemTemp = list.get(0);
        }
        return advItemTemp;
    }

    @Override // com.qq.reader.adv.AdvService
    public void updateAdv(AdvItem item) {
        AdCacheManager.getInstance(this.context).updateAdv(item);
    }

    @Override // com.qq.reader.adv.AdvService
    public String getAdvKey(AdvItem item) {
        AdCacheManager.getInstance(this.context);
        // The instance fetched above is discarded, and the key comes from the static
        // AdCacheManager.getAdvKey.
        return AdCacheManager.getAdvKey(item);
    }

    public String getDefaultAdvText() {
        // size() is called directly, so the list must not be null here. An empty list gives an
        // empty string; otherwise the first ad's title is returned.
        List<AdvItem> advs = AdCacheManager.getInstance(this.context).getAdvList("103750");
        if (advs.size() > 0) {
            return advs.get(0).getAdvTitle();
        }
        return "";
    }

    @Override // com.qq.reader.adv.AdvService
    public boolean isAdvReady() {
        return AdCacheManager.getInstance(this.context).isAdvReady();
    }

    @Override // com.qq.reader.adv.AdvService
    public void refreshAdv() {
        AdCacheManager.getInstance(this.context).refreshAdv();
        // The ad lists are fetched again from the ad server.
        AdCacheManager.getInstance(this.context).requestAdvList();
    }

    @Override // com.qq.reader.adv.AdvService
    public boolean isFeatureEnabled(boolean value) {
        // value goes straight to the first slot; isSplashAdvEnabled and isBannerAdvEnabled do the
        // same for the second and third slots.
        return AdSlotHelper.consumeFirstSlot(value);
    }

    @Override // com.qq.reader.adv.AdvService
    public boolean isSplashAdvEnabled(boolean value) {
        return AdSlotHelper.consumeSecondSlot(value);
    }

    @Override // com.qq.reader.adv.AdvService
    public boolean isBannerAdvEnabled(boolean value) {
        return AdSlotHelper.consumeThirdSlot(value);
    }

    @Override // com.qq.reader.adv.AdvService
    public AdvItem getPrimaryAdv() {
        return AdSlotHelper.getFirstValidAd();
    }

    @Override // com.qq.reader.adv.AdvService
    public AdvItem getBannerAdv() {
        return AdSlotHelper.getDefaultAd();
    }

    @Override // com.qq.reader.adv.AdvService
    public boolean isShown(Object flag) {
        // Both switch methods pass the flag object unchanged to AdSlotHelper.
        return AdSlotHelper.isAdSwitchOn(flag);
    }

    @Override // com.qq.reader.adv.AdvService
    public void setShown(Object flag, boolean shown) {
        AdSlotHelper.setAdSwitch(flag, shown);
    }

    /**
     * True while any of the three switch slots is on. The slots are only peeked, never consumed.
     */
    @Override // com.qq.reader.adv.AdvService
    public boolean isAdvEnabled() {
        // The || chain stops at the first slot that answers true, so the later slots are not
        // queried.
        return AdSlotHelper.consumeFirstSlot(false) || AdSlotHelper.consumeSecondSlot(false)
                || AdSlotHelper.consumeThirdSlot(false);
    }

    /**
     * Shows the red dot on the ad entry; the service holds no Activity to show a pop-up in.
     */
    @Override // com.qq.reader.adv.AdvService
    public void showAdv() {
        ReddotManager.showAdvReddot();
    }
}
