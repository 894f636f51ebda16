/*
 * Stands in for a plugin callback by keeping only its class name, type and bundle, and forwards
 * each message to whichever callback the plugin manager currently holds under that name. Equality
 * and hashing use that class name alone, so two proxies for the same callback class count as
 * equal.
 */
package com.valnevo;

import android.os.Message;

import com.valnevo.Lib.DLBasePluginCallBack;
import com.valnevo.Lib.DLPluginManager;

import dalvik.system.DexClassLoader;

/**
 * 回调接口代理对象，负责回调的发送和接收
 *
 */
public final class PluginCallbackProxy extends DLBasePluginCallBack {
    private String callbackClassName;


    public String getCallbackClassName() {
        return this.callbackClassName;
    }


    public PluginCallbackProxy(DLBasePluginCallBack mPluginCallBack) {
        this.callbackClassName = mPluginCallBack.getClass().getName();
        this.mType = mPluginCallBack.getType();
        this.mBundle = mPluginCallBack.getBundle();
        try {
            // Looks up the plugin's class loader by the callback's package name and sets it on the
            // bundle, so classes inside the bundle can be resolved from the plugin. Any failure is
            // only logged, and the bundle keeps its previous loader.
            DexClassLoader classLoader = DLPluginManager.getInstance()
                    .getPackage(mPluginCallBack.getClass().getPackage().getName()).classLoader;
            if (classLoader != null) {
                this.mBundle.setClassLoader(classLoader);
            }
        } catch (Exception ex) {
            PluginLog.debug("DLProxyCallBack Exception e= " + ex);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (null != DLPluginManager.getInstance()) {
            DLBasePluginCallBack mPluginCallBack = DLPluginManager.getInstance().getPluginCallback(
                    this.callbackClassName);
            if (mPluginCallBack != null) {
                return mPluginCallBack.handleMessage(message);
            }
        }
        // Reached when there is no manager or no callback registered under the stored name.
        return false;
    }

    /**
     * 回调接口代理对象相等条件：类名相同
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (null != o && this.getClass() == o.getClass()) {
            if (this == o)
                flag = true;
            else {
                PluginCallbackProxy other = (PluginCallbackProxy) o;
                if (this.callbackClassName.equals(other.getCallbackClassName()))
                    flag = true;
            }
        }
        return flag;

    }

    @Override
    public int hashCode() {
        return this.callbackClassName.hashCode();
    }
}
