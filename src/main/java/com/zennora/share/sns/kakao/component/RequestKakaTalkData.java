/*
 * Pairs a KakaoLink with a message builder so KaKaoImpl can send them as a KakaoTalk message.
 */
package com.zennora.share.sns.kakao.component;

import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.zennora.share.sns.RequestData;

public class RequestKakaTalkData implements RequestData{
	private KakaoTalkLinkMessageBuilder content = null;
	private KakaoLink kakaoLink = null;;
	
	public RequestKakaTalkData(KakaoLink kakaoLink, KakaoTalkLinkMessageBuilder content) {
		this.kakaoLink = kakaoLink;
		this.content = content;
	}
	
	public KakaoLink getKakaoLink() {
		return kakaoLink;
	}
	
	/**
	 * Builds the message text on every call; the builder's KakaoParameterException propagates and
	 * is caught in KaKaoImpl.kakaoLink.
	 */
	public String getContent() throws KakaoParameterException {
		return content.build();
	}
}
