package com.qq.reader.adv;

/**
 * One ad of the app's own ad slots, as kept by AdCacheManager. The image path points at the
 * downloaded copy of the image url.
 */
public class AdvItem {
    private long advId;
    private String slotCode;
    private String advTitle;
    private String imageUrl;
    private String imagePath;
    private int status;

    public AdvItem(long advId, String slotCode) {
        this.advId = advId;
        this.slotCode = slotCode;
    }

    public long getAdvId() {
        return advId;
    }

    public String getSlotCode() {
        return slotCode;
    }

    public String getAdvTitle() {
        return advTitle;
    }

    public void setAdvTitle(String advTitle) {
        this.advTitle = advTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // Pop-up ad fields: kind of ad (2: an image ad that needs its image downloaded), how often it
    // may show ("0" once a day, "1" once ever, "2" once per run), the day it last showed, and
    // the pop-up's content (popupType 1, an image pop-up: the page a tap opens; else the URL of
    // the pop-up's web page).
    private String subTitle;
    private int advType;
    private String showLimit;
    private String showTime;
    private int popupType;
    private String popupContent;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public String getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(String showLimit) {
        this.showLimit = showLimit;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getPopupType() {
        return popupType;
    }

    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    public String getPopupContent() {
        return popupContent;
    }

    public void setPopupContent(String popupContent) {
        this.popupContent = popupContent;
    }

    /** The ad's position (NativeAdDialog): its slot. */
    public String getPositionId() {
        return slotCode;
    }

    /** The page a tap on an image pop-up opens (NativeAdDialog): its pop-up content. */
    public String getLinkUrl() {
        return popupContent;
    }

    /**
     * Records date (a formatted day) as the day the ad showed; true when it differs from the day
     * kept before, so the item needs saving.
     */
    public boolean checkShowDate(String date) {
        if (date == null || date.equals(showTime)) {
            return false;
        }
        showTime = date;
        return true;
    }
}
