/*
 * Hosts a web game in a WebView behind an SDK login. onCreate shows a blocking progress dialog,
 * binds the views and registers the AqyApi listeners before init; a good init starts login, and a
 * good login sends the user id and token to loginUrl in MTlogin, whose reply names the page loaded
 * into the WebView. Page scripts reach native code through the "androidObject" bridge to start
 * payments and report role data, while payment and login links go to outside apps. mHomeUrl, set
 * only after login, also limits which view intents may load pages, and lifecycle callbacks are
 * forwarded to the AqyApi singleton.
 */
package com.norteno.wsdyx.legend;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldatec.baselibrary.entity.GamePropsInfo;
import com.meldatec.baselibrary.entity.RealNameInfo;
import com.meldatec.baselibrary.entity.RolesInfo;
import com.meldatec.baselibrary.entity.SdkInitResult;
import com.meldatec.baselibrary.entity.SdkLoginResult;
import com.meldatec.baselibrary.entity.SdkPayResult;
import com.meldatec.baselibrary.event.ISdkExitListener;
import com.meldatec.baselibrary.event.ISdkInitListener;
import com.meldatec.baselibrary.event.ISdkLoginListener;
import com.meldatec.baselibrary.event.ISdkLogoutListener;
import com.meldatec.baselibrary.event.ISdkPayListener;
import com.meldatec.baselibrary.event.ISdkRealNameListener;
import com.meldatec.baselibrary.event.ISdkRoleListener;
import com.meldatec.baselibrary.interfaceevent.RealNameEvent;
import com.meldatec.sdk.AqyApi;
import com.norteno.wsdyx.legend.utils.BaseSDKUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
    String deviceId;
    String macId;
    private RelativeLayout relativeLayout;
    private ImageView bgImage;
    private WebView mX5WebView;
    /**
     * Stays empty until MTlogin gets code 0; while empty, isHomeOrigin rejects every intent link.
     */
    private String mHomeUrl = "";
    /**
     * MTlogin queries this endpoint; its JSON reply must carry an int "code" and, for code 0, a
     * "url" without a scheme.
     */
    private String loginUrl = "https://game.portal.example/Aiqiyou/loginAd/localid/1449_ad";//登陆地址
    private String wifiUrl = "https://ocpc.tracker.example/api/v1/cp";
    /**
     * Created in onCreate and dismissed by onPageFinished, or by MTlogin's onFinished on failure;
     * both check isShowing first, so a second dismiss is skipped.
     */
    private ProgressDialog pDialog;
    private final static String TAG = BaseSDKUtils.TAG;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 请求码，存储权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initSdk and initView look up the splash layout, image and
        // WebView.
        setContentView(R.layout.activity_main);

        BaseSDKUtils.isLog(false);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("正在加载中，请稍候...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        // The dialog cannot be cancelled and is dismissed in onPageFinished, so it stays up until
        // the first page loads, or until MTlogin gets no game URL.
        pDialog.show();
        // initSdk runs first so mX5WebView and relativeLayout exist before any SDK callback, such
        // as the login result, can touch them.
        initSdk();
        initAQY();
    }

    /**
     * Registers every listener before the init call at the end, so the SDK's reply has a listener
     * to reach. The logout listener calls this again, which re-registers the listeners and
     * re-inits, and a good init then logs in again.
     */
    private void initAQY() {
        AqyApi.getInstance().setSdkInitListener(new ISdkInitListener() {
            @Override
            public void initResult(SdkInitResult initResult) {
                if (initResult == null) {
                    return;
                }
                // Only error code 0 moves on to login; any other init result is dropped with no
                // message shown.
                if (initResult.getErrorCode() == 0) { //初始化正确, 开始登录
                    AqyApi.getInstance().login(MainActivity.this);
                }
            }
        });
        AqyApi.getInstance().setSdkLoginListener(new ISdkLoginListener() {
            @Override
            public void loginResult(SdkLoginResult loginResult) {
                if (loginResult == null) {
                    return;
                }
                if (loginResult.getErrorCode() == 0) { //登录正确了
                    String userId = loginResult.getUserId();
                    String token = loginResult.getToken();
                    Boolean userCertification = loginResult.isUserCertification();
                    String userBirthday = loginResult.getUserBirthday();
                    // The birthday is only logged; certification does not change whether MTlogin
                    // runs.
                    if (userCertification) {
                        Log.w(TAG, "该用户已经实名认证，生日为：" + userBirthday);
                    }
                    MTlogin(userId, token);
                } else {
                    Toast.makeText(MainActivity.this, "登录失败：" + loginResult.getErrorMesage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 监听实名结果
        RealNameEvent.getInstance().setmLoginListener(new ISdkRealNameListener() {
            @Override
            public void submitResult(RealNameInfo realNameInfo) {
            }
        });
        AqyApi.getInstance().setSdkPayListener(new ISdkPayListener() {
            @Override
            public void payResult(SdkPayResult payResult) {
                if (payResult == null) {
                    return;
                }
                // Only a toast is shown; the page gets no callback with the result.
                if (payResult.getErrorCode() == 0) {  //支付正确了
                    Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "支付失败：" + payResult.getErrorMesage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AqyApi.getInstance().setSdkRoleListener(new ISdkRoleListener() {
            @Override
            public void submitResult(int result) {
            }
        });
        AqyApi.getInstance().setSdkLogoutListener(new ISdkLogoutListener() {
            @Override
            public void logoutResult(int logoutResult) {
                if (logoutResult == 0) {  //注销登录正确了
                    // Makes the splash layout visible again; onPageFinished hides it once the next
                    // page loads.
                    relativeLayout.setVisibility(View.VISIBLE);
                    initAQY();
                } else {//注销登录错误了
                    Toast.makeText(MainActivity.this, "注销登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AqyApi.getInstance().setSdkExitListener(new ISdkExitListener() {
            @Override
            public void exitResult(int exitResult) {
                if (exitResult == 0) {  //退出正确了
                    Log.w(TAG, "玩家执行了退出程序操作");
                    //退出方法
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }
        });
        AqyApi.getInstance().init(MainActivity.this, false);
    }

    /**
     * Binds the splash views, sets up the WebView through initView, then reads the device and MAC
     * ids through BaseSDKUtils.
     */
    private void initSdk() {
        bgImage = this.findViewById(R.id.bg_image);
        relativeLayout = this.findViewById(R.id.rl_bg_image);
        initView();
        deviceId = BaseSDKUtils.getDeviceId(this);
        macId = BaseSDKUtils.getLocalMac(this);
    }

    /**
     * Exchanges the SDK user id and token for the game URL. Only code 0 loads a page; any other
     * code, a parse error or a network error closes the loading dialog and shows a toast.
     */
    private void MTlogin(String user_id, String token) {

        RequestParams params = new RequestParams(loginUrl);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            // Set only after the page load starts for code 0; onFinished, which xUtils calls after
            // success, error or cancel, reads it to decide whether to report failure.
            private boolean loaded;

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("url");
                        mHomeUrl = "https:" + data;
                        mX5WebView.loadUrl(mHomeUrl);
                        loaded = true;
                        // 缓存页面
                        WebViewCacheInterceptorInst.getInstance()
                                .loadUrl(mHomeUrl, mX5WebView.getSettings().getUserAgentString());
                    }

                } catch (Exception e) {
                    // A non-JSON reply or a missing "code" or "url" key lands here with loaded
                    // still false, so onFinished shows the failure toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only print here; the dialog and toast are handled in onFinished.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // isFinishing keeps this from dismissing a dialog or showing a toast for an
                // activity that is closing.
                if (!loaded && !MainActivity.this.isFinishing()) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads a VIEW intent's link in the WebView only when it shares scheme and host with mHomeUrl
     * and is not the fixed link excluded below; the intent is then always passed to the SDK, even
     * when that check threw.
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        try {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null
                    && !"myjzsy://app.example".equals(i.getData().toString())
                    && isHomeOrigin(i.getData())) {
                mX5WebView.loadUrl(i.getData().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AqyApi.getInstance().handleIntent(MainActivity.this, i);
    }

    private boolean isHomeOrigin(Uri uri) {
        if (mHomeUrl == null || mHomeUrl.isEmpty()) {
            return false;
        }
        Uri home = Uri.parse(mHomeUrl);
        return home.getScheme() != null && home.getScheme().equalsIgnoreCase(uri.getScheme())
                && home.getHost() != null && home.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void initView() {
        mX5WebView = this.findViewById(R.id.mWebview);
        mX5WebView.setVisibility(View.VISIBLE);
        mX5WebView.setBackgroundColor(Color.TRANSPARENT);
        mX5WebView.setInitialScale(100);
        mX5WebView.getSettings().setJavaScriptEnabled(true);
        mX5WebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Exposes channelPay and reportRoleInfo to page scripts as window.androidObject; calls
        // need JavaScript enabled, set just above.
        mX5WebView.addJavascriptInterface(new JavaScriptInterface(), "androidObject");
        // Clears the WebView cache, including disk files, before any page loads, so the first load
        // of each launch fetches fresh resources.
        mX5WebView.clearCache(true);
        mX5WebView.getSettings().setDomStorageEnabled(true);
        mX5WebView.getSettings().setUseWideViewPort(true);
        mX5WebView.getSettings().setLoadWithOverviewMode(true);
        mX5WebView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小
        // Text is drawn at 200 percent of its normal size.
        mX5WebView.getSettings().setTextZoom(200);
        mX5WebView.getSettings().setDisplayZoomControls(false);// 隐藏原生的缩放控件
        mX5WebView.getSettings().setJavaScriptEnabled(true);

        mX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                BaseSDKUtils.logD(TAG, "onPageStarted URL==" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs for every finished page, including later navigations, so the splash stays
                // hidden after the first load.
                relativeLayout.setVisibility(View.INVISIBLE);
                if (!MainActivity.this.isFinishing() && pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            // Returning true stops the WebView from loading a URL once it has been handed to an
            // outside app through ACTION_VIEW; any other URL falls through to the default handling
            // at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("alipays://platformapi/startApp?") || url.startsWith("https://wappaygw.alipay.com")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // startActivity throws when no installed app handles the link, so the user
                        // is offered a download page instead; the URL is still reported as
                        // handled.
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                        return true;
                    }
                } else if (url.contains("wtloginmqq://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    // Only this branch adds FLAG_ACTIVITY_NEW_TASK, starting the target app in its
                    // own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 默认实现会取消加载
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            // Both intercept overrides return the default, so no response is substituted and every
            // request goes through the WebView's normal loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
        mX5WebView.setWebChromeClient(new WebChromeClient() {

            // Shows the page's alert as a native dialog; returning true tells the WebView the
            // alert is handled, and the script stays paused until OK calls confirm, which the
            // non-cancelable dialog leaves as the only way out.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                b.setTitle("Tips");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
    }

    // 监听回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the WebView's history is never stepped back; the dialog's
        // buttons go to the listener below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("系统提示");
            isExit.setMessage("确定要退出吗");
            // setButton and setButton2 bind BUTTON_POSITIVE and BUTTON_NEGATIVE, the cases the
            // listener switches on.
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 监听对话框里面的button点击事件
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// 确定
                    // The SDK exit call comes before finish; if the SDK then reports exit code 0,
                    // its exit listener kills the process.
                    AqyApi.getInstance().exit(MainActivity.this);
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// 取消
                    break;
                case AlertDialog.BUTTON_NEUTRAL:// 中立
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放WebView
        if (mX5WebView != null) {
            mX5WebView.clearHistory();
            mX5WebView.clearCache(true);

            // The WebView is detached from its parent and stripped of both clients before destroy,
            // so it stops calling back into this activity.
            ViewParent parent = mX5WebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mX5WebView);
            }

            mX5WebView.getSettings().setJavaScriptEnabled(false);
            mX5WebView.loadUrl("about:blank");
            mX5WebView.stopLoading();
            mX5WebView.setWebChromeClient(null);
            mX5WebView.setWebViewClient(null);
            if (null != mX5WebView) {
                mX5WebView.destroy();

            }
            mX5WebView = null;
        }
        // The SDK is told only after the WebView teardown has finished.
        AqyApi.getInstance().onDestroy(this);
    }


    /**
     * Each lifecycle method here calls its super first and then the matching AqyApi method with
     * this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AqyApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AqyApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AqyApi.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AqyApi.getInstance().onStart(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AqyApi.getInstance().onRestart(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded unchanged to the SDK after the default handling.
        AqyApi.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AqyApi.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void channelPay(String json) {

            Log.i("kkkk", "pay lkjljlkjl");

            try {
                // Every key is required: a missing one throws JSONException, nothing reaches the
                // SDK and the page gets no error. getInt also accepts numeric strings, so
                // "propsPrice":"6" reads as 6.
                JSONObject jsonObject = new JSONObject(json);
                Log.i("kkkk", "pay dsfadsfa 1");
                GamePropsInfo gamePropsInfo = new GamePropsInfo();
                gamePropsInfo.setPropsId(jsonObject.getString("propsId"));//道具id
                gamePropsInfo.setPropsName(jsonObject.getString("propsName"));//道具名称
                gamePropsInfo.setPropsDesc(jsonObject.getString("propsDesc"));//道具描述
                gamePropsInfo.setPropsPrice(jsonObject.getInt("propsPrice"));//道具定价
                gamePropsInfo.setPropsNumber(jsonObject.getInt("propsNumber"));//购买数量
                gamePropsInfo.setRoleId(jsonObject.getString("roleId"));//角色id
                gamePropsInfo.setRoleName(jsonObject.getString("roleName"));//角色名称
                gamePropsInfo.setRoleLevel(jsonObject.getString("roleLevel"));//角色等级
                gamePropsInfo.setServerId(jsonObject.getString("serverId"));//游戏服务器id
                gamePropsInfo.setServerName(jsonObject.getString("serverName"));//游戏服务器名称
                gamePropsInfo.setGameOrderId(jsonObject.getString("gameOrderId"));//渠道订单id
                gamePropsInfo.setExtend(jsonObject.getString("extend"));//扩展数据，请求支付回调会原样返回
                AqyApi.getInstance().pay(MainActivity.this, gamePropsInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 上报角色
        @JavascriptInterface
        public void reportRoleInfo(String json) {
            try {
                // All fields are read with getString, which turns numbers into text, so "level":35
                // is stored as "35"; any missing key aborts the report with only a stack trace.
                JSONObject jsonObject = new JSONObject(json);
                RolesInfo rolesInfo = new RolesInfo();
                rolesInfo.setRoleId(jsonObject.getString("roleId"));//角色id
                rolesInfo.setRoleName(jsonObject.getString("roleName"));//角色名
                rolesInfo.setLeval(jsonObject.getString("level"));//角色等级
                rolesInfo.setBalance(jsonObject.getString("balance"));//角色余额
                rolesInfo.setRoleCombat(jsonObject.getString("roleCombat"));//角色战力
                rolesInfo.setVipLevel(jsonObject.getString("vipLevel"));//vip等级
                rolesInfo.setZoneId(jsonObject.getString("zoneId"));//角色区服信息
                rolesInfo.setZoneName(jsonObject.getString("zoneName"));//角色区服信息
                rolesInfo.setGuildName(jsonObject.getString("guildName"));//公会名
                rolesInfo.setSubmitType(jsonObject.getString("submitType"));//1.创建角色,2.完成登录进入游戏,3.升级,4.充值后,5.修改角色名称,6.删除角色,7.创建公会,8.退出公会,9.领取星石码(冻品)
                AqyApi.getInstance().submitRoleInfo(MainActivity.this, rolesInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
