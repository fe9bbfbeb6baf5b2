/*
 * Callback handed a RealNameInfo; RealNameEvent holds the registered one.
 */
package com.meldatec.baselibrary.event;

import com.meldatec.baselibrary.entity.RealNameInfo;

public interface ISdkRealNameListener {

	void submitResult(RealNameInfo realNameInfo);
}
