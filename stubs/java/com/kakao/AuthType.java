// Stand-in for the Kakao Android SDK (com.kakao.AuthType) (not served by any Maven registry).
package com.kakao;

public enum AuthType {
    KAKAO_ACCOUNT
}
