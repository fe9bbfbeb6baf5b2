/*
 * Reads values from the app's manifest meta-data and turns them into settings held on one shared
 * instance. readConfig fills the public gameChannelId and sdkDemainUrl fields and sets
 * MyLog.isDebug, pulling each value through getMetaDataByName, which caches the package's
 * ApplicationInfo after its first successful lookup. isTestPacket reads gameChannelId, so it
 * reflects the manifest only after readConfig has run.
 */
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
		    // The second null check inside the lock stops a thread that waited for the lock from
		    // building another instance after the first thread already made one.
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
		
		String value = "";
		switch (type) {
		case META_DATA_STRING:
			value = applicationInfo.metaData.getString(name, "");
			break;
		case META_DATA_INT:
			// getInt gives 0 for a missing key, so this case never yields an empty string; it then
			// falls into the default branch, which only breaks.
			value = String.valueOf(applicationInfo.metaData.getInt(name));
		default:
			break;
		}
		
		MyLog.w(TAG, name + "="+ value);
		
		return value;
	}

    private final String xiguPrefix = "xigu_";
    private final String aqyPrefix = "aqy_";
	public String gameChannelId = "";
	public String sdkDemainUrl = "";
	
	public boolean isTestPacket(){
		return gameChannelId.equals("0") || TextUtils.isEmpty(gameChannelId);
	}
	
	public void readConfig(Context context, boolean isTest) {
		
		// Each field is read only while empty, so later calls keep the first non-empty value.
		if(TextUtils.isEmpty(gameChannelId)) {
			gameChannelId = getMetaDataByName(context, aqyPrefix + "game_channel_id", MetaDataType.META_DATA_STRING);
			if(TextUtils.isEmpty(gameChannelId))
				gameChannelId = getMetaDataByName(context, "game_channel_id", MetaDataType.META_DATA_STRING);
			
			try {
                // replaceAll takes the prefix as a regular expression and strips every match, not
                // just a leading one: "aqy_12" becomes "12".
                gameChannelId = gameChannelId.replaceAll(aqyPrefix,"");
            } catch (Throwable ignore) {
            }
			
			try {
                gameChannelId = gameChannelId.replaceAll(xiguPrefix,"");
            } catch (Throwable ignore) {
            }
		}
		
		if(TextUtils.isEmpty(sdkDemainUrl)) {
			sdkDemainUrl = getMetaDataByName(context, aqyPrefix + "demain_url", MetaDataType.META_DATA_STRING);
			if(TextUtils.isEmpty(sdkDemainUrl)) {
                sdkDemainUrl = getMetaDataByName(context, "demain_url", MetaDataType.META_DATA_STRING);
            }
		}

		String metaData = getMetaDataByName(context, "DEBUG", MetaDataType.META_DATA_INT);
		// Because an INT read of a missing DEBUG key gives "0", isTest decides only when the
		// package lookup failed; otherwise DEBUG=1 sets isDebug true and any other value sets it
		// false.
		MyLog.isDebug = TextUtils.isEmpty(metaData)?isTest:"1".equals(metaData);

		try {
			// test.txt in the external files dir also turns debug on; it never turns DEBUG off.
			String dir = context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+"/test.txt";

			if (new File(dir).exists()) MyLog.isDebug = true;
		} catch (Throwable ignore) {
		}
	}

}
