/*
 * Web chrome client for the account web view. It adds nothing to TkWebChromeClient and only passes
 * the context and web view to the parent.
 */
package com.jalvirex.account.v4.android.ui;

import android.content.Context;

import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebChromeClient;

public class OpenWebChromeClient extends TkWebChromeClient {


    /**
     *
     * @param context 上下文
     * @param webView WebView
     */
    public OpenWebChromeClient(Context context, MyWebView webView) {
        super(context,webView);
    }

}
