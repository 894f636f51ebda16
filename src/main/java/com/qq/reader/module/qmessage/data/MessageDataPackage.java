package com.qq.reader.module.qmessage.data;

/**
 * A request for one page of messages of one data type, and the page that answers it. Load type 0
 * is the first page, 1 a further page, 2 the cached messages only.
 */
public class MessageDataPackage {
    private String key;
    private int loadType;
    private int dataType;
    private boolean reachedEnd;
    private MessageContent content;

    public MessageDataPackage(String key, int loadType, long pageTime) {
        this.key = key;
        this.loadType = loadType;
        this.content = new MessageContent(pageTime);
    }

    public String getKey() {
        return key;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageCount() {
        return content == null ? 0 : content.size();
    }
}
