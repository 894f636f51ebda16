// Stand-in for the vendor push SDK's event kind (com.ixlefen.push.event.YWPushEventType): arrive, show, click, with the code the event report sends.
package com.ixlefen.push.event;

public enum YWPushEventType {
    ARRIVE(1),
    SHOW(2),
    CLICK(3);

    private final int value;

    YWPushEventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
