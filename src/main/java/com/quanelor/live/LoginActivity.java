/*
 * Runs the login screen: onCreate gets the LoginManager and the shared Tencent API, creates the
 * result listener and the message handler, and gives each button its own click listener. A QQ
 * login answer comes back through onActivityResult, which hands it to the Tencent SDK and from
 * there to loginListener. Every failed answer ends as message 1 on loginHandler. The static
 * loginType tracks a WeChat login; onResume reads it and clears it.
 */
package com.quanelor.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.mine.data.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Login screen: QQ and WeChat buttons and a close button.
 */
public class LoginActivity extends Activity {
    /**
     * Receives the QQ login answer; an empty answer or an error counts as a failed login.
     */
    abstract class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Null, or a JSONObject with no keys, counts as a failure. Any other answer is cast to
            // JSONObject.
            if (response == null || ((JSONObject) response).length() == 0) {
                // An empty answer, an error and a cancel all send the same message 1, so the
                // handler cannot tell them apart.
                loginHandler.sendEmptyMessage(1);
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Subclasses only ever get a non-null JSONObject with at least one key.
         */
        protected abstract void doComplete(JSONObject jSONObject);

        @Override
        public void onError(UiError uiError) {
            loginHandler.sendEmptyMessage(1);
        }

        @Override
        public void onCancel() {
            loginHandler.sendEmptyMessage(1);
        }
    }

    static IWXAPI wxApi;
    /**
     * 1 once a WeChat login request was sent.
     */
    static int loginType = 0;

    Button qqLoginButton;
    Button wxLoginButton;
    ProgressDialog progressDialog;
    Tencent tencent;
    IUiListener loginListener;
    LoginManager loginManager;
    Handler loginHandler;
    String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Reports one "login_click" event to MobclickAgent, with the three strings under the keys
     * type, status and msg.
     */
    final void logLoginEvent(String type, String status, String msg) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("type", type);
        args.put("status", status);
        args.put("msg", msg);
        MobclickAgent.onEvent(this, "login_click", args);
    }

    /**
     * Appends the current time in milliseconds to the type to make a fresh id. For example, "img"
     * at 1500 ms gives "img1500", and a null type gives just "1500".
     */
    final String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginManager = LoginManager.getInstance(this);
        tencent = VshowApp.tencentApi;
        // onActivityResult passes loginListener to the SDK, so it must exist before any login
        // result arrives.
        loginListener = new LoginResultHandler(this);
        loginHandler = new LoginActivityHandler(this);
        qqLoginButton = (Button) findViewById(R.id.login_qq_btn);
        wxLoginButton = (Button) findViewById(R.id.login_wx_btn);
        qqLoginButton.setOnClickListener(new QqLoginClickListener(this));
        wxLoginButton.setOnClickListener(new WeChatLoginClickListener(this));
        ((ImageView) findViewById(R.id.login_close_iv)).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WeChat: the answer went to WXEntryActivity, so this screen closes.
        if (loginType == 1) {
            // The flag is cleared first, so a later resume does not close the screen again.
            loginType = 0;
            // The dialog may never have been created, or may already be closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result data to the Tencent SDK, which reports the QQ login outcome to
        // loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
