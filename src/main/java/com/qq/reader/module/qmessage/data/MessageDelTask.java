/*
 * Asks the server to delete one message of the signed-in user, sending the user id and the message
 * id as a GET to message/delete.
 */
package com.qq.reader.module.qmessage.data;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Deletes one message of the signed-in user on the server.
 */
public class MessageDelTask extends ReaderProtocolJSONTask {
    /**
     * Set by the constructor and read when the parameters are built.
     */
    private long msgid;

    public MessageDelTask(long msgid) {
        this.msgid = msgid;
        mUrl = UrlConstants.USER_SERVER_URL + "message/delete";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The uid is read when the parameters are built, not when the task is made.
        params.put("uid", AutoPayUtil.getLoginUin());
        params.put("msgid", String.valueOf(msgid));
        return params;
    }
}
