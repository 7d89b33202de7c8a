package com.syvitix.Control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleInterface;

import org.json.JSONObject;

/**
 * The trade pages' web view. A page calls native functions through the JavaScript object
 * "tdxAndroid": tdxAndroid.tdxWebCall(funcName, jsonParam, callback). The call is handled on the
 * main thread: first by the owner's listener; what it answers "#NoProcess#" goes to the app's
 * modules (tdxAppFuncs.tdxFuncCall), whose answer reaches the page as callback(answer).
 */
public class tdxWebView extends WebView {
    public static final String BRIDGE_NAME = "tdxAndroid";
    public static final String PROCESSED = "#ProcessED#";

    /** The owner's handling of a page call: an answer for the page, PROCESSED, or tdxAppFuncs.NOPROCESS. */
    public interface tdxWebCallListener {
        String onTdxWebCall(String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModuleInterface.tdxModeuleWebCallListener l);
    }

    private tdxWebCallListener mWebCallListener;
    private final String mPageID = String.valueOf(System.identityHashCode(this));

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public tdxWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // the trade pages are the user's files (file:///<user path>/webApp/...)
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void SetTdxWebCallListener(tdxWebCallListener l) {
        mWebCallListener = l;
    }

    /** A page call, on the main thread. */
    public void OnTdxWebCall(String szFuncName, String szParam, final String szCallBack) {
        String szRet = tdxAppFuncs.NOPROCESS;
        if (mWebCallListener != null) {
            szRet = mWebCallListener.onTdxWebCall(szFuncName, szParam, szCallBack, mPageID, null);
        }
        if (tdxAppFuncs.NOPROCESS.equals(szRet)) {
            tdxAppFuncs.getInstance().tdxFuncCall(szCallBack, szFuncName, szParam, new tdxWebViewCtroller.tdxWebCallListener() {
                @Override
                public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {
                    if (nErrFlag == 0) {
                        CallBackPage(szCallBack, tdxResult);
                    }
                }
            });
        } else if (szRet != null && !PROCESSED.equals(szRet)) {
            CallBackPage(szCallBack, szRet);
        }
    }

    /** Runs the page's callback function with the answer as its string argument. */
    public void CallBackPage(String szCallBack, String szResult) {
        if (!TextUtils.isEmpty(szCallBack)) {
            evaluateJavascript(szCallBack + "(" + JSONObject.quote(szResult == null ? "" : szResult) + ")", null);
        }
    }

    /** The object pages see as window.tdxAndroid (called on the browser's thread). */
    public class Bridge {
        @JavascriptInterface
        public void tdxWebCall(final String szFuncName, final String szParam, final String szCallBack) {
            post(new Runnable() {
                @Override
                public void run() {
                    OnTdxWebCall(szFuncName, szParam, szCallBack);
                }
            });
        }
    }
}
