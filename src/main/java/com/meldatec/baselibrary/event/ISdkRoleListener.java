/*
 * Single-method callback given one int code after a role submit.
 */
package com.meldatec.baselibrary.event;

public interface ISdkRoleListener {

	void submitResult(int result);
}
