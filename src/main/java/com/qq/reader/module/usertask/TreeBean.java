package com.qq.reader.module.usertask;

/**
 * The token tree's state as the server gives it: whether the fruit is ready to pick, and how
 * long (ms) after currentReponseTime it will be.
 */
public class TreeBean {

    private boolean firstEnterFlag;
    private boolean pickFlag;
    private long pickTimeWait;
    private long currentReponseTime;

    public boolean isFirstEnterFlag() {
        return firstEnterFlag;
    }

    public boolean isPickFlag() {
        return pickFlag;
    }

    public void setPickFlag(boolean pickFlag) {
        this.pickFlag = pickFlag;
    }

    public long getPickTimeWait() {
        return pickTimeWait;
    }

    public long getCurrentReponseTime() {
        return currentReponseTime;
    }
}
