package com.qq.reader.module.qmessage.data;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Asks the server for one page of the signed-in user's messages of the package's data type: those
 * older than the page time, or the newest page when the page time is 0.
 */
public class MessageObtainTask extends ReaderProtocolJSONTask {
    private MessageDataPackage dataPackage;

    public MessageObtainTask(MessageDataPackage dataPackage) {
        this.dataPackage = dataPackage;
        mUrl = UrlConstants.USER_SERVER_URL + "message/list";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", AutoPayUtil.getLoginUin());
        params.put("type", String.valueOf(dataPackage.getDataType()));
        params.put("time", String.valueOf(dataPackage.getContent().getPageTime()));
        return params;
    }
}
