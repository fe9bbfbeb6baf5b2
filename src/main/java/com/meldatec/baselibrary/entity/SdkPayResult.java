/*
 * Immutable pay outcome: an int error code and its message, both fixed at construction.
 */
package com.meldatec.baselibrary.entity;

/**
 * SDK支付结果, 0 为成功.
 */
public class SdkPayResult {

	private final int errorCode;
	private final String errorMesage;

	public SdkPayResult(int errorCode, String errorMesage) {
		this.errorCode = errorCode;
		this.errorMesage = errorMesage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMesage() {
		return errorMesage;
	}
}
