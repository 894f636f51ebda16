/*
 * Shows an image captcha in a WebView loaded from captchaUrl and collects the code the user types
 * into the edit field. A tap on the image reloads it, either straight from the current URL or, in
 * session mode (verifyType 2 with a CaptchaHandler), by asking the handler for a fresh URL and
 * key. Confirming sends the code through the handler in session mode, or otherwise repeats the
 * password login through LoginApi with the stored credentials, captcha key and typed code. Results
 * go to the caller's LoginCallback. Cancelling reports an error to that callback. Dismissing
 * clears the WebView and releases it.
 */
package com.ixlefen.ywlogin.verify.image;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.ywlogin.R;
import com.ixlefen.ywlogin.callback.CaptchaCallback;
import com.ixlefen.ywlogin.callback.SimpleLoginCallback;
import com.ixlefen.ywlogin.core.CaptchaHandler;
import com.ixlefen.ywlogin.core.LoginApi;
import com.ixlefen.ywlogin.core.LoginCallback;

import org.json.JSONObject;

/**
 * 图形验证码Dialog
 */
public class ImageVerifyDialog extends Dialog {
    /**
     * Set by the constructor and replaced, together with captchaUrl, whenever the handler issues a
     * new captcha, so reloads and submissions use the latest pair.
     */
    private String captchaKey;
    private String captchaUrl;
    private EditText imageEdit;
    private TextView okButton;
    private TextView cancelButton;
    private LoginCallback loginCallback;
    private WebView webView;
    private String userName;
    private String password;

    /**
     * Touch and confirm go through this handler only while verifyType is 2 and captchaSession is
     * non-null; otherwise the URL reload and password-login paths are used.
     */
    private CaptchaHandler captchaSession;
    private int verifyType = 1;

    public ImageVerifyDialog(Context context, String userName, String password, String captchaKey,
                             String captchaUrl, LoginCallback loginCallback) {
        super(context, R.style.slider_dialog);
        this.captchaKey = captchaKey;
        this.loginCallback = loginCallback;
        this.captchaUrl = captchaUrl;
        this.userName = userName;
        this.password = password;
        // Runs in the constructor, so the views and listeners exist before the dialog is shown.
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        if (getWindow() != null) {
            // Opens the soft keyboard with the dialog, so the already focused edit field can take
            // input at once.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Outside touches do not close the dialog, so each way of closing it goes through a path
        // that either reports to the callback or finishes a request.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ywlogin_dialog_verify_image);
        imageEdit = findViewById(R.id.image_validate_edittext);
        imageEdit.requestFocus();
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        webView = findViewById(R.id.mValidateCodeWebView);
        // The first load is posted to the WebView's message queue rather than run inline during
        // setup.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(captchaUrl);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers a reload, so one tap reloads once and not on every down
                // or move event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (verifyType == 2 && captchaSession != null) {
                            captchaSession.onSessionReady(new CallbackAdapter() {
                                @Override
                                public void onError(int i, String s) {
                                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCaptchaRequired(CaptchaHandler captchaSession,
                                                              String url, String key) {
                                    // Storing the new handler, URL and key keeps a later confirm
                                    // in step with the image that is displayed.
                                    ImageVerifyDialog.this.captchaSession = captchaSession;
                                    ImageVerifyDialog.this.captchaUrl = url;
                                    ImageVerifyDialog.this.captchaKey = key;
                                    webView.loadUrl(captchaUrl);
                                }
                            });
                        } else {
                            webView.loadUrl(captchaUrl);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still handles the
                // touch itself.
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String inputCode = imageEdit.getText().toString();
                // Empty input only shows a toast; nothing is sent and the dialog stays open.
                if (TextUtils.isEmpty(inputCode)) {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    if (verifyType == 2 && captchaSession != null) {
                        captchaSession.onVerifyCode(captchaKey, imageEdit.getText().toString(),
                                new CallbackAdapter() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCodeNeeded(String captchaUrl, String captchaKey) {
                                if (loginCallback instanceof SimpleLoginCallback) {
                                    ((SimpleLoginCallback) loginCallback).onValidateError(captchaUrl, captchaKey, inputCode);
                                } else if (loginCallback != null) {
                                    loginCallback.onCodeNeeded(captchaUrl, captchaKey);
                                }
                                dismiss();
                            }
                        });
                    } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        // This path needs both userName and password to be non-empty.
                        LoginApi.getInstance().loginByPassword(getContext(), userName, password, captchaKey,
                                inputCode, new CallbackAdapter() {

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                // Errors only show a toast and keep the dialog open, so the user
                                // can type again.
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String uid, String token) {
                                // A CaptchaCallback receives showVerifyDialog with the credentials
                                // and the login result instead of onSuccess.
                                if (loginCallback instanceof CaptchaCallback) {
                                    ((CaptchaCallback) loginCallback).showVerifyDialog(userName, password, uid, token);
                                } else if (loginCallback != null) {
                                    loginCallback.onSuccess(uid, token);
                                }
                                dismiss();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                if (loginCallback != null) {
                                    // The raw response is passed on and the dialog closes, the
                                    // same as on success.
                                    loginCallback.onResponse(response);
                                }
                                dismiss();
                            }
                        });
                    } else if (loginCallback != null) {
                        // When neither session mode nor credentials apply, -20011 is reported, but
                        // the dialog is not dismissed.
                        loginCallback.onError(-20011, "不支持的图片验证码登录方式");
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    // Cancel reports -20009 with the ywlogin_quxiaoyanzheng string before closing.
                    loginCallback.onError(-20009,
                            getContext().getString(R.string.ywlogin_quxiaoyanzheng));
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog closes first. The cache, including disk files because of true, is then
        // cleared along with the history and child views, and the reference is dropped. A repeated
        // dismiss skips this cleanup because webView is null.
        super.dismiss();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView = null;
        }
    }

    /**
     * Supplies empty bodies for these LoginCallback methods, so the anonymous listeners above
     * override only what they use; each of them supplies its own onError.
     */
    static abstract class CallbackAdapter implements LoginCallback {
        @Override
        public void onErrorWithData(int code, String msg, JSONObject data) {
        }

        @Override
        public void onCaptchaRequired(CaptchaHandler captchaSession, String url, String key) {
        }

        @Override
        public void onSuccess(String uid, String token) {
        }

        @Override
        public void onResponse(JSONObject response) {
        }

        @Override
        public void onCodeNeeded(String captchaUrl, String captchaKey) {
        }
    }
}
