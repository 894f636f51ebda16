/*
 * Holds the options for one jump to another screen as a fluent builder: each setter returns this,
 * so calls can be chained. The fields start non-null, and setters that accept null replace it with
 * an empty bundle or map, so the getters never return null for these three. Both maps are copied
 * when set, but the bundle is stored as given. The getters return the live objects, not copies.
 */
package com.qq.reader.qurl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Extras of a jump to another screen: a bundle of extras, the qurl that started it, statistics
 * parameters, page arguments and the request code (-1: no result wanted).
 */
public class JumpActivityParameter {
    private Bundle extras = new Bundle();
    private String qurl;
    /**
     * -1 means no result is wanted; QUrlHelper passes this value straight to navigation.
     */
    private int requestCode = -1;
    private Map<String, String> statParamMap = new HashMap<String, String>();
    private Map<String, String> args = new HashMap<String, String>();

    public Bundle getExtras() {
        return extras;
    }

    public JumpActivityParameter setExtras(Bundle extras) {
        // A null bundle becomes an empty one, so QUrlHelper's with(getExtras()) always receives a
        // bundle.
        this.extras = extras == null ? new Bundle() : extras;
        return this;
    }

    public String getQurl() {
        return qurl;
    }

    public JumpActivityParameter setQurl(String qurl) {
        this.qurl = qurl;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public JumpActivityParameter setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Map<String, String> getStatParamMap() {
        return statParamMap;
    }

    public JumpActivityParameter setStatParamMap(Map<String, String> statParamMap) {
        // Copies the caller's map, so the caller's later changes do not reach this parameter; null
        // gives an empty map.
        this.statParamMap = statParamMap == null ? new HashMap<String, String>() : new HashMap<String, String>(statParamMap);
        return this;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public JumpActivityParameter setArgs(Map<String, String> args) {
        this.args = args == null ? new HashMap<String, String>() : new HashMap<String, String>(args);
        return this;
    }
}
