// Stand-in for the vendor push SDK's channel tag (com.ixlefen.push.message.YWPushServerType): value() prefixes channel message ids, code() is the report's channel number.
package com.ixlefen.push.message;

public enum YWPushServerType {
    JPush("JP", 1);

    private final String value;
    private final int code;

    YWPushServerType(String value, int code) {
        this.value = value;
        this.code = code;
    }

    public String value() {
        return value;
    }

    public int code() {
        return code;
    }
}
