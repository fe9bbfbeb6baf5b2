/*
 * Static helpers: a process-wide debug-log switch that gates logD and is off by default, plus
 * lookups of the Android ID and the Wi-Fi MAC address.
 */
package com.norteno.wsdyx.legend.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

/**
 * 日志开关和设备信息.
 */
public class BaseSDKUtils {
    public final static String TAG = "BaseSDKUtils";
    /**
     * Static, so one isLog(true) call enables logD for every caller until isLog(false) is called.
     */
    private static boolean isLog = false;

    public static void isLog(boolean log) {
        isLog = log;
    }

    public static void logD(String tag, String msg) {
        if (isLog) {
            Log.d(tag, msg);
        }
    }

    // 设备id: Android id
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 本机 Wi-Fi MAC 地址
    public static String getLocalMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
