// Stand-in for the Kakao Android SDK (com.kakao.exception.KakaoException) (not served by any Maven registry).
package com.kakao.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
