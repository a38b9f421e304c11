// Stand-in for the Tencent QQ Android SDK (com.tencent.connect.share.QQShare) (not served by any Maven registry):
// answers as a device without QQ, so every share reports an error.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("QQShare", "shareToQQ not sent (no QQ): " + params);
        listener.onError(new UiError("QQ is not installed on this device"));
    }
}
