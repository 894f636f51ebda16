package com.qq.reader.adv.task;

import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Gets the ads of all the app's own slots from the ad server (GET ADV_SERVER_URL + "list"). The
 * answer is {"code":0,"advs":[{"advId","slot","title","imageUrl","subTitle","status","advType",
 * "showLimit","popupType","popupContent"}, ...]}.
 */
public class GetAdvListTask extends ReaderProtocolTask {

    public GetAdvListTask(ConnectionListener listener) {
        super(listener);
        mUrl = UrlConstants.ADV_SERVER_URL + "list";
    }
}
