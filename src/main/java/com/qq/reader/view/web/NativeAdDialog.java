/*
 * Shows an ad dialog in one of two modes chosen by the constructor's type: type 0 shows the
 * embedded web view, and type 1 shows a native image ad. The constructor builds the dialog and
 * shows it right away. loadNativeAd then fills adImage, so it depends on a type 1 construction,
 * the only case that looks up adImage. When the image finishes loading, the ad becomes visible and
 * clickable, and the caller's handler gets message 65538. A click either hands the item to the
 * handler or opens its link in an in-app browser, and then dismisses the dialog.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.display.ImageDisplayer;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.web.webview.WebView;

public class NativeAdDialog extends WebDialog {
    private View nativeAdView;

    private ImageView adImage;
    private View button;

    /**
     * Kept for the click listener, which starts the browser activity from it and checks
     * isFinishing before dismissing.
     */
    private Activity activity3;
    public NativeAdDialog(final Activity activity, int type) {
        super();
        activity3 = activity;
        // Setup runs only while the dialog field is still null after super().
        if (dialog == null) {

            createDialog(activity, null, R.layout.nativeadv_window, 14,false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            webView = (WebView) dialog.findViewById(R.id.advwebview);
            webView.setBackgroundColor(0);
            nativeAdView = dialog.findViewById(R.id.adv_native);

            // For any type other than 0 or 1, both views keep their layout visibility and adImage
            // and button stay null.
            switch (type) {
                case 1:
                    webView.setVisibility(View.GONE);
                    nativeAdView.setVisibility(View.VISIBLE);
                    adImage = (ImageView) dialog.findViewById(R.id.adv_img);
                    button = dialog.findViewById(R.id.btn);
                    dialog.setCanceledOnTouchOutside(true);
                    break;
                case 0:
                    webView.setVisibility(View.VISIBLE);
                    nativeAdView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Called whether or not this constructor built the dialog.
        show(activity3);
    }

    public void loadNativeAd(final AdvItem adItem, final Handler handler){
        String localPicUrl = adItem.getImageUrl();
        // The click listener and message 65538 are set up only in onLoadingComplete, so a load
        // that never completes leaves the ad view without click handling.
        ImageLoader.getInstance().displayImage(localPicUrl, adImage, createDisplayOptions(CoreConfig.imageDisplayParam),new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                adImage.setVisibility(View.VISIBLE);
                nativeAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling equalsIgnoreCase on the literal means a null position id
                        // compares false and takes the browser branch.
                        if("102668".equalsIgnoreCase(adItem.getPositionId())){
                            // For this position the handler receives the AdvItem as message 116
                            // and does the follow-up work itself.
                            final Message delayMsg = handler.obtainMessage();
                            delayMsg.obj = adItem;
                            delayMsg.what = 116;
                            handler.sendMessage(delayMsg);
                            // Skips dismissing when the dialog is already hidden or the host
                            // activity is finishing.
                            if(dialog.isShowing()&&!activity3.isFinishing()){
                                dialog.dismiss();
                            }
                        }else{
                            String linkUrl = adItem.getLinkUrl();
                            Intent in = new Intent();
                            in.setClass(activity3, WebBrowserForContents.class);
                            // With CLEAR_TOP, an existing WebBrowserForContents in the task is
                            // brought forward and the activities above it are cleared.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.putExtra("com.qq.reader.WebContent", linkUrl);
                            activity3.startActivity(in);
                            if(dialog.isShowing()&&!activity3.isFinishing()){
                                dialog.dismiss();
                            }
                            // 上报点击事件
                            EventMonitor.reportEvent("event_XG002", null);
                        }
                    }
                });
                // Posted only after the click listener is in place, so the handler is told once
                // the ad can already be clicked.
                Message msg = handler.obtainMessage();
                msg.obj = adItem;
                msg.what = 65538;
                handler.sendMessage(msg);
            }
        }, 3);
    }

    /**
     * Copies the local-store image options and replaces only the displayer, which gets the
     * loadingImage value, here CoreConfig.imageDisplayParam.
     */
    private synchronized DisplayImageOptions createDisplayOptions(int loadingImage) {
        return new DisplayImageOptions.Builder()
                .copyFrom(ImageLoaderHelper.getLocalstoreImageOptions())
                .displayer(new ImageDisplayer(loadingImage))
                .build();
    }
}
