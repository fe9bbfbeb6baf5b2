/*
 * Single-method callback handed one int result for an exit.
 */
package com.meldatec.baselibrary.event;

public interface ISdkExitListener {

	void exitResult(int exitResult);
}
