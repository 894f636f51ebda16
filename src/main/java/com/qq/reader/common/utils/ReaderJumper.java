/*
 * Opens app screens through ARouter. Each jump method builds a route with its transition
 * animations and passes it to navigate. navigate copies the extras and qurl of a
 * JumpActivityParameter onto the route and starts it. The single shared instance comes from
 * getInstance through a lazily loaded holder class.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.qurl.JumpActivityParameter;

public class ReaderJumper {

    public boolean isEnabled() {
        return false;
    }

    public static ReaderJumper getInstance() {
        return SingletonHolder.instance;
    }

    public void jumpToSuggest(Activity from, JumpActivityParameter parameter) {
        navigate(ARouter.getInstance().build("/profile/suggest")
                .withTransition( R.anim.slide_in_right, R.anim.slide_out_left), from, parameter);
    }
    public void jumpToMonthCharge(Activity from, JumpActivityParameter parameter) {
        navigate(ARouter.getInstance().build("/pay/charge/month")
                .withTransition( 0,0 ), from, parameter);
    }

    /**
     * A null parameter is replaced with a default one. A request code of -1 starts the screen
     * without asking for a result; any other value is passed through as the request code.
     */
    private static void navigate(Postcard builder,Activity from, JumpActivityParameter parameter){
        if (parameter == null) {
            parameter = new JumpActivityParameter();
        }
        builder.with(parameter.getExtras());
        if (!TextUtils.isEmpty(parameter.getQurl())) {
            builder.withString("URL_DATA_QURL", parameter.getQurl());
        }

        int requestCode = parameter.getRequestCode();
        if (requestCode != -1) {
            builder.navigation(from, requestCode);
        } else {
            builder.navigation(from);
        }
    }

    private static class SingletonHolder {
        private static final ReaderJumper instance = new ReaderJumper();
    }

}
