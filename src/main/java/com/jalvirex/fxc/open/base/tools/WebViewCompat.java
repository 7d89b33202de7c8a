/*
 * Static helpers around the platform WebView: they switch remote debugging of web contents on or
 * off, and they push the shared CookieManager's cookies to persistent storage.
 */
package com.jalvirex.fxc.open.base.tools;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * WebView 兼容工具
 */
public class WebViewCompat {

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * 把 WebView 中该地址的 cookie 同步写入持久存储，原生请求随后可带上同一会话
     */
    public static void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // flush() writes the cookies held in memory to storage, after cookie acceptance is
        // switched on.
        cookieManager.flush();
    }
}
