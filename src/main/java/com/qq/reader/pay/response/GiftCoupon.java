/*
 * Holds one coupon entry's name, count and description, all set only through the constructor, with
 * getters for the name and the count.
 */
package com.qq.reader.pay.response;

public class GiftCoupon {
    private String name;
    private int count;
    private String description;

    public GiftCoupon(String name, int count, String description) {
        this.name = name;
        this.count = count;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
