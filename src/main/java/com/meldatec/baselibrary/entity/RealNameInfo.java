/*
 * Carries one int, stauts, which is 0 until a caller sets it.
 */
package com.meldatec.baselibrary.entity;

/**
 * 实名认证结果.
 */
public class RealNameInfo {

	public int stauts;
}
