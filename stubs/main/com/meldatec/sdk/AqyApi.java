package com.meldatec.sdk;

import android.app.Activity;
import android.content.Intent;

import com.meldatec.baselibrary.entity.GamePropsInfo;
import com.meldatec.baselibrary.entity.RolesInfo;
import com.meldatec.baselibrary.entity.SdkInitResult;
import com.meldatec.baselibrary.entity.SdkLoginResult;
import com.meldatec.baselibrary.entity.SdkPayResult;
import com.meldatec.baselibrary.event.ISdkExitListener;
import com.meldatec.baselibrary.event.ISdkInitListener;
import com.meldatec.baselibrary.event.ISdkLoginListener;
import com.meldatec.baselibrary.event.ISdkLogoutListener;
import com.meldatec.baselibrary.event.ISdkPayListener;
import com.meldatec.baselibrary.event.ISdkRoleListener;
import com.meldatec.baselibrary.util.GetMetaData;

import java.util.UUID;

/**
 * 替身 (stand-in): 渠道SDK 的登录和支付服务不在这里重建. 它只有 MainActivity 调用的成员:
 * init 读取渠道配置后回调成功; login 回调一个它生成的用户id和token; pay 回调未支付;
 * 下一次登录或支付的结果只能由测试自己的调用 (nextLogin, nextPay) 改变.
 * switchAccount 代表 SDK 自己的切换账号按钮.
 */
public class AqyApi {

    private static AqyApi instance;
    private ISdkInitListener initListener;
    private ISdkLoginListener loginListener;
    private ISdkPayListener payListener;
    private ISdkRoleListener roleListener;
    private ISdkLogoutListener logoutListener;
    private ISdkExitListener exitListener;
    private SdkLoginResult nextLogin;
    private SdkPayResult nextPay;
    private int logins;

    public String userId;
    public GamePropsInfo lastPropsInfo;
    public RolesInfo lastRolesInfo;
    public Intent lastIntent;

    public static synchronized AqyApi getInstance() {
        if (instance == null) {
            instance = new AqyApi();
        }
        return instance;
    }

    public void setSdkInitListener(ISdkInitListener listener) { initListener = listener; }
    public void setSdkLoginListener(ISdkLoginListener listener) { loginListener = listener; }
    public void setSdkPayListener(ISdkPayListener listener) { payListener = listener; }
    public void setSdkRoleListener(ISdkRoleListener listener) { roleListener = listener; }
    public void setSdkLogoutListener(ISdkLogoutListener listener) { logoutListener = listener; }
    public void setSdkExitListener(ISdkExitListener listener) { exitListener = listener; }

    public void init(Activity activity, boolean isTest) {
        GetMetaData.getInstance().readConfig(activity, isTest);
        initListener.initResult(new SdkInitResult(0));
    }

    /** 测试用: 下一次登录回调这个结果. */
    public void nextLogin(SdkLoginResult result) {
        nextLogin = result;
    }

    public void login(Activity activity) {
        SdkLoginResult result = nextLogin;
        nextLogin = null;
        if (result == null) {
            userId = String.valueOf(10000 + ++logins);
            result = new SdkLoginResult(0, "", userId, UUID.randomUUID().toString(), Boolean.FALSE, "");
        }
        loginListener.loginResult(result);
    }

    /** 测试用: 下一次支付回调这个结果. */
    public void nextPay(SdkPayResult result) {
        nextPay = result;
    }

    public void pay(Activity activity, GamePropsInfo info) {
        lastPropsInfo = info;
        final SdkPayResult result = nextPay != null ? nextPay : new SdkPayResult(-1, "未支付");
        nextPay = null;
        activity.runOnUiThread(() -> payListener.payResult(result));
    }

    public void submitRoleInfo(Activity activity, RolesInfo info) {
        lastRolesInfo = info;
        activity.runOnUiThread(() -> roleListener.submitResult(0));
    }

    public void exit(Activity activity) {
        exitListener.exitResult(0);
    }

    public void switchAccount(int result) {
        logoutListener.logoutResult(result);
    }

    public void handleIntent(Activity activity, Intent intent) {
        lastIntent = intent;
    }

    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}
}
