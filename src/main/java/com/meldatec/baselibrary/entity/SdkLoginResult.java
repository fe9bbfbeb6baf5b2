/*
 * Immutable login outcome built by one constructor call: code, message, user id, token, a Boolean
 * certification flag and a birthday string. The failure results in MainActivityTest pass null for
 * the last four.
 */
package com.meldatec.baselibrary.entity;

/**
 * SDK登录结果, 0 为成功, 成功时带用户id和token.
 */
public class SdkLoginResult {

	private final int errorCode;
	private final String errorMesage;
	private final String userId;
	private final String token;
	/**
	 * Boxed Boolean, so it may be null. Unboxing isUserCertification() into a boolean would then
	 * throw NullPointerException.
	 */
	private final Boolean userCertification;
	private final String userBirthday;

	public SdkLoginResult(int errorCode, String errorMesage, String userId, String token,
			Boolean userCertification, String userBirthday) {
		this.errorCode = errorCode;
		this.errorMesage = errorMesage;
		this.userId = userId;
		this.token = token;
		this.userCertification = userCertification;
		this.userBirthday = userBirthday;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMesage() {
		return errorMesage;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public Boolean isUserCertification() {
		return userCertification;
	}

	public String getUserBirthday() {
		return userBirthday;
	}
}
