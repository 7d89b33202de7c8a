/*
 * Turns a WebView into a two-way bridge. A page call reaches handlePageCall through the injected
 * JsBridge and becomes an AppMessage that carries this view. It then runs through MessageManager
 * on the main thread, and the reply string goes back to the waiting JS thread. Native code pushes
 * messages to the page with sendMessageToH5, which evaluates callMessage on the main thread.
 * LoadStateClient tracks mLoadComplete, and TkWebChromeClient reads the title listener stored
 * here.
 */
package com.android.thinkive.framework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 框架 H5 容器：页面通过 JS 接口 {@value #JS_INTERFACE_NAME}.sendMessage(json) 按 funcNo 调用原生功能，
 * 原生通过页面的 callMessage(json) 把消息推给页面。
 */
public class MyWebView extends com.tencent.smtt.sdk.WebView {
    /** 页面调用原生时使用的 JS 对象名 */
    public static final String JS_INTERFACE_NAME = "tkBridge";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Declared volatile because WebViewClient callbacks write it while other threads may read it.
     */
    private volatile boolean mLoadComplete;
    private WebTitleListener mWebTitleListener;

    /** 页面标题回调，由 TkWebChromeClient 触发 */
    public interface WebTitleListener {
        void onReceivedTitle(String title);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new LoadStateClient());
        addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
    }

    /**
     * 当前页面是否已加载完成
     */
    public boolean isLoadComplete() {
        return mLoadComplete;
    }

    public void setWebTitleListener(WebTitleListener listener) {
        mWebTitleListener = listener;
    }

    public WebTitleListener getWebTitleListener() {
        return mWebTitleListener;
    }

    /**
     * 把消息推给页面：内容加上 funcNo（及 flowNo）后执行页面的 callMessage(...)，可在任意线程调用
     */
    public void sendMessageToH5(AppMessage message) {
        final JSONObject data;
        try {
            // Re-parsing the content's text gives a separate object, so adding funcNo and flowNo
            // leaves the message's own content untouched; null content sends only those fields.
            data = message.getContent() == null ? new JSONObject() : new JSONObject(message.getContent().toString());
            data.put("funcNo", message.getMsgId());
            // Example: msgId 60050 with content {"a":1} and flowNo 0 evaluates
            // callMessage({"a":1,"funcNo":60050}); with flowNo 7 the object also carries
            // "flowNo":7.
            if (message.getFlowNo() > 0) {
                data.put("flowNo", message.getFlowNo());
            }
        } catch (JSONException e) {
            Log.e("消息内容无法发送给H5", e);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("callMessage(" + data.toString() + ")", null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Running inline when already on the main thread matters for handlePageCall, because a
        // posted task would wait behind the blocked caller and task.get would never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * 页面调用原生的入口：参数 {"funcNo":…, "flowNo":…, 其余为功能参数}，同步返回功能的应答 JSON
     */
    String handlePageCall(String param) {
        JSONObject content;
        try {
            content = new JSONObject(param);
        } catch (JSONException | NullPointerException e) {
            return MessageManager.getInstance().buildMessageReturn(-1, "参数不是JSON: " + param, null);
        }
        // optInt also accepts a numeric string, so "funcNo":"60007" works; a missing, non-numeric
        // or zero value falls to the error reply.
        int funcNo = content.optInt("funcNo", -1);
        if (funcNo <= 0) {
            return MessageManager.getInstance().buildMessageReturn(-1, "缺少功能号funcNo", null);
        }
        final AppMessage message = new AppMessage(funcNo, content);
        // The handler receives the full content with funcNo and flowNo still in it; flowNo
        // defaults to 0 when absent.
        message.setFlowNo(content.optLong("flowNo", 0));
        message.setWebView(this);
        // 功能在主线程执行（多数要操作界面），JS 线程等待其应答
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return MessageManager.getInstance().sendMessage(message);
            }
        });
        runOnMain(task);
        try {
            return task.get();
        } catch (Exception e) {
            Log.e("页面调用 " + funcNo + " 失败", e);
            // For a handler failure, getCause is the exception that sendMessage threw, so its text
            // becomes the error info.
            return MessageManager.getInstance().buildMessageReturn(-1, String.valueOf(e.getCause()), null);
        }
    }

    /**
     * 注入页面的 JS 对象
     */
    public class JsBridge {
        @JavascriptInterface
        public String sendMessage(String param) {
            // JS interface methods run on a WebView background thread, not the main thread, which
            // is why handlePageCall hands the work to runOnMain.
            return handlePageCall(param);
        }
    }

    /**
     * 记录页面加载状态的 WebViewClient
     */
    private static class LoadStateClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Because the client is static, it reaches the view's state through the callback
            // argument; each new navigation clears the flag until onPageFinished sets it again.
            if (view instanceof MyWebView) {
                ((MyWebView) view).mLoadComplete = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view instanceof MyWebView) {
                ((MyWebView) view).mLoadComplete = true;
            }
        }
    }
}
