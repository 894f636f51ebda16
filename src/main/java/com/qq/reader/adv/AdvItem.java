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
}
