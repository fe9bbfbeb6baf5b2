/*
 * Application subclass whose onCreate calls x.Ext.init with itself, after super.onCreate and
 * before any activity starts.
 */
package com.norteno.wsdyx.legend;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MainActivity 的 x.http() 需要先初始化 xUtils
        x.Ext.init(this);
    }
}
