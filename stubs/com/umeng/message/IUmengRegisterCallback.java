/*
 * Stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback: lets the app's code
 * run; not the SDK.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
