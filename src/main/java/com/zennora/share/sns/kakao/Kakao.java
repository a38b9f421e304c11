/*
 * Public entry point for Kakao sharing. It holds a package-private KaKaoImpl and forwards every
 * service call to it unchanged, so callers never touch the SDK session directly. The one-argument
 * constructor defaults the auth type to KAKAO_ACCOUNT.
 */
package com.zennora.share.sns.kakao;

import android.app.Activity;
import android.content.Intent;

import com.kakao.AuthType;
import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.LogoutResponse;
import com.zennora.share.sns.PostResponse;
import com.zennora.share.sns.RequestData;
import com.zennora.share.sns.SocialNetworkingService;

public class Kakao implements SocialNetworkingService {

	/**
	 * Created in the constructor, so it is never null when a service call runs on this object.
	 */
	private KaKaoImpl mKakaoImpl = null;
	
	public Kakao(Activity activity, AuthType type) {
		mKakaoImpl = new KaKaoImpl(activity, type);
	}
	
	public Kakao(Activity activity){
		this(activity, AuthType.KAKAO_ACCOUNT);
	}
	
	@Override
	public boolean isLogged() {
		return mKakaoImpl.isLogged();
	}

	@Override
	public void login(LoginResponse response) {
		mKakaoImpl.login(response);
	}

	@Override
	public void logout(LogoutResponse response) {
		mKakaoImpl.logout(response);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mKakaoImpl.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void post(RequestData requestData, PostResponse response) {
		mKakaoImpl.post(requestData, response);
	}

}
