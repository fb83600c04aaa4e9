/*
 * Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: lets the app's code run; not the SDK.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
