/*
 * Handles navigation and certificate errors for a MyWebView, and holds helpers that check cached
 * H5 files against expected MD5 digests. Http, https and file URLs are reloaded into the same
 * view, and every other URL is consumed without loading. Cached files sit under the app's internal
 * files directory, keyed by the URL text from "www" through the page or script extension.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.File;

public class TkWebViewClient extends WebViewClient
{
    private String mH5FilesSavePath;
    MyWebView mWebView;

    public TkWebViewClient(Context context ,MyWebView webView) {
        mH5FilesSavePath = context.getFilesDir().getPath();
        mWebView = webView;
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))
        {
            view.loadUrl(url);
        }

        // Returning true tells WebView the app handled the URL, so other schemes such as tel: are
        // dropped.
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Cancelling aborts the load on any certificate error instead of proceeding.
        handler.cancel();
    }

    // api < 21
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
        }
        return super.shouldInterceptRequest(view, url);
    }

    // for api >= 21
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns false only for an html, htm or js URL containing "www" whose cached copy fails the
     * MD5 check; any other URL passes.
     */
    private boolean checkH5File(String url)
    {
        if ((url.contains(".html") || url.contains(".htm") || url.contains(".js")) && url.contains("www")) {
            String key;
            int start = url.indexOf("www");
            int end = url.length();
            if (url.contains(".html")) {
                end = url.indexOf(".html")+".html".length();
            } else if (url.contains(".htm")) {
                end = url.indexOf(".htm")+".htm".length();
            } else if (url.contains(".js")) {
                end = url.indexOf(".js")+".js".length();
            }

            key = url.substring(start, end);
            if (!checkH5FileMd5(key)) {
                return false;
            }
        }
        return true;

    }

    /**
     * True only when the file exists and its non-empty MD5 equals WebViewManager's entry for the
     * same key; a missing file or entry gives false.
     */
    private boolean checkH5FileMd5(String filePath) {
        File h5File = new File(mH5FilesSavePath + File.separator + filePath);
        String md5Value = (String) WebViewManager.getInstance().getMd5Map().get(filePath);
        String localMd5;

        if (h5File.exists()) {
            localMd5 = EncryptUtil.encryptToMD5(h5File);
            Log.d("h5 url = " + filePath
                    + " md5Value = " + md5Value + " localMd5 = " + localMd5);
            if (!TextUtils.isEmpty(localMd5) && localMd5.equals(md5Value)) {
                return true;
            }
        }
        return false;
    }

}
