/*
 * Callback given one int logout code; MainActivityTest treats 1 as failure.
 */
package com.meldatec.baselibrary.event;

public interface ISdkLogoutListener {

	void logoutResult(int logoutResult);
}
