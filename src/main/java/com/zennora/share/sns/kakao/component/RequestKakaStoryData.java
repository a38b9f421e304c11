/*
 * Wraps a StoryPostData so that KaKaoImpl.post routes it, by its class, to the KakaoStory posting
 * path.
 */
package com.zennora.share.sns.kakao.component;

import com.zennora.share.sns.RequestData;

public class RequestKakaStoryData implements RequestData{
	private StoryPostData content = null;
	public StoryPostData getContent() {
		return content;
	}
	public RequestKakaStoryData(StoryPostData storyPost) {
		content = storyPost;
	}
}
