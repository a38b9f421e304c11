// Stand-in for the Tencent QQ Android SDK (com.tencent.open.wpa.WPA) (not served by any Maven registry):
// answers as a device without QQ, so no conversation can be opened.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class WPA {

    /** Returned by startWPAConversation when QQ is not installed. */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    public WPA(Context context, QQToken token) {
    }

    /** Returns 0 when the conversation opened, otherwise an error code. */
    public int startWPAConversation(Activity activity, String uin, String message) {
        Log.i("WPA", "startWPAConversation with " + uin + " not opened (no QQ)");
        return ERROR_QQ_NOT_INSTALLED;
    }
}
