// Stand-in for the Kakao Android SDK (com.kakao.KakaoStoryLinkInfo) (not served by any Maven registry).
package com.kakao;

public class KakaoStoryLinkInfo {

    private final String mUrl;

    KakaoStoryLinkInfo(String url) {
        mUrl = url;
    }

    String getUrl() {
        return mUrl;
    }

    public boolean isValidResult() {
        return mUrl != null && !mUrl.isEmpty();
    }
}
