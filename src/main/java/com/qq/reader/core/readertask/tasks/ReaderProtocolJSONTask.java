/*
 * Sends getParamsMap's entries with the request: for POST, getRequestContent turns them into a
 * JSON object body, and for any other method run() appends them to mUrl as a query before the base
 * class runs. Subclasses override getParamsMap and, to switch to GET, getRequestMethod.
 */
package com.qq.reader.core.readertask.tasks;

import com.qq.reader.core.utils.codec.ValueEncoder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is JSON. getParamsMap goes out as a JSON object body ("POST", the
 * default) or in the query of mUrl ("GET").
 */
public class ReaderProtocolJSONTask extends ReaderProtocolTask {

    public ReaderProtocolJSONTask() {
    }

    public ReaderProtocolJSONTask(ConnectionListener listener) {
        super(listener);
    }

    /**
     * Replaces any listener given to the constructor.
     */
    public void registerNetTaskListener(ConnectionListener listener) {
        mListener = listener;
    }

    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Parameters of the request; null for none.
     */
    public HashMap<String, String> getParamsMap() {
        return null;
    }

    @Override
    public String getRequestContent() {
        // Methods other than POST send no body.
        if (!"POST".equalsIgnoreCase(getRequestMethod())) {
            return null;
        }
        HashMap<String, String> params = getParamsMap();
        // No parameters still give the body "{}".
        return new JSONObject(params == null ? new HashMap<String, String>() : params).toString();
    }

    @Override
    public void run() {
        if (!"POST".equalsIgnoreCase(getRequestMethod())) {
            HashMap<String, String> params = getParamsMap();
            if (params != null && !params.isEmpty() && mUrl != null) {
                StringBuilder url = new StringBuilder(mUrl);
                char separator = mUrl.indexOf('?') < 0 ? '?' : '&';
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
                        url.append(separator);
                    }
                    url.append(ValueEncoder.encode(entry.getKey())).append('=').append(ValueEncoder.encode(entry.getValue()));
                    separator = '&';
                }
                mUrl = url.toString();
            }
        }
        // Runs after mUrl is rewritten, so the base request goes out with the query attached.
        super.run();
    }
}
