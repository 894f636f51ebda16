package com.qq.reader.cservice.cloud;

import com.qq.reader.cservice.cloud.action.CloudAction;

/**
 * The cloud server's answer to one action: its code (0 success, -1 when the request failed) and
 * the JSON it sent.
 */
public class CloudSyncResult {

    private final CloudAction action;
    private final int resultCode;
    private final String content;

    public CloudSyncResult(CloudAction action, int resultCode, String content) {
        this.action = action;
        this.resultCode = resultCode;
        this.content = content;
    }

    public CloudAction getAction() {
        return action;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getContent() {
        return content;
    }
}
