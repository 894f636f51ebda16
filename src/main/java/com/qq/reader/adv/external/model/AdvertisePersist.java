package com.qq.reader.adv.external.model;

/**
 * One exposure/click report of an external advertisement: the report url and when the ad was
 * pulled, kept so a failed report can be retried. state is the last upload result code.
 */
public class AdvertisePersist {
    private String advId;
    private String advType;
    private long pullTime;
    private String url;
    private boolean retryRecord;
    private int state;

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getAdvType() {
        return advType;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    public long getPullTime() {
        return pullTime;
    }

    public void setPullTime(long pullTime) {
        this.pullTime = pullTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRetryRecord() {
        return retryRecord;
    }

    public void setRetryRecord(boolean retryRecord) {
        this.retryRecord = retryRecord;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
