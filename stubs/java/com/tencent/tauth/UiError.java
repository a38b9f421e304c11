// Stand-in for the Tencent QQ Android SDK (com.tencent.tauth.UiError) (not served by any Maven registry).
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
