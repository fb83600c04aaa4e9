/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent: lets the app's code run; not the SDK.
 * No QQ app is reached. login() signs in only the identity the system property
 * "stubs.qq.openid" names (token from "stubs.qq.token", default "qqtoken-" + openid) and answers
 * the listener on the main looper; with the property unset it answers onError.
 * shareToQQ/shareToQzone answer through the activity's onActivityResult, which hands the result
 * to onActivityResultData, as the SDK does.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tencent {

    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    static final String KEY_RESPONSE = "key_response";

    private String openId;
    private String accessToken;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String id = System.getProperty("stubs.qq.openid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.length() == 0) {
                    listener.onError(new UiError(-1, "QQ stand-in: no identity set (stubs.qq.openid)", null));
                    return;
                }
                String token = System.getProperty("stubs.qq.token", "qqtoken-" + id);
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", id);
                    response.put("access_token", token);
                    response.put("pay_token", token);
                    response.put("expires_in", 7776000);
                    response.put("pf", "desktop_m_qq-10000144-android-2002-");
                    response.put("pfkey", "stand-in");
                    response.put("msg", "");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                openId = id;
                accessToken = token;
                expiresAt = System.currentTimeMillis() + 7776000 * 1000L;
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(activity, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(activity, REQUEST_QZONE_SHARE);
    }

    /**
     * Hands a result delivered to an activity's onActivityResult to the listener. Only the
     * stand-in's own share results are handled; anything else returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra(KEY_RESPONSE));
            if (response.optInt("ret", -1) == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(new UiError(response.optInt("ret", -1), response.optString("msg"), null));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.toString(), null));
        }
        return true;
    }

    /** Delivers a completed share to the activity's onActivityResult on the main looper. */
    private static void answerShare(final Activity activity, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("key_action", "action_share");
                data.putExtra(KEY_RESPONSE, "{\"ret\":0}");
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
