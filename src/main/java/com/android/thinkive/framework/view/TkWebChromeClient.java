/*
 * Passes page titles from the WebView callback to whatever title listener the given MyWebView
 * holds at that moment.
 */
package com.android.thinkive.framework.view;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 框架 H5 容器的 WebChromeClient：把页面标题交给 MyWebView 的标题监听
 */
public class TkWebChromeClient extends WebChromeClient {
    protected final Context mContext;
    private final MyWebView mWebView;

    public TkWebChromeClient(Context context, MyWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The listener is looked up for every title, so one set after construction still gets it,
        // and a missing listener is simply skipped.
        MyWebView.WebTitleListener listener = mWebView.getWebTitleListener();
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }
}
