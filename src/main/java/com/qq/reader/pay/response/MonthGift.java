/*
 * Builds display strings for a gift described by a JSON object. The constructor copies giftType,
 * giftNum, days and limitDays and formats text from them at once. The two dialog methods take
 * their values as arguments instead of reading the fields, so callers choose what to pass. All
 * three builders switch on the same gift-type codes 1 to 6 and load a localized template through
 * the application instance. Most of them fill in a count or a day number, and any other type
 * yields an empty string.
 */
package com.qq.reader.pay.response;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.pay.PayResources;

import org.json.JSONObject;

public class MonthGift {
    public int giftType;
    public int giftNum;
    public int days;
    public int limitDays;
    public String text;

    /**
     * A null object leaves every field at its default, so the numbers are 0 and text is null.
     * optInt yields 0 for absent keys or for values it cannot read as numbers, so a missing
     * giftType also produces empty text.
     */
    public MonthGift(JSONObject jsGift) {
        if (jsGift != null) {
            this.giftType = jsGift.optInt("giftType");
            this.giftNum = jsGift.optInt("giftNum");
            this.days = jsGift.optInt("days");
            this.limitDays = jsGift.optInt("limitDays");
            this.text = buildCouponText(giftType, giftNum, days);
        }
    }

    /**
     * Type 4 fills its template with days, while types 1, 2, 3, 5 and 6 use num. For example, type
     * 3 with num 2 formats the book-coupon template with 2. Unknown types match no case and return
     * the empty initial value.
     */
    private String buildCouponText(int type, int num, int days) {
        String couponText = "";
        switch (type) {
            case 5:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_month_coupon), Integer.valueOf(num));
                break;
            case 4:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_vip_coupon), Integer.valueOf(days));
                break;
            case 3:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_coupon), Integer.valueOf(num));
                break;
            case 6:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_recomend_coupon), Integer.valueOf(num));
                break;
            case 1:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_limit_free_coupon), Integer.valueOf(num));
                break;
            case 2:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_chapter_limit_free_coupon), Integer.valueOf(num));
                break;
        }
        return couponText;
    }

    /**
     * Only type 1 formats its template, with num. The other known types return their dialog string
     * unchanged, and unknown types return an empty string.
     */
    public String getDialogText(int type, int num) {
        String couponText = "";
        switch (type) {
            case 5:
                couponText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_month_coupon_dialog);
                break;
            case 4:
                couponText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_vip_coupon_dialog);
                break;
            case 3:
                couponText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_coupon_dialog);
                break;
            case 6:
                couponText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_recomend_coupon_dialog);
                break;
            case 1:
                couponText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_limit_free_coupon_dialog), Integer.valueOf(num));
                break;
            case 2:
                couponText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_chapter_limit_free_coupon_dialog);
                break;
        }
        return couponText;
    }

    /**
     * Type 4 and unknown types return empty text. Types 2 and 3 fill in days, type 1 fills in num
     * and then days in that argument order, and types 5 and 6 return the plain string.
     */
    public String getDialogNoticeText(int type, int num, int days) {
        String noticeText = "";
        switch (type) {
            case 5:
                noticeText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_month_coupon_dialog_notice);
                break;
            case 4:
                break;
            case 3:
                noticeText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_coupon_dialog_notice), Integer.valueOf(days));
                break;
            case 6:
                noticeText = BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_recomend_coupon_dialog_notice);
                break;
            case 1:
                noticeText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_book_limit_free_coupon_dialog_notice), Integer.valueOf(num), Integer.valueOf(days));
                break;
            case 2:
                noticeText = String.format(BaseApplication.getInstance().getString(PayResources.StringIds.open_month_gift_chapter_limit_free_coupon_dialog_notice), Integer.valueOf(days));
                break;
        }
        return noticeText;
    }
}
