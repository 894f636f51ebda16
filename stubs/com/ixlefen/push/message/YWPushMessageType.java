// Stand-in for the vendor push SDK's message kind (com.ixlefen.push.message.YWPushMessageType): N notification, P pass-through.
package com.ixlefen.push.message;

public enum YWPushMessageType {
    N,
    P
}
