/*
 * Lazily created process-wide singleton holding at most one ISdkRealNameListener. Each set
 * replaces the last, and the getter returns null until one is set.
 */
package com.meldatec.baselibrary.interfaceevent;

import com.meldatec.baselibrary.event.ISdkRealNameListener;

/**
 * 持有实名认证结果的监听, SDK 实名认证完成后由 getmLoginListener 取到并回调它.
 */
public class RealNameEvent {

	private static RealNameEvent instance;
	private ISdkRealNameListener mLoginListener;

	private RealNameEvent() {}

	/**
	 * Synchronized so that two first callers cannot each create their own instance.
	 */
	public static synchronized RealNameEvent getInstance() {
		if (instance == null) {
			instance = new RealNameEvent();
		}
		return instance;
	}

	public void setmLoginListener(ISdkRealNameListener mLoginListener) {
		this.mLoginListener = mLoginListener;
	}

	public ISdkRealNameListener getmLoginListener() {
		return mLoginListener;
	}
}
