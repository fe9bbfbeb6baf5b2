package com.meldatec.baselibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

public class GetMetaData {

	private final static String TAG = "dyna_GetMetaData";
	private static GetMetaData instance;
	private ApplicationInfo applicationInfo;
	
	private GetMetaData() {}
	
	public static GetMetaData getInstance() {
		if (instance == null) {
		    synchronized (GetMetaData.class) {
		        if (instance == null) {
		            instance = new GetMetaData();
		        }
			}
		}
		
		return instance;
	}
	
	public enum MetaDataType {
		META_DATA_STRING,
		META_DATA_INT,
	}
	
	/**
	 * Reads one manifest meta-data entry as a string and returns "" when the package info cannot
	 * be read. A manifest without meta-data reads as one with no keys. ApplicationInfo is cached
	 * after the first successful lookup, so later calls reuse it even with a different Context.
	 */
	public String getMetaDataByName(Context context, String name, MetaDataType type) {
		if (applicationInfo == null) {
			try {
				applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo.metaData == null) applicationInfo.metaData = new Bundle();
			} catch (Exception e) {
				MyLog.w(TAG, name + " 获取失败,请检查配置信息");
				return "";
			}
		}
		
		String string = "";
		// For META_DATA_INT a missing key comes back as "0" rather than "", because Bundle.getInt
		// defaults to 0.
		switch (type) {
		case META_DATA_STRING:
			string = applicationInfo.metaData.getString(name, "");
			break;
		case META_DATA_INT:
			string = String.valueOf(applicationInfo.metaData.getInt(name));
		default:
			break;
		}
		
		MyLog.w(TAG, name + "="+ string);
		
		return string;
	}

    private final String headerString = "xigu_";
    private final String headerString2 = "aqy_";
	public String gameChannelId = "";
	public String sdkDemainUrl = "";
	
	public boolean isTestPacket(){
		// Both an empty id and "0" count as a test package, so readConfig must run before this
		// call for the answer to mean anything.
		return gameChannelId.equals("0") || TextUtils.isEmpty(gameChannelId)? true:false;
	}
	
	/**
	 * Each value is looked up only while it is still empty, so repeated calls keep the first
	 * non-empty result. The prefixed key is tried first and the bare key second.
	 */
	public void readConfig(Context context, boolean isTest) {
		
		if(TextUtils.isEmpty(gameChannelId)) {
			MetaDataType metaDataType = MetaDataType.META_DATA_STRING;
			gameChannelId = getMetaDataByName(context, headerString2 + "game_channel_id", metaDataType);
			if(TextUtils.isEmpty(gameChannelId))
				gameChannelId = getMetaDataByName(context, "game_channel_id", metaDataType);
			
			// replaceAll treats the prefix as a regex and removes it anywhere in the value, so
			// "aqy_123" becomes "123".
			try {
                gameChannelId = gameChannelId.replaceAll(headerString2,"");
            } catch (Throwable ignore) {
            }
			
			try {
                gameChannelId = gameChannelId.replaceAll(headerString,"");
            } catch (Throwable ignore) {
            }
		}
		
		if(TextUtils.isEmpty(sdkDemainUrl)) {
			MetaDataType metaDataType2 = MetaDataType.META_DATA_STRING;
			sdkDemainUrl = getMetaDataByName(context, headerString2 + "demain_url", metaDataType2);
			if(TextUtils.isEmpty(sdkDemainUrl)) {
                sdkDemainUrl = getMetaDataByName(context, "demain_url", metaDataType2);
            }
		}

		MetaDataType metaDataType3 = MetaDataType.META_DATA_INT;
		String metaData = getMetaDataByName(context, "DEBUG", metaDataType3);
		// DEBUG is read as an int, so it is "0" rather than empty when absent and isTest only
		// applies if the lookup itself failed.
		MyLog.isDebug = TextUtils.isEmpty(metaData)?isTest:("1".equals(metaData)?true:false);

		try {
			// test.txt in the external files dir also turns debug on; it never turns DEBUG off.
			String dir = context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+"/test.txt";

			if (new File(dir).exists()) MyLog.isDebug = true;
		} catch (Throwable ignore) {
		}
	}

}
