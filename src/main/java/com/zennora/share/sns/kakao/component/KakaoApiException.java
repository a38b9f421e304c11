/*
 * Exception that carries an SDK API error result, a bare ErrorCode, or only a message.
 * getErrorCode prefers the error result's code. getMessage puts the code's ordinal in front when
 * one exists: ordinal 4 with message "x" gives "4 : x".
 */
package com.zennora.share.sns.kakao.component;

import com.kakao.APIErrorResult;
import com.kakao.ErrorCode;

public class KakaoApiException extends Exception {
	
	private APIErrorResult apiErrorResult = null;
	private ErrorCode errorCode = null;
	public KakaoApiException(APIErrorResult apiErrorResult) {
		super(apiErrorResult.getErrorMessage());
		this.apiErrorResult = apiErrorResult; 
	}
	
	public KakaoApiException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public KakaoApiException(String message) {
		super(message);
	}
	
	public ErrorCode getErrorCode() {
		return apiErrorResult!=null ? apiErrorResult.getErrorCode():errorCode;
	}
	
	@Override
	public String getMessage() {
		if(apiErrorResult!=null && apiErrorResult.getErrorCode()!=null){
			return apiErrorResult.getErrorCode().ordinal()
					+" : "+super.getMessage();
		}else{
			return super.getMessage();
		}
	}
}
