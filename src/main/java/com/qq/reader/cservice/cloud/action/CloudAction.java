package com.qq.reader.cservice.cloud.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One change to the user's cloud shelf, sent to the cloud server as JSON under its path.
 */
public abstract class CloudAction {

    private int requestCode;

    /** The path under the cloud server the action is posted to. */
    public abstract String getPath();

    /** The request body. */
    public abstract JSONObject toJson() throws JSONException;

    /** Lets a listener tell its own actions' results apart. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
