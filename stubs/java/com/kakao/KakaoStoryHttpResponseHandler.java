// Stand-in for the Kakao Android SDK (com.kakao.KakaoStoryHttpResponseHandler) (not served by any Maven registry).
package com.kakao;

public abstract class KakaoStoryHttpResponseHandler<T> {

    protected abstract void onHttpSuccess(T result);

    protected abstract void onHttpSessionClosedFailure(APIErrorResult errorResult);

    protected abstract void onNotKakaoStoryUser();

    protected abstract void onFailure(APIErrorResult errorResult);
}
