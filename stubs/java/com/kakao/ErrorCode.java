// Stand-in for the Kakao Android SDK (com.kakao.ErrorCode) (not served by any Maven registry).
package com.kakao;

public enum ErrorCode {
    /** The request needs an open Kakao session and there is none. */
    INVALID_TOKEN_CODE,
    NOT_EXIST_KAKAOSTORY_USER_CODE
}
