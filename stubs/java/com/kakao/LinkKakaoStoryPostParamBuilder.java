// Stand-in for the Kakao Android SDK (com.kakao.LinkKakaoStoryPostParamBuilder) (not served by any Maven registry):
// the parameters of a KakaoStory post that carries a link.
package com.kakao;

import android.os.Bundle;

public class LinkKakaoStoryPostParamBuilder extends BasicKakaoStoryPostParamBuilder {

    private final KakaoStoryLinkInfo mLinkInfo;

    public LinkKakaoStoryPostParamBuilder(KakaoStoryLinkInfo linkInfo) {
        mLinkInfo = linkInfo;
    }

    /** The parameters set so far plus the link; throws if the link info is missing or not valid. */
    public Bundle build() throws KakaoParameterException {
        if (mLinkInfo == null || !mLinkInfo.isValidResult()) {
            throw new KakaoParameterException("the link info is not valid");
        }
        Bundle parameters = new Bundle(mParameters);
        parameters.putString("link_info", mLinkInfo.getUrl());
        return parameters;
    }
}
