package ren.yale.android.cachewebviewlib;

/**
 * 替身 (stand-in) for the page cache library, which no registry here serves: it only keeps the
 * page URL and user agent that it is given, for the page's later cached requests.
 */
public class WebViewCacheInterceptorInst {

    private static WebViewCacheInterceptorInst instance;
    private String url;
    private String userAgent;

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    public void loadUrl(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    public String getUrl() {
        return url;
    }
}
