// Stand-in for the Tencent QQ Android SDK (com.tencent.tauth.IUiListener) (not served by any Maven registry).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
