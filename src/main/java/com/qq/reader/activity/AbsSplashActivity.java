package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.ReaderApplication;
import com.qq.reader.activity.terms.TermsHelper;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.qurl.QUrlHelper;

/**
 * Drives one SplashDelegate: its layout, start (shows the splash image), stop (runs the splash to
 * its end) and release. On a first start the terms dialog comes first. Message 200 from the
 * delegate opens the main screen.
 */
public abstract class AbsSplashActivity extends ReaderBaseActivity {

    private SplashDelegate delegate;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200 && !isFinishing()) {
                goMain();
            }
        }
    };

    protected abstract SplashDelegate createDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createDelegate();
        setContentView(delegate.getLayoutId());
        delegate.attach(this, handler);
        if (ChannelHelper.ReaderSettings.isPrivacyCheckRequired(this)) {
            delegate.start();
            TermsHelper.show(this, new TermsHelper.TermsCallback() {
                @Override
                public void onAgree() {
                    ChannelHelper.ReaderSettings.setPrivacyCheckRequired(AbsSplashActivity.this, false);
                    runSplash();
                }

                @Override
                public void onDecline() {
                    TermsHelper.exitApp();
                }
            });
        } else {
            runSplash();
        }
    }

    private void runSplash() {
        ReaderApplication.getInstance().startAppNetwork(true);
        delegate.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the contract links of the terms dialog after a return from a contract page.
        TermsHelper.markAgreed();
    }

    /**
     * Opens the main screen; a push that opened the splash with a qurl goes on to that page.
     */
    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        Intent intent = getIntent();
        if (intent != null && "notification_push".equals(intent.getAction()) && intent.getData() != null) {
            String url = intent.getData().toString();
            if (QUrlHelper.isQUrl(url)) {
                QUrlHelper.handleQUrl(this, url);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(200);
        if (delegate != null) {
            delegate.release();
        }
        super.onDestroy();
    }
}
