// Stand-in for the vendor push SDK's channel tag (com.ixlefen.push.message.YWPushServerType): JP is JPush.
package com.ixlefen.push.message;

public enum YWPushServerType {
    JP
}
