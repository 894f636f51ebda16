/*
 * ARouter IProvider contract for ad access. It covers list and single-item lookup by key, cache
 * clearing and refresh, reporting, and boolean slot and switch queries. AdvManager implements it
 * by delegation.
 */
package com.qq.reader.adv;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

public interface AdvService extends IProvider {
    void clearCache();

    String getAdvKey(AdvItem advItem);

    AdvItem getBannerAdv();

    ArrayList<AdvItem> getAdvList(String key);

    ArrayList<AdvItem> getCachedAdvList(String key);

    AdvItem getFirstAdv(String key);

    AdvItem getPrimaryAdv();

    boolean isAdvReady();

    boolean isAdvEnabled();

    boolean isBannerAdvEnabled(boolean z);

    boolean isFeatureEnabled(boolean z);

    boolean isShown(Object obj);

    boolean isSplashAdvEnabled(boolean z);

    void refreshAdv();

    void reportAdv(String str);

    void setShown(Object obj, boolean z);

    void showAdv();

    void updateAdv(AdvItem advItem);
}
