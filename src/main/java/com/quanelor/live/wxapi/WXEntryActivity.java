/*
 * Hands WeChat SDK callbacks to this activity: onCreate and onNewIntent pass their intent to the
 * app-wide wxApi, which calls back onReq or onResp here. Only an OK auth response starts a login,
 * with its code, and every response closes the screen.
 */
package com.quanelor.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.quanelor.live.VshowApp;
import com.quanelor.live.mine.data.LoginManager;

/**
 * WeChat answers here. A granted login hands its code to LoginManager.loginWithWx.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VshowApp.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with this newer delivery rather than the one that
        // created the activity.
        setIntent(intent);
        VshowApp.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type or error code, such as a denied sign-in, skips the login and
        // just finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LoginManager.getInstance(this).loginWithWx(((SendAuth.Resp) resp).code, null);
        }
        finish();
    }
}
