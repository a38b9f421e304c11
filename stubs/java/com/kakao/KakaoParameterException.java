// Stand-in for the Kakao Android SDK (com.kakao.KakaoParameterException) (not served by any Maven registry).
package com.kakao;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
