/*
 * Single-method callback through which an SdkInitResult is delivered.
 */
package com.meldatec.baselibrary.event;

import com.meldatec.baselibrary.entity.SdkInitResult;

public interface ISdkInitListener {

	void initResult(SdkInitResult initResult);
}
