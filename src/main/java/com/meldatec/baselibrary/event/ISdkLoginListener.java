/*
 * Single-method callback receiving an SdkLoginResult, for success or failure.
 */
package com.meldatec.baselibrary.event;

import com.meldatec.baselibrary.entity.SdkLoginResult;

public interface ISdkLoginListener {

	void loginResult(SdkLoginResult loginResult);
}
