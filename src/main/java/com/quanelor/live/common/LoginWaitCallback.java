/*
 * Completes requireLogin once ChatManager reports. Success closes the waiting dialog and opens
 * LoginActivity for result with code 0, which requires the context to be an Activity.
 */
package com.quanelor.live.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quanelor.live.LoginActivity;
import com.quanelor.live.chat.ChatManager;

final class LoginWaitCallback implements ChatManager.ResultCallback {
    final ProgressDialog dialog;
    final Context context;

    LoginWaitCallback(ProgressDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            dialog.dismiss();
            Intent loginIntent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(loginIntent, 0);
        } else {
            // On failure only a debug log is written; the dialog stays open until the user cancels
            // it.
            Log.d("entryLoginActivity", "imtoken got failed");
        }
    }

    @Override
    public void onFinished() {

    }

}
