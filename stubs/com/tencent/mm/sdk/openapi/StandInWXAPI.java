/*
 * Stand-in for the WeChat SDK's IWXAPI implementation: lets the app's code run; not the SDK.
 * WeChat counts as installed. A login request (SendAuth.Req) signs in only the identity the
 * system property "stubs.wx.openid" names: the answer is a SendAuth.Resp with
 * code = "wxcode-" + openid (the backend stand-in's WeChat OAuth host maps the code back), or
 * ERR_AUTH_DENIED when the property is unset. A share request is answered ERR_OK. As with the
 * SDK, the answer starts the app's <package>.wxapi.WXEntryActivity, whose handleIntent call reads
 * it back from the Intent's extras and hands it to the IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class StandInWXAPI implements IWXAPI {

    static final String CODE_PREFIX = "wxcode-";

    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            String openId = System.getProperty("stubs.wx.openid");
            if (openId == null || openId.length() == 0) {
                authResp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                authResp.errStr = "WeChat stand-in: no identity set (stubs.wx.openid)";
            } else {
                authResp.errCode = BaseResp.ErrCode.ERR_OK;
                authResp.code = CODE_PREFIX + openId;
            }
            authResp.state = ((SendAuth.Req) req).state;
            resp = authResp;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("_wxapi_command_type")) {
            return false;
        }
        int type = extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            handler.onResp(new SendAuth.Resp(extras));
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            handler.onResp(new SendMessageToWX.Resp(extras));
        } else {
            return false;
        }
        return true;
    }
}
