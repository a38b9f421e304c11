// Stand-in for the Kakao Android SDK (com.kakao.SessionCallback) (not served by any Maven registry).
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {
    void onSessionOpened();

    void onSessionClosed(KakaoException exception);

    void onSessionOpening();
}
