package com.qq.reader.adv.task;

import com.qq.reader.adv.external.model.AdvertiseRequest;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

/**
 * Posts an AdvertiseRequest as JSON to the external ad server; the answer is an
 * AdvertiseResponse in JSON.
 */
public class GetExternalAdvTask extends ReaderProtocolTask {
    private final AdvertiseRequest request;

    public GetExternalAdvTask(ConnectionListener listener, AdvertiseRequest request) {
        super(listener);
        this.request = request;
        mUrl = UrlConstants.ADV_SERVER_URL + "external/get";
    }

    @Override
    public String getRequestContent() {
        return JsonUtil.objectToJson(request);
    }
}
