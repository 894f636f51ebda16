/*
 * Presents a dialog where the user can request an SMS code and submit it through SmsVerifier.
 * Requesting a code starts a 120-second resend countdown. A Timer posts one message per second to
 * a Handler, and the Handler updates the send button on its own looper thread, so the Timer thread
 * never touches views. The context is held weakly, and the entry points return early once it has
 * been cleared. Dismissing or cancelling the dialog stops the countdown.
 */
package com.ixlefen.ywlogin.verify.sms;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ywlogin.LoginManager;
import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.core.CaptchaHandler;
import com.ixlefen.ywlogin.core.LoginCallback;
import com.ixlefen.ywlogin.verify.VerifyResultListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SmsCodeDialog extends Dialog{

        ImageView closeButton;
        TextView submitButton;
        TextView sendButton;
        EditText codeInput;
        TextView tipsText;

        LoginCallback callback;
        String sessionKey;

        Timer timer;
        final int maxCountdown = 120;
        /**
         * Seconds left before another send is allowed. The value 120 also marks the idle state
         * that resendSms checks, so it must go back to 120 when the countdown ends.
         */
        int countdown = 120;
        /**
         * Message code for a countdown tick. Code 10001 is used separately to restore the submit
         * button.
         */
        int tickWhat = 10000;

        private float widthRatio = 0.80f;

        private float density; // 屏幕像素密度

        private final float baseWidth = 291.2f;

        private final int retryLimit = 2;


        /**
         * Held weakly so that this field does not keep the context reachable while timer messages
         * are still pending.
         */
        WeakReference<Context> contextRef;

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(contextRef == null || contextRef.get() == null)
                    return false;
                // Each tick decrements before the label is set. Starting from 120, the label shows
                // 119, 118 and so on down to "01", with a zero added below 10 (9 shows as "09").
                // The tick that finds 1 restores the idle state instead of showing 0.
                if (msg.what == tickWhat) {
                    if (countdown > 1) {
                        countdown--;
                        // The literal placeholder %1$ in the resource text is swapped for the
                        // number with String.replace, not with String.format.
                        sendButton.setText(contextRef.get().getString(R.string.ywlogin_chongxinfasong).replace("%1$", (countdown < 10 ? ("0" + countdown) : countdown) + ""));
                    } else {
                        // Resetting to 120 lets the next resendSms call start a fresh countdown.
                        countdown = 120;
                        sendButton.setClickable(true);
                        sendButton.setText(contextRef.get().getString(R.string.ywlogin_duanxinyanzhengma));
                        sendButton.setTextColor(contextRef.get().getResources().getColor(R.color.ywlogin_dialog_gray));
                        stopCountdown();
                    }
                } else if (msg.what == 10001) {
                    submitButton.setText(contextRef.get().getString(R.string.ywlogin_tijiao));
                    submitButton.setClickable(true);
                }
                // Returning false lets the Handler's own handleMessage run as well, which is the
                // Handler.Callback contract.
                return false;
            }
        });

        String tips;

        /**
         * tips must be assigned before initView reads it. The views are built here, so a caller
         * only needs to set the callback and show the dialog.
         */
        public SmsCodeDialog(Context context, int themeResId,String sessionKey,String tips) {
            super(context, themeResId);
            this.sessionKey = sessionKey;
            this.tips = tips;
            contextRef = new WeakReference<Context>(context);
            initView();
        }

        /**
         * The countdown starts only from the idle value 120, but the send request is made on every
         * call. During the countdown the send button is not clickable.
         */
        private void resendSms() {
            if(countdown == 120){
                startCountdown();
                sendButton.setClickable(false);
            }

            SmsVerifier.getInstance().sendSms(sessionKey, new LoginCallback() {
                @Override
                public void onResponse(JSONObject json) {

                }

                @Override
                public void onSuccess(String user_guid, String loginTicket) {

                }

                @Override
                public void onCaptchaRequired(CaptchaHandler captchaHandler, String appid, String recaptchuUrl) {

                }

                @Override
                public void onError(int errCode, String errMsg) {
                }

                @Override
                public void onErrorWithData(int errcode, String errMsg, JSONObject info) {
                }

                @Override
                public void onCodeNeeded(String sessionKey, String codeMsg) {
                }
            });
        }

        public void initView(){
            if(contextRef == null || contextRef.get() == null)
                return;

                setContentView(R.layout.ywlogin_dialog_verify_sms);
                closeButton = findViewById(R.id.imgClose);
                submitButton = findViewById(R.id.tvSubmit);
                sendButton = findViewById(R.id.tvSendSms);
                codeInput = findViewById(R.id.edtCode);
                tipsText = findViewById(R.id.tvTips);
                tipsText.setText(tips);
                // Optional colors from the global config override the submit button's colors.
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on text it cannot parse.
                if(LoginManager.getConfig() != null) {
                    Object bgColor = LoginManager.getConfig().get("submitBtnBgColor");
                    Object textColor = LoginManager.getConfig().get("submitBtnTextColor");
                    if(bgColor != null) {
                        submitButton.setBackgroundColor(Color.parseColor(bgColor.toString()));
                    }
                    if(textColor != null) {
                        submitButton.setTextColor(Color.parseColor(textColor.toString()));
                    }
                }

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitCode();
                    }
                });

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendSms();
                    }
                });


                // dismiss is used here instead of cancel, so the OnCancelListener that SmsVerifier
                // installs does not fire. This path reports 14002 itself, only when a callback is
                // set.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(callback != null)
                            callback.onError(14002,"取消验证");
                    }
                });

                WindowManager wm = getWindow().getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                density = dm.density;
                // Width is 280 dp converted to pixels. For example, a density of 2.75 gives 770
                // px. Height wraps the content.
                int cWidth = (int) (280.0f * density);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = cWidth;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                this.getWindow().setAttributes(params);

        }

        /**
         * submitCode passes whatever callback is current at the moment of submission, so this must
         * be set before the user submits.
         */
        public void setCallback(LoginCallback newCallback){
            this.callback = newCallback;
        }

        /**
         * The first tick comes after one second and the next ones every second after that, on the
         * Timer's background thread. That thread only posts tickWhat.
         */
        public void startCountdown() {
            if(contextRef == null || contextRef.get() == null)
                return;
            sendButton.setText(contextRef.get().getString(R.string.ywlogin_chongxinfasong).replace("%1$", "120"));
            sendButton.setClickable(false);
            sendButton.setTextColor(contextRef.get().getResources().getColor(R.color.ywlogin_gray_hint));
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(tickWhat);
                }
            },1000,1000);
        }

        /**
         * Timer.cancel stops further scheduled runs. A second call has no further effect.
         */
        public void stopCountdown(){
            if(timer != null)
                timer.cancel();
        }

    /**
     * Triggered by the back key, and also by outside touches when those are enabled. Dialog.cancel
     * also dismisses, so the dismiss override below calls stopCountdown a second time.
     */
    @Override
    public void cancel() {
        super.cancel();
        stopCountdown();
    }

    public void submitCode() {
            if(contextRef == null || contextRef.get() == null)
                return;
        // Input is trimmed first, so an entry made only of spaces counts as empty. It shows a
        // toast and leaves the submit button untouched.
        if(codeInput.getText().toString().trim().length() <= 0){
            Toast.makeText(contextRef.get(),contextRef.get().getString(R.string.ywlogin_shuruduanxinyanzhengma),Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The button stays disabled with the in-progress label until onRefresh re-enables it
        // through message 10001, or onVerify dismisses the dialog.
        submitButton.setClickable(false);
        submitButton.setText(contextRef.get().getString(R.string.ywlogin_tijiaozhong));
        SmsVerifier.getInstance().verifySms(sessionKey, codeInput.getText().toString().trim(), callback, new VerifyResultListener() {
            @Override
            public void onVerify(String ticket, String randstr) {
                dismiss();
            }

            @Override
            public void onRefresh() {

                handler.sendEmptyMessage(10001);

            }
        });
    }


    /**
     * Stopping the countdown here means no new ticks are scheduled once the dialog is gone,
     * whichever path closed it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopCountdown();

    }
}
