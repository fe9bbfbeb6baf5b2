package com.norteno.wsdyx.legend;

import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.GamePortal;

/**
 * The start, not a test (surefire's default run leaves it out): MainActivity in Robolectric, its
 * host here, with the stand-ins from stubs/, signed in through the portal stand-in. Prints the
 * game page it loaded. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GamePortal.start();
        int asked = GamePortal.answered.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.mWebview);
        String url = MainActivityTest.awaitPage(webView, null, asked);
        System.out.println("MainActivity 已启动, 游戏页面: " + url);
        assertNotNull(url);
    }
}
