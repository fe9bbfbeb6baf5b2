package com.meldatec.baselibrary.util;

import android.util.Log;

/**
 * 调试日志, 只在 isDebug 打开时输出 (GetMetaData.readConfig 设置).
 */
public class MyLog {

	public static boolean isDebug = false;

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}
}
