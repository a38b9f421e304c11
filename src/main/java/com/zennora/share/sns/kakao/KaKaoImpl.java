/*
 * Implements the service contract on top of the Kakao SDK's single current Session. The
 * constructor initializes the session. login registers this object as the session callback and
 * opens the session, and the opened or closed callbacks then report to the LoginResponse that
 * login saved. post chooses a path by the concrete RequestData class: it either sends a KakaoTalk
 * link message at once or posts a KakaoStory link through two chained asynchronous requests. The
 * host activity must forward onActivityResult so the session can finish a login started from it.
 * Posting failures reach the caller as PostResponse.onFail, and each callback is skipped when the
 * response is null.
 */
package com.zennora.share.sns.kakao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.APIErrorResult;
import com.kakao.AuthType;
import com.kakao.BasicKakaoStoryPostParamBuilder;
import com.kakao.ErrorCode;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoStoryLinkInfo;
import com.kakao.KakaoStoryService;
import com.kakao.LinkKakaoStoryPostParamBuilder;
import com.kakao.LogoutResponseCallback;
import com.kakao.MyStoryInfo;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.exception.KakaoException;
import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.LogoutResponse;
import com.zennora.share.sns.PostResponse;
import com.zennora.share.sns.RequestData;
import com.zennora.share.sns.SocialNetworkingService;
import com.zennora.share.sns.kakao.component.KakaoApiException;
import com.zennora.share.sns.kakao.component.RequestKakaStoryData;
import com.zennora.share.sns.kakao.component.RequestKakaTalkData;
import com.zennora.share.sns.kakao.component.StoryPostData;
import com.zennora.share.sns.kakao.component.StoryResponse;

class KaKaoImpl implements SocialNetworkingService, SessionCallback{

	/**
	 * Used both to initialize and open the session and as the context for sending KakaoTalk
	 * messages.
	 */
	protected Activity mActivity = null;
	private AuthType mType = null;
	/**
	 * Set by login and read by the session callbacks; it stays null until login is first called,
	 * and session events that arrive before then are ignored.
	 */
	private LoginResponse mLoginResponse = null;
	
	public KaKaoImpl(Activity activity, AuthType type) {
		mActivity = activity;
		mType = type;
		
		// Done once per instance here so the later getCurrentSession calls in this class have a
		// session to act on.
		Session.initialize(mActivity, type);
	}
	

	
	@Override
	public boolean isLogged() {
		boolean isLogged = false;
		
		Session session = Session.getCurrentSession();
		if(session.isOpened()){
			isLogged = true;
		};
		
		return isLogged;
	}

	@Override
	public void login(LoginResponse response) {
		mLoginResponse = response;
		Session session = Session.getCurrentSession();
		// Registering before open lets this object receive onSessionOpened or onSessionClosed for
		// this login; the result comes asynchronously, so login returns before either fires.
		session.addCallback(this);
		session.open(mType, mActivity);
	}

	@Override
	public void logout(final LogoutResponse response) {
		// The logout request is asynchronous; only its success is passed on to the caller.
		UserManagement.requestLogout(new LogoutResponseCallback() {
			
			@Override
			protected void onSuccess(long userId) {
				if(response!=null){
					response.onSuccess();
				}
			}
			
			@Override
			protected void onFailure(APIErrorResult apiErrorResult) {
				
			}
		});
		Session session = Session.getCurrentSession();
		// Unregisters right after starting the request rather than in its callback, so later
		// session events no longer reach the stored LoginResponse.
		session.removeCallback(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getCurrentSession();
		// Hands the login activity's result to the session so it can complete the open started in
		// login.
		session.handleActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void post(RequestData requestData, PostResponse response) {
		if(requestData instanceof RequestKakaTalkData){
			kakaoLink((RequestKakaTalkData)requestData, response);
		}else if(requestData instanceof RequestKakaStoryData){
			storyPost((RequestKakaStoryData)requestData, response);
		}
	}

	/**
	 * Builds the message text from the request and sends it through the request's KakaoLink; only
	 * parameter errors from building or sending are reported, through onFail.
	 */
	private void kakaoLink(RequestKakaTalkData requestData,	PostResponse response) {
		KakaoLink kakaoLink;
		try {
			kakaoLink = requestData.getKakaoLink();
			String content = requestData.getContent();
			kakaoLink.sendMessage(content, mActivity);
		} catch (KakaoParameterException e) {
			if(response!=null){
				response.onFail(e);
			}
		}
	}

	/**
	 * 카카오스토리 포스팅
	 */
	private void storyPost(RequestKakaStoryData requestData, PostResponse response) {
		// The story type comes from the StoryPostData builder, which asserts it is non-null, so
		// the switch does not see null.
		StoryPostData story = requestData.getContent();
		
		KakaoStoryService.StoryType type = story.getStoryType();
		switch (type) {
		case LINK:
			stroyLinkPost(story, response);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 링크블록 포스팅.
	 * 먼저 링크정보를 가져온 다음 링크정보에 있는 사이트의 기본정보로 링크블록을 생성함.
	 */
	private void stroyLinkPost(final StoryPostData story, final PostResponse response){
		// First request: fetches link info for story.getUrl(). Its success handler starts the
		// second request, which is the actual post.
		KakaoStoryService.requestGetLinkInfo(new StoryResponse<KakaoStoryLinkInfo>() {

					@Override
					protected void onFailure(APIErrorResult errorResult) {
						// super is the empty StoryResponse handler; the error result is wrapped so
						// the caller gets both its code and its message.
						super.onFailure(errorResult);
						if(response!=null){
							KakaoApiException e = new KakaoApiException(errorResult);
							response.onFail(e);
						}
					};

					@Override
					protected void onNotKakaoStoryUser() {
						super.onNotKakaoStoryUser();
						if(response!=null){
							// A non-story user has no API error result, so a fixed error code and
							// message are used instead.
							KakaoApiException e = new KakaoApiException(ErrorCode.NOT_EXIST_KAKAOSTORY_USER_CODE, "NotExistStoryUserException");
							response.onFail(e);
						}
					}

					@Override
					protected void onHttpSuccess(KakaoStoryLinkInfo kakaoStoryLinkInfo) {
						// Both checks are needed before building, because the post builder is
						// constructed from this link info.
						if(kakaoStoryLinkInfo != null && kakaoStoryLinkInfo.isValidResult()){
							try {
								LinkKakaoStoryPostParamBuilder postBuilder = new LinkKakaoStoryPostParamBuilder(
										kakaoStoryLinkInfo);

								//add story
								String content = story.getContent();
								String androidExecuteParam = story.getAndroidExecuteParam();
								String iosExecuteParam = story.getIosExecuteParam();
								String androidMarketParam = story.getAndroidMarketParam();
								String iosMarketParam = story.getIosMarketParam();
								boolean isShareable = story.isShareable();
								BasicKakaoStoryPostParamBuilder.PERMISSION permission = story.getPermission();
								
								// Optional fields are applied only when non-null and, for strings,
								// non-empty, so an empty string leaves that field unset on the
								// builder.
								if(permission!=null){
									postBuilder.setPermission(permission);
								}
								if(content!=null && !content.isEmpty()){
									postBuilder.setContent(content);
								}
								if(androidExecuteParam!=null && !androidExecuteParam.isEmpty()){
									postBuilder.setAndroidExecuteParam(
											androidExecuteParam);
								}
								if(iosExecuteParam!=null && !iosExecuteParam.isEmpty()){
									postBuilder.setIOSExecuteParam(iosExecuteParam);
								}
								if(androidMarketParam!=null && !androidMarketParam.isEmpty()){
									postBuilder.setAndroidMarketParam(androidMarketParam);
								}
								if(iosMarketParam!=null && !iosMarketParam.isEmpty()){
									postBuilder.setIOSMarketParam(iosMarketParam);
								}
								// Shareable is always applied; it is false unless the
								// StoryPostData builder set it.
								postBuilder.setShareable(isShareable);
								
								// get LinkPostParam
								Bundle parameters = postBuilder.build();

								// call posting API
								KakaoStoryService.requestPost(KakaoStoryService.StoryType.LINK,
										new StoryResponse<MyStoryInfo>() {
											@Override
											protected void onFailure(APIErrorResult errorResult) {
												super.onFailure(errorResult);
												if(response!=null){
													response.onFail(new KakaoApiException(errorResult));
												}
											}

											@Override
											protected void onHttpSuccess(
													MyStoryInfo myStoryInfo) {
												// A returned story id is the success signal; a null
												// id is turned into a failure with a plain message.
												if (myStoryInfo.getId() != null) 
												{
													if(response!=null){
														response.onSuccess();
													}
												} else 
												{
													if(response!=null){
														
														response.onFail(new KakaoApiException("myStoryInfo id is null"));
													}
												}
											}
										}, parameters);
							} catch (KakaoParameterException e) {
								// Parameter errors from building the post parameters are reported
								// the same way as the API failures.
								if(response!=null){
									response.onFail(e);
								}
							}
						}else{
							if(response!=null){
								// Example: link info that arrives but is not valid gives the
								// message "kakaoStoryLinkInfo is false", since isValidResult is
								// false in this branch.
								String errStr = "";
								if(kakaoStoryLinkInfo == null){
									errStr = "kakaoStoryLinkInfo is null";
								}else{
									errStr = "kakaoStoryLinkInfo is "+kakaoStoryLinkInfo.isValidResult();
								}
								response.onFail(new KakaoApiException(errStr));
							}
						}
					}
				}, story.getUrl());
	}

	
	
	
	@Override
	public void onSessionOpened() {
		// Reports to whichever LoginResponse the most recent login stored.
		if(mLoginResponse!=null){
			mLoginResponse.onSuccess();
		}
	}

	@Override
	public void onSessionClosed(KakaoException exception) {
		// The session's exception is passed through unchanged as the login failure.
		if(mLoginResponse!=null){
			mLoginResponse.onFail(exception);
		}
	}

	@Override
	public void onSessionOpening() {
	}

	

	

	
}
