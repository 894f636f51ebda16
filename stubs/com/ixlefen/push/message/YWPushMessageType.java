// Stand-in for the vendor push SDK's message kind (com.ixlefen.push.message.YWPushMessageType): a notification or a pass-through message, with the code the event report sends.
package com.ixlefen.push.message;

public enum YWPushMessageType {
    Notification(1),
    PassThrough(2);

    private final int value;

    YWPushMessageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
