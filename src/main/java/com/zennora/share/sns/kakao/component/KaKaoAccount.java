/*
 * Subclass of Kakao that takes over login and logout with its own SessionCallback, while isLogged,
 * post and onActivityResult still go through the inherited delegate. The super constructor creates
 * that delegate, which initializes the session with the same activity and auth type. login stores
 * the response and registers this object before opening the session. logout starts the
 * asynchronous logout request and then unregisters this object, so later session events stop
 * reaching the stored response.
 */
package com.zennora.share.sns.kakao.component;

import android.app.Activity;

import com.kakao.APIErrorResult;
import com.kakao.AuthType;
import com.kakao.LogoutResponseCallback;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.exception.KakaoException;
import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.LogoutResponse;
import com.zennora.share.sns.kakao.Kakao;

public class KaKaoAccount extends Kakao implements SessionCallback{
	private Activity mActivity = null;
	private AuthType mType = null;
	private LoginResponse mLoginResponse = null;

	public KaKaoAccount(Activity activity, AuthType type) {
		super(activity, type);
		mActivity = activity;
		mType = type;
	}

	@Override
	public void login(LoginResponse response) {
		mLoginResponse = response;
		Session session = Session.getCurrentSession();
		session.addCallback(this);
		session.open(mType, mActivity);
	}

	@Override
	public void logout(final LogoutResponse response) {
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
		session.removeCallback(this);
	}

	@Override
	public void onSessionOpened() {
		if(mLoginResponse!=null){
			mLoginResponse.onSuccess();
		}
	}

	@Override
	public void onSessionClosed(KakaoException exception) {
		if(mLoginResponse!=null){
			mLoginResponse.onFail(exception);
		}
	}

	@Override
	public void onSessionOpening() {
		
	}
}
