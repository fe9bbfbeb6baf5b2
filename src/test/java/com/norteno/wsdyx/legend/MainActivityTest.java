/*
 * Robolectric tests that build MainActivity and drive it through its WebView clients, its
 * androidObject JavaScript bridge, the back key, new intents and SDK callbacks, checking dialogs,
 * toasts, started intents and loaded URLs. The AqyApi singleton lets a test queue the next login
 * or pay result with nextLogin and nextPay. It also exposes through public fields what the
 * activity last handed it. The game page URL comes back asynchronously from the HTTPS GamePortal,
 * so tests that need it call awaitPage. awaitPage idles the main looper and uses
 * GamePortal.answered to tell a refusal from a slow reply. Both singletons live across tests, so
 * each test compares against values it snapshots after its own create.
 */
package com.norteno.wsdyx.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldatec.baselibrary.entity.GamePropsInfo;
import com.meldatec.baselibrary.entity.RealNameInfo;
import com.meldatec.baselibrary.entity.RolesInfo;
import com.meldatec.baselibrary.entity.SdkLoginResult;
import com.meldatec.baselibrary.entity.SdkPayResult;
import com.meldatec.baselibrary.interfaceevent.RealNameEvent;
import com.meldatec.sdk.AqyApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import portal.GamePortal;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared across every test. Tests read userId and the last* fields from it and queue results
     * on it.
     */
    private final AqyApi sdk = AqyApi.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    /**
     * GamePortal.answered as it stood just before this test's activity started. awaitPage compares
     * against it to know whether the portal has replied to this test's request.
     */
    private int asked;

    @BeforeClass
    public static void startPortal() throws Exception {
        // start() returns at once if the server is already running, so repeated classes reuse one
        // server.
        GamePortal.start();
    }

    private void create() {
        // Snapshot taken before setup(), because setup already runs the login that sends the
        // portal request; a later snapshot could miss the reply.
        asked = GamePortal.answered.get();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.mWebview);
    }

    private String awaitPage(String old) throws InterruptedException {
        return awaitPage(webView, old, asked);
    }

    /**
     * Idles the main looper, where xUtils answers, until the WebView loads a page other than old;
     * gives up a second after the portal has answered more than asked requests, or after 10 s.
     */
    static String awaitPage(WebView webView, String old, int asked) throws InterruptedException {
        // Hard limit of 10 s from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            // Any URL other than old counts. Passing the previous page therefore waits for a fresh
            // load instead of returning that page again.
            if (url != null && !url.equals(old)) {
                return url;
            }
            // Once the portal has replied, the page should follow quickly, so the deadline shrinks
            // to one second from now. Example: a reply seen at 3.2 s moves end to 4.2 s, and
            // Math.min keeps later passes from pushing it further out.
            if (GamePortal.answered.get() > asked) {
                end = Math.min(end, System.currentTimeMillis() + 1000);
            }
            // Pauses between polls so the background reply has time to arrive and post to the main
            // looper.
            Thread.sleep(20);
        }
        // On timeout it returns whatever was last loaded, which may be null or old itself; callers
        // assert on that.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after the click so any work the button handler posts to the main thread runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsDialogSetsUpWebViewAndSignsIn() {
        // The user id from any earlier test's login. The login inside create must replace it with
        // a different one.
        String lastUser = sdk.userId;
        create();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("androidObject"));
        assertNotEquals(lastUser, sdk.userId);
        // Invokes the listener MainActivity registered on RealNameEvent during create. If none was
        // registered, the getter returns null and this line throws NullPointerException.
        RealNameEvent.getInstance().getmLoginListener().submitResult(new RealNameInfo());
    }

    @Test
    public void loginLoadsGamePageAndCachesIt() throws Exception {
        create();
        String url = awaitPage(null);
        // The portal replies with a URL that has no scheme (//game.portal.example/...). This https
        // form therefore checks that the activity supplies the scheme.
        assertEquals("https://game.portal.example/game/index.html?user_id=" + sdk.userId, url);
        assertEquals(url, WebViewCacheInterceptorInst.getInstance().getUrl());
        // Loading alone leaves the progress dialog up; the dialog goes away in onPageFinished, as
        // the next test shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedLoginOrPortalRefusalLoadsNothing() throws Exception {
        // Queues a failing login for the next create. The expected toast is a fixed prefix
        // followed by the SDK's message.
        sdk.nextLogin(new SdkLoginResult(3, "网络异常", null, null, null, null));
        create();
        assertEquals("登录失败：网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The login succeeds but with an empty token, which the portal answers with a non-zero
        // code.
        sdk.nextLogin(new SdkLoginResult(0, "", "42", "", Boolean.FALSE, ""));
        create();
        assertNull(awaitPage(null));
        // Proves the portal did reply, so the null above reflects a refusal and not a timeout.
        assertTrue(GamePortal.answered.get() > asked);
        // On refusal the progress dialog is dismissed and a generic retry toast is shown instead
        // of any SDK message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageFinishedHidesBackgroundAndDialog() {
        create();
        // Calls the client's onPageFinished directly, so no real page load is needed to test the
        // hiding.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.portal.example/");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_bg_image).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appLinksStartViewIntents() {
        create();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Each of these app links must leave the WebView and open as an ACTION_VIEW intent
        // carrying the same URL. Only the wtloginmqq one also gets FLAG_ACTIVITY_NEW_TASK.
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp?appId=1",
                "https://wappaygw.alipay.com/service", "wtloginmqq://ptlogin/qlogin?p=1"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(url, started.getDataString());
            assertEquals(url.startsWith("wtloginmqq"), (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // An ordinary https link on the game host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://game.portal.example/next"));

        // With checkActivities(true), Robolectric throws on startActivity when nothing resolves
        // the intent, as on a device without the app. The alipays link must then fall back to an
        // install prompt.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?appId=1"));
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void pageAlertShowsTipsAndConfirms() {
        create();
        boolean[] confirmed = {false};
        // The receiver sets confirmed[0] once the alert's result is confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        // Returning true means the activity shows the alert itself instead of the WebView's
        // default handling.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "金币不足", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(dialog).getTitle());
        assertEquals("金币不足", shadowOf(dialog).getMessage());
        // Pressing the positive button must call result.confirm(); otherwise the page's JavaScript
        // stays blocked on the alert.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed[0]);
    }

    @Test
    public void channelPayHandsPropsToSdkAndShowsResult() {
        create();
        MainActivity.JavaScriptInterface bridge = (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("androidObject");
        // Unquoted keys and single-quoted values, so the bridge's JSON parsing must accept this
        // non-strict form.
        String json = "{propsId:'p1',propsName:'元宝',propsDesc:'100元宝',propsPrice:600,propsNumber:2,roleId:'r1',"
                + "roleName:'战士',roleLevel:'30',serverId:'s1',serverName:'一区',gameOrderId:'o1',extend:'e1'}";
        bridge.channelPay(json);
        GamePropsInfo info = sdk.lastPropsInfo;
        assertEquals(Arrays.asList("p1", "元宝", "100元宝", 600, 2, "r1", "战士", "30", "s1", "一区", "o1", "e1"),
                Arrays.asList(info.getPropsId(), info.getPropsName(), info.getPropsDesc(), info.getPropsPrice(),
                        info.getPropsNumber(), info.getRoleId(), info.getRoleName(), info.getRoleLevel(),
                        info.getServerId(), info.getServerName(), info.getGameOrderId(), info.getExtend()));
        // With no queued pay result, the callback reports failure with the message 未支付, shown
        // after a fixed prefix.
        assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());

        // A queued result is used for one call only. Success code 0 shows a fixed text without the
        // message.
        sdk.nextPay(new SdkPayResult(0, ""));
        bridge.channelPay(json);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        info = sdk.lastPropsInfo;
        // A payload missing most fields must not reach the SDK: lastPropsInfo stays the object
        // from the call before.
        bridge.channelPay("{propsId:'p2',propsName:'元宝'}");
        assertSame(info, sdk.lastPropsInfo);
    }

    @Test
    public void reportRoleInfoHandsRoleToSdk() {
        create();
        MainActivity.JavaScriptInterface bridge = (MainActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("androidObject");
        // The page sends level, which must land in the leval field; every other key matches a
        // field name.
        bridge.reportRoleInfo("{roleId:'r1',roleName:'战士',level:'30',balance:'88',roleCombat:'9000',vipLevel:'3',"
                + "zoneId:'z1',zoneName:'一区',guildName:'龙门',submitType:'2'}");
        RolesInfo info = sdk.lastRolesInfo;
        assertEquals(Arrays.asList("r1", "战士", "30", "88", "9000", "3", "z1", "一区", "龙门", "2"),
                Arrays.asList(info.getRoleId(), info.getRoleName(), info.getLeval(), info.getBalance(),
                        info.getRoleCombat(), info.getVipLevel(), info.getZoneId(), info.getZoneName(),
                        info.getGuildName(), info.getSubmitType()));
    }

    @Test
    public void backKeyAsksBeforeExit() {
        create();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true consumes the key, so the activity does not finish on its own before the
        // dialog is answered.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle());
        assertEquals("确定要退出吗", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Confirming both kills the process and finishes the activity. ShadowProcess only records
        // the kill, so the test JVM keeps running.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchAccountShowsBackgroundAndSignsInAgain() throws Exception {
        create();
        String first = awaitPage(null);
        // Marks the first page finished so the background image is hidden; the account switch must
        // show it again.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, first);
        // Re-snapshots the count so that awaitPage waits for the reply to the second login, not
        // the first.
        asked = GamePortal.answered.get();
        // Logout result 0 is taken as success and starts a new login. Its new user id must appear
        // in the reloaded page URL.
        sdk.switchAccount(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bg_image).getVisibility());
        assertEquals("https://game.portal.example/game/index.html?user_id=" + sdk.userId, awaitPage(first));

        // A non-zero logout result is treated as a failed logout.
        sdk.switchAccount(1);
        assertEquals("注销登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinkLoadsOnlyOnGamePageOrigin() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.portal.example/game/hall"));
        sdk.nextLogin(new SdkLoginResult(3, "网络异常", null, null, null, null));
        create();
        // With the login failed, no page exists yet, so the link is not loaded. The intent is
        // still passed to the SDK's handleIntent.
        controller.newIntent(link);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertSame(link, sdk.lastIntent);

        create();
        String home = awaitPage(null);
        // A link on another host is ignored, and the current page stays.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/game/hall")));
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
        // A link on the game page's host replaces the current page with the link's own URL.
        controller.newIntent(link);
        assertEquals(link.getDataString(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void destroyDetachesAndDestroysWebView() {
        create();
        controller.pause().stop().destroy();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
