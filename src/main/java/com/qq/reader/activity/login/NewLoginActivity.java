/*
 * Signs the user in with QQ. A tap on the QQ button disables it and starts the login helper with
 * this screen's intent extras. The helper's activity results are passed back to it. A receiver,
 * registered in onCreate and unregistered in onDestroy, listens for the login action: on success
 * it returns RESULT_OK and closes, otherwise it re-enables the button and shows a failure toast.
 */
package com.qq.reader.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.BaseLoginHelper;
import com.qq.reader.common.login.qq.QQLoginHelper;

/**
 * The login screen (route /login/choose): the user signs in with QQ. It closes when the login
 * result broadcast says the login succeeded, and lets the user try again when it failed.
 */
public class NewLoginActivity extends ReaderBaseActivity {

    private View qqLoginButton;

    private final BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "loginSuccess" extra counts as a failure.
            if (intent.getBooleanExtra("loginSuccess", false)) {
                NewLoginActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                qqLoginButton.setEnabled(true);
                Toast.makeText(NewLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setTitle(R.string.route_title_login);
        qqLoginButton = findViewById(R.id.btn_login_qq);
        qqLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a second login from starting while one is pending; only a failure
                // broadcast turns the button back on.
                v.setEnabled(false);
                QQLoginHelper.getInstance().startLogin(NewLoginActivity.this, getIntent().getExtras());
            }
        });
        registerReceiver(loginResultReceiver, new IntentFilter(BaseLoginHelper.ACTION_LOGIN_OK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results of the screens the helper started from this activity back to it.
        QQLoginHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginResultReceiver);
        super.onDestroy();
    }
}
