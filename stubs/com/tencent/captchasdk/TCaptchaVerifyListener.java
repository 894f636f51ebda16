// Stand-in for the Tencent captcha SDK's verify listener (com.tencent.captchasdk.TCaptchaVerifyListener).
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
