// Stand-in for the Kakao Android SDK (com.kakao.APIErrorResult) (not served by any Maven registry).
package com.kakao;

public class APIErrorResult {

    private final ErrorCode mErrorCode;
    private final String mErrorMessage;

    APIErrorResult(ErrorCode errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
