package com.qq.reader.adv;

/**
 * One ad of an ad position: its image, and the page a tap opens.
 */
public class AdItem {

    private final String positionId;
    private final String imageUrl;
    private final String linkUrl;

    public AdItem(String positionId, String imageUrl, String linkUrl) {
        this.positionId = positionId;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
