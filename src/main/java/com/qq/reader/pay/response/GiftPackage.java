/*
 * Mutable model of one gift package: an id, a title, a limit, a selected flag, and an ordered list
 * of GiftCoupon entries appended with addCoupon. The coupon list starts empty, and getCoupons
 * hands out that same list, so callers that modify it change the package itself.
 */
package com.qq.reader.pay.response;

import java.util.ArrayList;
import java.util.List;

public class GiftPackage {
    private int limit;
    private List<GiftCoupon> coupons = new ArrayList<>();
    private boolean selected;
    private int packageId;
    private String title;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int id) {
        this.packageId = id;
    }

    public void setTitle(String text) {
        this.title = text;
    }

    public void addCoupon(GiftCoupon item) {
        coupons.add(item);
    }

    public List<GiftCoupon> getCoupons() {
        return coupons;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
