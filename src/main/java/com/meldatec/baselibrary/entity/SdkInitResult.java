/*
 * Immutable holder of one init error code, fixed by the constructor.
 */
package com.meldatec.baselibrary.entity;

/**
 * SDK初始化结果, 0 为成功.
 */
public class SdkInitResult {

	private final int errorCode;

	public SdkInitResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
