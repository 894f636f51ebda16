/*
 * Base login callback for when a captcha is needed. A subclass can take the captcha over in
 * interceptVerify; otherwise an image-verify dialog opens with the context from construction.
 * Subclasses still implement the remaining LoginCallback methods.
 */
package com.ixlefen.ywlogin.callback;

import android.content.Context;

import com.ixlefen.ywlogin.core.LoginCallback;
import com.ixlefen.ywlogin.verify.image.ImageVerifyDialog;

public abstract class CaptchaCallback implements LoginCallback {

    /**
     * Handed to the dialog; stays null when the no-argument constructor is used.
     */
    private Context context;

    public CaptchaCallback() {
    }

    public CaptchaCallback(Context context) {
        this.context = context;
    }

    /**
     * true :拦截 验证码后的返回结果 false :无做处理
     *
     * @param url        验证码图片url
     * @param failReason 验证失败原因
     * @param ticket     登陆请求使用的票据
     * @param loginType  登录方式
     */
    protected boolean interceptVerify(String url, String failReason, String ticket, String loginType) {
        return false;
    }


    public void showVerifyDialog(String url, String failReason, String ticket, String loginType) {
        // The dialog opens only when interceptVerify returns false, and this callback is passed to
        // the dialog to receive its result.
        if (!interceptVerify(url, failReason, ticket, loginType)) {
            ImageVerifyDialog dialog = new ImageVerifyDialog(context, url, failReason, ticket, loginType, CaptchaCallback.this);
            dialog.show();
        }
    }


}
