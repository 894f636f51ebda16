/*
 * Reads cached ad lists for fixed slot codes from the shared AdCacheManager. It answers whether a
 * slot's first ad is still available, optionally consuming it, or picks an ad to show. An ad
 * counts as available while its status is 1; consuming sets the status to 0 and writes the item
 * back through updateAdv. The switch helpers map an AdvItem's slot code, or a skin string, to an
 * int code and read or write that code's flag through AutoPayUtil.
 */
package com.qq.reader.adv.tracking;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.BaseApplication;

import java.util.List;

public class AdSlotHelper {

    public static boolean consumeFirstSlot(boolean isConsume) {
        List<AdvItem> advItems = AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).getCachedAdvList("102736");
        // Only the first item is examined. A null or empty list, a null first item, or a status
        // other than 1 all give false. With isConsume false the item is left unchanged, so a
        // caller can test first and consume later.
        if (advItems != null && advItems.size() > 0) {
            AdvItem firstItem = advItems.get(0);
            if (firstItem != null && firstItem.getStatus() == 1) {
                // Returns true in both modes: true means the ad was available when called, not
                // that it was consumed.
                if (isConsume) {
                    firstItem.setStatus(0);
                    AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).updateAdv(firstItem, false);
                }
                return true;
            }
        }
        return false;
    }

    public static boolean consumeSecondSlot(boolean isConsume) {
        // Applies the same check-and-consume rule as consumeFirstSlot, to the list for slot
        // 102857.
        List<AdvItem> advItems = AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).getCachedAdvList("102857");
        if (advItems != null && advItems.size() > 0) {
            AdvItem firstItem = advItems.get(0);
            if (firstItem != null && firstItem.getStatus() == 1) {
                if (isConsume) {
                    firstItem.setStatus(0);
                    AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).updateAdv(firstItem, false);
                }
                return true;
            }
        }
        return false;
    }

    public static boolean consumeThirdSlot(boolean isConsume) {
        // Applies the same rule again, to the list for slot 102764.
        List<AdvItem> advItems = AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).getCachedAdvList("102764");
        if (advItems != null && advItems.size() > 0) {
            AdvItem firstItem = advItems.get(0);
            if (firstItem != null && firstItem.getStatus() == 1) {
                if (isConsume) {
                    firstItem.setStatus(0);
                    AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).updateAdv(firstItem, false);
                }
                return true;
            }
        }
        return false;
    }

    public static AdvItem getFirstValidAd() {
        // Unlike the other lookups, this one calls getAdvList rather than getCachedAdvList. It
        // returns the first item only when its status is 1, otherwise null, and never changes the
        // status.
        List<AdvItem> advItems = AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).getAdvList("102762");
        if (advItems != null && advItems.size() > 0) {
            AdvItem firstItem = advItems.get(0);
            if (firstItem != null && firstItem.getStatus() == 1) {
                return firstItem;
            }
        }
        return null;
    }

    public static AdvItem getDefaultAd() {
        // Count 0 selects the first ad of the rotating slot list, or null when that list is null
        // or empty.
        return getRotatingAd(0);
    }

    // 按count轮询取广告
    public static AdvItem getRotatingAd(int count) {
        List<AdvItem> advItems = AdCacheManager.getInstance(BaseApplication.getInstance().getApplicationContext()).getCachedAdvList("102713");
        if (advItems != null && advItems.size() > 0) {
            // Status is not checked here. The remainder keeps the index in range for non-negative
            // counts; for example, count 5 with 3 ads picks index 2. A negative count gives a
            // negative remainder, which List.get rejects with an IndexOutOfBoundsException.
            AdvItem item = advItems.get(count % advItems.size());
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static int toSkinType(String skinSlotId) {
        // Only the exact string TYPE_SKIN_LIST_UPDATE maps to 2. Any other string maps to -1, null
        // included, since equals is called on the literal.
        if ("TYPE_SKIN_LIST_UPDATE".equals(skinSlotId)) {
            return 2;
        } else {
            return -1;
        }
    }

    private static int toAdTypeCode(String slotCode){
        // Only slot code 102713, the slot that getRotatingAd reads, maps to 1; every other code,
        // including the three consume slots, maps to -1.
        if ("102713".equals(slotCode)){
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 对应类型的广告开关开启时，返回true
     * @param obj AdvItem,TYPE_SKIN_LIST_UPDATE
     * @return boolean
     */
    public static boolean isAdSwitchOn(Object obj){
        // Null, and objects that are neither AdvItem nor String, give false without consulting
        // AutoPayUtil. An unmatched item or string still calls it with code -1.
        if(obj != null){
            if(obj instanceof AdvItem){
                return AutoPayUtil.isEnabled(toAdTypeCode(((AdvItem) obj).getSlotCode()));
            }
            if (obj instanceof String){
                return AutoPayUtil.isEnabled(toSkinType((String) obj));
            }
        }
        return false;
    }

    public static void setAdSwitch(Object obj, boolean autoOpen){
        // Null or another object type changes nothing, and an unmatched item or string passes -1
        // as the code. The two instanceof checks cannot both hold, so at most one call is made.
        if(obj != null){
            if (obj instanceof AdvItem){
                AutoPayUtil.setEnabled(toAdTypeCode(((AdvItem) obj).getSlotCode()),autoOpen);
            }
            if (obj instanceof String){
                AutoPayUtil.setEnabled(toSkinType((String) obj), autoOpen);
            }
        }
    }

}
