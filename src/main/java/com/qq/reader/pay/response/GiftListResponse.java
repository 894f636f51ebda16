/*
 * Pay response that collects gift packages in the order addGift receives them, plus a public
 * hasMore flag. getGifts returns the live list, not a copy.
 */
package com.qq.reader.pay.response;

import java.util.ArrayList;
import java.util.List;

public class GiftListResponse extends PayResponseBase {
    public boolean hasMore;
    private List<GiftPackage> gifts = new ArrayList<>();
    private List<Object> extras = new ArrayList<>();
    private boolean initialized = false;

    public void addGift(GiftPackage pkg) {
        gifts.add(pkg);
    }

    public List<GiftPackage> getGifts() {
        return gifts;
    }
}
