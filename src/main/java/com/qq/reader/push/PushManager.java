/*
 * Entry point for push: it creates a PushRegistrar implementation and forwards register and
 * uploadToken to it, updating the shared flags in PushConstants first. As a PushAliasHandler it
 * also unbinds the user's push alias through YWPushSDK, only logging the outcome.
 */
package com.qq.reader.push;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.router.PushAliasHandler;
import com.tencent.mars.xlog.Log;
import com.ixlefen.push.YWPushSDK;

/**
 * 推送管理
 */
public class PushManager implements PushAliasHandler {

    private PushRegistrar registrar;
    private static PushManager instance;

    /**
     * The null check always passes on a new instance; init repeats it, so calling init after
     * construction keeps the existing registrar.
     */
    public PushManager() {
        if (registrar == null) {
            registrar = new com.qq.reader.common.push.PushManager();
        }
    }

    /**
     * synchronized so concurrent first calls create one instance; the constructor stays public, so
     * other instances can still exist.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Activity context) {
        Log.d("PushManagerAo", "PushManager -> register");
        PushConstants.tokenUploaded = false;
        PushConstants.pushRegistered = false;
        if (registrar != null) {
            registrar.register(context);
        }
    }

    public void uploadToken(Activity context) {
        Log.d("PushManagerAo", "PushManager -> uploadToken");
        // The flag is set before delegating, so it reads true even if the upload itself fails.
        PushConstants.tokenUploaded = true;
        if (registrar != null) {
            registrar.uploadToken();
        }
    }

    /**
     * 解除别名绑定
     */
    @Override
    public void unbindAlias() {
        Log.d("PushManagerAo", "start unBindAlias:" + AutoPayUtil.getPushAlias());
        YWPushSDK.unBindAlias(BaseApplication.getInstance(), AutoPayUtil.getPushAlias(), new com.ixlefen.push.a.g() {
            @Override
            public void a() {
                //解绑成功
                Log.d("PushManagerAo", "unBindAlias Success" + AutoPayUtil.getPushAlias());
            }

            @Override
            public void a(int errorCode, String failedMsg) {
                //解绑失败
                Log.d("PushManagerAo", "unBindAlias Failure");
            }
        });
    }

    @Override
    public void init(Context context) {
        if (registrar == null) {
            registrar = new com.qq.reader.common.push.PushManager();
        }
    }
}
