package com.qq.reader.view.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.core.utils.WeakHandler;

/**
 * A page's pop-up ad, shown through the app's ad dialogs by its pop-up type: TYPE_IMAGE is an
 * image (NativeAdDialog, which sends bindAdv's handler MSG_SHOW once the image has loaded), any
 * other type a web page at the pop-up content's URL (PopWebDialog, whose "URL sent" message
 * 65541 is passed on as MSG_SHOW). The handler's owner then decides whether to showAdv.
 */
public class WebAdvPopup implements Handler.Callback {
    public static final int TYPE_IMAGE = 1;
    public static final int MSG_SHOW = 65538;

    private final Activity activity;
    private final int popupType;
    private final String popupContent;
    private WebDialog dialog;
    private AdvItem item;
    private Handler handler;
    private final WeakHandler urlHandler = new WeakHandler(this);

    public WebAdvPopup(Activity activity, int popupType, String popupContent) {
        this.activity = activity;
        this.popupType = popupType;
        this.popupContent = popupContent;
    }

    /**
     * Loads the ad; when it has loaded, handler gets MSG_SHOW with item as its obj.
     */
    public void bindAdv(AdvItem item, Handler handler) {
        this.item = item;
        this.handler = handler;
        if (popupType == TYPE_IMAGE) {
            NativeAdDialog nativeAd = new NativeAdDialog(activity, 1);
            dialog = nativeAd;
            nativeAd.loadNativeAd(item, handler);
        } else {
            PopWebDialog web = new PopWebDialog(activity, 0);
            dialog = web;
            web.sendUrlMessage(popupContent, urlHandler);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 65541 && handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW, item));
            return true;
        }
        return false;
    }

    public boolean isAdvShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the dialog with its page's bridges (WebDialog.release). */
    public void showAdv() {
        if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.release();
        }
    }

    public void dismissAdv() {
        if (isAdvShowing()) {
            dialog.dismiss();
        }
    }
}
