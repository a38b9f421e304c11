// Stand-in for the Kakao Android SDK (com.kakao.KakaoStoryService) (not served by any Maven registry):
// with no Kakao session on this device, every request ends in onHttpSessionClosedFailure.
package com.kakao;

import android.os.Bundle;

public class KakaoStoryService {

    public enum StoryType {
        LINK
    }

    private KakaoStoryService() {
    }

    public static void requestGetLinkInfo(KakaoStoryHttpResponseHandler<KakaoStoryLinkInfo> handler, String url) {
        handler.onHttpSessionClosedFailure(sessionClosed());
    }

    public static void requestPost(StoryType type, KakaoStoryHttpResponseHandler<MyStoryInfo> handler, Bundle parameters) {
        handler.onHttpSessionClosedFailure(sessionClosed());
    }

    private static APIErrorResult sessionClosed() {
        return new APIErrorResult(ErrorCode.INVALID_TOKEN_CODE, "not logged in to Kakao");
    }
}
