/*
 * Parses one price option from JSON and precomputes its display strings. Only parseFromJson
 * derives price, monthlyPrice and discountText, so those getters return null until it has run. The
 * setters overwrite single fields without recomputing the others. A nested monthGift object, when
 * present, becomes a MonthGift.
 */
package com.qq.reader.pay.response;

import com.qq.reader.common.utils.CommonUtility;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PayGear {
    private int months;
    private int discount;
    private int gearId;
    private String amount;
    private int days;
    private String price;
    private String monthlyPrice;
    private String discountText;
    private int ywAmount;
    private String description;
    private int state;
    private int autoDeduct;
    private MonthGift monthGift;
    private int status;
    /**
     * Pattern "0.#" keeps at most one fractional digit and drops a zero fraction, so 8.5 prints as
     * "8.5" and 8.0 as "8".
     */
    private DecimalFormat formatter = new DecimalFormat("0.#");

    public void parseFromJson(JSONObject jsGear) {
        this.gearId = jsGear.optInt("gearId");
        this.amount = jsGear.optString("amount");
        this.ywAmount = jsGear.optInt("ywAmount");
        this.months = jsGear.optInt("months");
        this.days = jsGear.optInt("days");
        this.description = jsGear.optString("description");
        this.discount = jsGear.optInt("discount");
        this.autoDeduct = jsGear.optInt("autoDeduct");
        // When monthGift is absent, any earlier MonthGift on this object is kept, and a fresh
        // object stays null.
        JSONObject jsMonthGift = jsGear.optJSONObject("monthGift");
        if (jsMonthGift != null) {
            this.monthGift = new MonthGift(jsMonthGift);
        }
        // Discount acts as a percentage: amount "30" with discount 80 gives 30 × 80 × 0.01 = 24.0,
        // and a missing discount reads as 0 and makes the price 0. optString returns "" for a
        // missing amount, which parseDouble rejects with a NumberFormatException, so the JSON must
        // carry a numeric amount.
        double price = Double.parseDouble(this.amount) * this.discount * 0.01;
        this.price = CommonUtility.formatDecimal(Double.valueOf(price));
        // This step is skipped for 0 months, so no infinite quotient is formatted and monthlyPrice
        // keeps its previous value. With 24.0 over 3 months it is 8.0 before formatting.
        if (this.months != 0) {
            this.monthlyPrice = CommonUtility.formatDecimal(Double.valueOf(price / this.months));
        }
        // The percentage is shown as a factor of ten: 85 becomes "8.5" through the formatter,
        // while a multiple of ten such as 80 takes the integer-division branch and becomes "8".
        int epsilon = this.discount % 10;
        String discountFormatted = this.formatter.format(this.discount / 10.0f);
        if (epsilon == 0) {
            discountFormatted = "" + this.discount / 10;
        }
        this.discountText = discountFormatted;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getGearId() {
        return gearId;
    }

    public void setGearId(int gearId) {
        this.gearId = gearId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getAutoDeduct() {
        return autoDeduct;
    }

    public void setAutoDeduct(int autoDeduct) {
        this.autoDeduct = autoDeduct;
    }

    public MonthGift getMonthGift() {
        return monthGift;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public void setMonthlyPrice(String monthlyPrice) {
        this.monthlyPrice = monthlyPrice;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public boolean isActive() {
        return state == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
