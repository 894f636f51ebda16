/*
 * Mutable value object for one push message. The notification proxy fills it from a JPush payload,
 * and PushEventReporter reads the message ID, extra text, type and server type from it. Title and
 * content have only setters and appear only in toString.
 */
package com.ixlefen.push.message;

public class PushMessage {
    private String messageId;
    private String title;
    private String content;
    private String url;
    /**
     * The proxy stores the n_extras object's text here, or "" when the payload has none; the
     * reporter sends "" when this is null.
     */
    private String extra; // JSON字符串
    private YWPushMessageType type;
    private YWPushServerType serverType;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The proxy still reads this to decide whether to open the launcher activity; every message it
     * builds has a null or empty url, so that launch always happens.
     */
    @Deprecated
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public YWPushMessageType getType() {
        return type;
    }

    public void setType(YWPushMessageType type) {
        this.type = type;
    }

    public YWPushServerType getServerType() {
        return serverType;
    }

    public void setServerType(YWPushServerType serverType) {
        this.serverType = serverType;
    }

    /**
     * Used for debug logging; it is the only place where the title and content are read back.
     */
    @Override
    public String toString() {
        return "YWPushMessage{" +
                "id='" + messageId + '\'' +
                ", title='" + title + '\'' +
                ", message='" + content + '\'' +
                ", url='" + url + '\'' +
                ", extra='" + extra + '\'' +
                ", type=" + type +
                ", serverType=" + serverType +
                '}';
    }
}
