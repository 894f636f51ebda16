/*
 * Holds one activity's id, time window, show count and clicked, valid and enabled flags, and
 * writes the id, window, clicked flag and showTime into a JSON object; valid and enabled are never
 * written out.
 */
package com.qq.reader.module.actinfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ActInfo {
    public String actId;
    public long startTime;
    public long endTime;
    public int showTime;
    public boolean clicked = false;
    public boolean valid;
    public boolean enabled = true;

    public ActInfo(String actId, long startTime, long endTime, int showTime, boolean valid) {
        this.actId = actId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showTime = showTime;
        this.valid = valid;
    }

    /**
     * Returns null rather than a partly filled object if any put throws, after logging the
     * exception to the xlog error log and printing its stack trace.
     */
    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", actId);
            obj.put("startTime", startTime);
            obj.put("endTime", endTime);
            obj.put("clicked", clicked);
            obj.put("showTime", showTime);
        } catch (JSONException e) {
            Log.printErrStackTrace("ActInfo", e, null, null);
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return obj;
    }
}
