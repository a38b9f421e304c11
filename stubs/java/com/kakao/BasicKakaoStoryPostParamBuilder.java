// Stand-in for the Kakao Android SDK (com.kakao.BasicKakaoStoryPostParamBuilder) (not served by any Maven registry):
// collects the parameters of a KakaoStory post.
package com.kakao;

import android.os.Bundle;

public abstract class BasicKakaoStoryPostParamBuilder {

    /** Who can see the story. */
    public enum PERMISSION {
        PUBLIC,
        FRIEND,
        ONLY_ME
    }

    protected final Bundle mParameters = new Bundle();

    public BasicKakaoStoryPostParamBuilder setPermission(PERMISSION permission) {
        mParameters.putString("permission", permission.name());
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setContent(String content) {
        mParameters.putString("content", content);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setAndroidExecuteParam(String param) {
        mParameters.putString("android_exec_param", param);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setIOSExecuteParam(String param) {
        mParameters.putString("ios_exec_param", param);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setAndroidMarketParam(String param) {
        mParameters.putString("android_market_param", param);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setIOSMarketParam(String param) {
        mParameters.putString("ios_market_param", param);
        return this;
    }

    public BasicKakaoStoryPostParamBuilder setShareable(boolean shareable) {
        mParameters.putBoolean("enable_share", shareable);
        return this;
    }
}
