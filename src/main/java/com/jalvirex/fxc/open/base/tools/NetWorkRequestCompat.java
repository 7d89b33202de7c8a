package com.jalvirex.fxc.open.base.tools;

import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;

/**
 * 原生网络请求与 H5 会话的衔接：按 H5 消息里的服务地址准备原生请求
 */
public class NetWorkRequestCompat {

    /**
     * 消息带服务地址 url 时，把 WebView 的 cookie 同步下来，原生页面随后对该地址的请求带上 H5 的会话
     */
    public static void initFromH5Message(AppMessage message) {
        if (message == null || message.getContent() == null) {
            return;
        }
        String url = message.getContent().optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewCompat.syncCookie(JalvirexInitializer.getInstance().getContext(), url);
    }
}
