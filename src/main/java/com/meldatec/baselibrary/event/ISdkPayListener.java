/*
 * Single-method callback through which an SdkPayResult is delivered.
 */
package com.meldatec.baselibrary.event;

import com.meldatec.baselibrary.entity.SdkPayResult;

public interface ISdkPayListener {

	void payResult(SdkPayResult payResult);
}
