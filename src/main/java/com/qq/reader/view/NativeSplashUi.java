/*
 * Drives the native splash screen for a splash activity. attach binds the views and the activity's
 * handler. stop, which also calls start, either ends the splash at once or requests one external
 * splash ad under a timeout, while start puts a cached ad image or the bundled default bitmap on
 * screen. An arriving ad replaces that image, sets the image and bottom-area weights from the
 * material's aspect ratio, and runs a skip countdown. Every exit goes through finishSplash, which
 * sets isFinish and sends message 200 to the activity's handler. release drops the pending timeout
 * and countdown callbacks, and attach must run before start or stop because both use the views it
 * looks up.
 */
package com.qq.reader.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.AbsSplashActivity;
import com.qq.reader.activity.SplashDelegate;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.external.config.AdPositionIds;
import com.qq.reader.adv.external.model.Advertise;
import com.qq.reader.adv.external.model.AdvertiseMaterial;
import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.utils.BitmapUtils;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class NativeSplashUi implements SplashDelegate {

    /**
     * Set by attach; gives the views, the context for the ad cache lookup and the target passed to
     * the ad's action.
     */
    private AbsSplashActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    /**
     * Full-screen image target: first the cached or default splash bitmap from start, then the
     * external ad's image.
     */
    private ImageView defaultImage;

    private ImageView logoImage;

    /**
     * Container below the ad image whose layout weight, together with defaultImage's, is set from
     * the ad material's aspect ratio; hidden for the tallest materials.
     */
    private View bottomArea;

    @Override
    public void attach(AbsSplashActivity ctx, Handler handler) {
        // The handler is kept because the skip click and every other exit report to it through
        // finishSplash.
        this.handler = handler;
        activity = ctx;
        skipView = this.activity.findViewById(R.id.splash_skip);
        // Tapping skip ends the splash at once, whether the ad is still loading or already
        // counting down.
        skipView.setOnClickListener((v) -> {
            finishSplash();
        });
        defaultImage = activity.findViewById(R.id.splash_default);
        logoImage = activity.findViewById(R.id.splash_logo);
        bottomArea = activity.findViewById(R.id.splash_bottom_area);
    }

    @Override
    public void start() {
        Bitmap bitmapSplash;
        ReaderApplication app = ReaderApplication.getInstance();
        // Only the first cached item for this key is used; a null or empty list falls back to the
        // bundled drawable.
        List<AdvItem> ads = AdCacheManager.getInstance(this.activity).getAds("104116");
        if (ads == null || ads.size() <= 0) {
            bitmapSplash = BitmapUtils.loadResourceBitmap(R.drawable.bg_splash_default);
        } else {
            // The screen width and height are passed as the sampling bounds for decoding the
            // cached file.
            bitmapSplash =
                    BitmapUtils.loadFileBitmapSampled(
                            ads.get(0).getImagePath(), CoreConfig.screenWidth, CoreConfig.screenHeight);
        }
        app.timingLogger.addSplit("showDefaultSplash readBitMap");
        // If decoding returned null, the image view is left as it was.
        if (bitmapSplash != null) {
            app.timingLogger.addSplit("showDefaultSplash createFixtScreenBitmap");
            defaultImage.setImageBitmap(bitmapSplash);
            app.timingLogger.addSplit("showDefaultSplash setImageBitmap");
        }
    }

    private ExternalAdvLoader.Canceller adLoader;

    // 广告拉取的超时时间
    private long timeoutMillis = 5000;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    // 广告的总共展示时间
    private long adDurationMillis = 3000;

    /**
     * 获取广告展示时间.
     *
     * @return 广告时间
     */
    public long getAdDuration() {
        // Read by startCountdown each time it starts, so the countdown begins at 3000 ms, shown as
        // 3.
        return adDurationMillis;
    }

    // 广告展示的剩余时间
    private long remainingMillis = 0;

    // 控制自动关闭结束页面
    private boolean isFinish = false;

    @Override
    public void stop() {
        // Any of these three flags skips the ad request; start still runs below, so the default
        // image shows until the handler acts on the finish message.
        if (ReaderConfig.isTestServer || ReaderConfig.isLocked || ReaderConfig.isOfflineMode) {
            //下面的情况直接跳过：
            // 1.如果 在测试环境。
            // 2.如果 已锁定
            // 3.离线模式
            if (skipView != null) {
                skipView.setVisibility(View.GONE);
            }
            finishSplash();
        } else {
            //启动广告拉取的超时计时
            startTimeout();

            // The timeout is armed just before this request, so a request that never answers still
            // ends the splash after timeoutMillis; the returned canceller lets the timeout abort
            // it.
            adLoader = ExternalAdvLoader.requestAdvWithAccept(new String[]{AdPositionIds.SPLASH},
                    new int[]{}, new int[]{CoreConfig.screenWidth, CoreConfig.screenHeight}, new ExternalAdvLoader.AdvListener() {

                        @Override
                        public void onSuccess(List<Advertise> list) {
                            // No ad means no countdown: the splash ends immediately.
                            if (list == null || list.isEmpty()) {
                                finishSplash();
                            } else {
                                // Only the first advertise is shown, 500 ms later on the
                                // activity's handler; the timeout keeps running until
                                // showExternalAd removes it.
                                final Advertise advertise = list.get(0);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showExternalAd(advertise);
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onError(int i) {
                            Log.e("SplashNativeUI", "onFailed: ", i);
                            finishSplash();
                        }
                    });
        }
        // Runs on every path, so the cached or default bitmap is visible while the ad loads or
        // until the finish message is handled.
        this.start();
    }

    /**
     * If the timeout or skip has already called finishSplash, isFinish is true and nothing is
     * shown, though the timeout is still removed.
     */
    private void showExternalAd(Advertise advertise) {
        //如果有广告，启动广告，取消超时时间
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        //如果不超时，显示广告
        if (!isFinish) {
            Log.d("SplashNativeUI", "run:showExternalAd 显示广告.");
            // Only the first material with a non-empty url is sized and displayed; this flag skips
            // later ones even though the loop continues.
            boolean isMaterialFinded = false;
            startCountdown();
            if (advertise != null) {
                advertise.doAction(activity, null, defaultImage);
                for (AdvertiseMaterial m : advertise.materials) {
                    if (!isMaterialFinded && !TextUtils.isEmpty(m.url)) {
                        isMaterialFinded = true;
                        applyMaterialLayout(m);
                        // The ad image is loaded into the same view that held the splash bitmap,
                        // replacing it.
                        ImageLoader.getInstance().displayImage(m.url, defaultImage, ImageLoaderHelper.getLocalstoreImageOptions(), 0);
                    }
                }
            }
            //如果广告不在了，直接跳过
            if (!isMaterialFinded) {
                finishSplash();
            }
        }
    }

    private void applyMaterialLayout(AdvertiseMaterial material) {
        int imageWeightSum;
        int textWeightSum;
        // A zero height gives Infinity, which takes the first branch; zero width and height give
        // NaN, which fails both tests and lands in the last branch.
        float ratio = (float) material.width / (float) material.height;


        // Example: 1080x1620 gives 0.667 and takes logo1 with weights 1080:200; 720x1200 gives 0.6
        // and takes logo2 with 1200:80; 1080x1920 gives 0.5625, so the bottom area is hidden with
        // weights 1:0.
        if (ratio >= 0.6666666666666666 - 0.001f) {
            logoImage.setImageResource(R.drawable.splash_logo1);
            imageWeightSum = 1080;
            textWeightSum = 200;
        } else if (ratio >= 0.6 - 0.001f) {
            logoImage.setImageResource(R.drawable.splash_logo2);
            imageWeightSum = 1200;
            textWeightSum = 80;
        } else {
            imageWeightSum = 1;
            textWeightSum = 0;
            bottomArea.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams bg = (LinearLayout.LayoutParams) defaultImage.getLayoutParams();
        LinearLayout.LayoutParams area = (LinearLayout.LayoutParams) bottomArea.getLayoutParams();

        // A null params object skips the weight change; params of another layout type would fail
        // the casts above.
        if (bg != null && area != null) {
            bg.weight = imageWeightSum;
            area.weight = textWeightSum;

            defaultImage.setLayoutParams(bg);
            bottomArea.setLayoutParams(area);
        }

    }

    /**
     * Found in attach; hidden on the config skip path and shown with the remaining seconds during
     * the countdown.
     */
    private TextView skipView = null;
    private Handler countdownHandler;
    private Runnable countdownRunnable;

    private void startCountdown() {
        //开始广告展示倒计时，结束后关闭界面
        remainingMillis = getAdDuration();
        skipView.setVisibility(View.VISIBLE);
        skipView.setText(ResourceUtil.getString(R.string.splash_skip_ad, remainingMillis / 1000));
        // A new Handler on the calling thread's looper; release removes countdownRunnable from it.
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (remainingMillis > 0) {
                    // The next tick is posted before this one's work; the else branch posts
                    // nothing, so ticking stops once finishSplash is reached.
                    countdownHandler.postDelayed(this, 1000);
                    skipView.setText(ResourceUtil.getString(R.string.splash_skip_ad, remainingMillis / 1000));
                    remainingMillis -= 1000;
                    if (remainingMillis <= 0) {
                        defaultImage.setEnabled(false);
                    }
                } else {
                    finishSplash();
                }
            }
        };
        countdownHandler.post(countdownRunnable);
    }

    /**
     * The activity's handler from attach; it receives message 200 from finishSplash and runs the
     * delayed showExternalAd post.
     */
    private Handler handler;

    private void startTimeout() {
        //如果超时，中断广告拉取，关闭界面
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires timeoutMillis after stop began the request, unless showExternalAd removed
                // it first; it cancels the request and ends the splash.
                Log.d("SplashNativeUI", "run: 超过最大时间跳过.");
                if (adLoader != null) {
                    adLoader.cancel();
                }
                finishSplash();
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    @Override
    public void release() {
        // The null checks cover a delegate whose stop never armed these callbacks, as on the
        // config skip path.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void finishSplash() {
        // Set before messaging, so a showExternalAd that runs later sees it and shows nothing.
        isFinish = true;
        if (handler != null) {
            // Removing any queued message 200 first leaves at most one pending when exits overlap,
            // such as skip followed by timeout; with a null handler only the flag is set.
            if (handler.hasMessages(200)) {
                handler.removeMessages(200);
            }
            handler.sendEmptyMessage(200);
        }
    }

}
