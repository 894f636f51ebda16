/*
 * Receives the opening line and the final text of one ping run.
 */
package com.qq.reader.common.utils.networkUtil;

interface PingCallback
{
    void onPingStart(String content);

    void onPingResult(String result);
}
