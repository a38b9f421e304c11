// Stand-in for the Kakao Android SDK (com.kakao.Session) (not served by any Maven registry):
// answers as a device with no KakaoTalk and no Kakao account, where no session can be opened.
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static Session sCurrentSession = null;

    private final List<SessionCallback> mCallbacks = new ArrayList<SessionCallback>();

    private Session() {
    }

    /** Creates the one shared session on the first call; later calls keep it. */
    public static synchronized void initialize(Context context, AuthType authType) {
        if (sCurrentSession == null) {
            sCurrentSession = new Session();
        }
    }

    /** The session made by initialize(), or null before it. */
    public static synchronized Session getCurrentSession() {
        return sCurrentSession;
    }

    /** No session can be opened on this device. */
    public boolean isOpened() {
        return false;
    }

    public synchronized void addCallback(SessionCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void removeCallback(SessionCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The attempt fails at once: every callback gets onSessionClosed with the reason. */
    public void open(AuthType authType, Activity activity) {
        List<SessionCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<SessionCallback>(mCallbacks);
        }
        KakaoException exception = new KakaoException("Kakao login is not available: no KakaoTalk or Kakao account on this device");
        for (SessionCallback callback : callbacks) {
            callback.onSessionClosed(exception);
        }
    }

    /** No Kakao login activity is ever started, so no result belongs to the session. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
