package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import java.util.HashMap;

/**
 * Exchanges the logged-in user's reading time for a reading ticket at the pay server: {code (0
 * exchanged), msg}.
 */
public class ReadTimeExchangeTicket extends ReaderProtocolJSONTask {

    public ReadTimeExchangeTicket(ConnectionListener listener) {
        super(listener);
        mUrl = UrlConstants.PAY_SERVER_URL + "readtime/exchange";
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", LoginManager.getInstance().getLoginAccount());
        return params;
    }
}
