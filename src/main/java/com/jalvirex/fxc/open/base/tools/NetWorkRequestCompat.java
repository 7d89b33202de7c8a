/*
 * Connects native requests to the WebView session. It reads the server URL from an H5 message and
 * copies the WebView's cookies for it into NetWorkService.
 */
package com.jalvirex.fxc.open.base.tools;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;

/**
 * 原生网络请求与 H5 会话的衔接：按 H5 消息里的服务地址准备原生请求
 */
public class NetWorkRequestCompat {

    /**
     * 消息带服务地址 url 时记为当前服务地址（serverUrl，主界面回到前台时据此再同步），
     * 并把 WebView 中该地址的 cookie 交给 NetWorkService，原生请求带上 H5 的会话
     */
    public static void initFromH5Message(AppMessage message) {
        // Nothing is saved or copied when the message has no content or no url.
        if (message == null || message.getContent() == null) {
            return;
        }
        String url = message.getContent().optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The url is stored even when the WebView holds no cookie for it.
        new MemoryStorage().saveData("serverUrl", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            NetWorkService.getInstance().setCookie(url, cookie);
        }
    }
}
