/*
 * Base handler for KakaoStory requests that gives three SDK callbacks empty bodies, so subclasses
 * override only the cases they report; KaKaoImpl calls super before reporting.
 */
package com.zennora.share.sns.kakao.component;

import com.kakao.APIErrorResult;
import com.kakao.KakaoStoryHttpResponseHandler;

public abstract class StoryResponse<T> extends KakaoStoryHttpResponseHandler<T>
{
	/**
	 * Session-closed failures are ignored.
	 */
	@Override
	protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
	}

	@Override
	protected void onNotKakaoStoryUser() {
	}

	@Override
	protected void onFailure(APIErrorResult errorResult) {
	}
}
