/*
 * Thread-safe singleton map from server host to cookie string, read by HttpService when it builds
 * a request.
 */
package com.android.thinkive.framework.network;

import android.net.Uri;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络服务：按服务器主机保存原生请求要带的 cookie
 */
public class NetWorkService {
    private static NetWorkService sInstance;
    private final ConcurrentHashMap<String, String> mCookies = new ConcurrentHashMap<String, String>();

    public static synchronized NetWorkService getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkService();
        }
        return sInstance;
    }

    public void setCookie(String url, String cookie) {
        if (cookie == null) {
            // A null cookie removes the entry, because ConcurrentHashMap rejects null values.
            mCookies.remove(key(url));
        } else {
            mCookies.put(key(url), cookie);
        }
    }

    /**
     * 发往 url 的请求应带的 cookie，没有时为 null
     */
    public String getCookie(String url) {
        return mCookies.get(key(url));
    }

    private static String key(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }
}
