/*
 * Hosts the plugin's H5 page in the base web fragment and adds a second JS object for status-bar
 * control, login info and logout. The page's calls arrive off the main thread. OpenJs checks or
 * parses their input, then posts the UI work to the main handler. There a WebStatusBarListener set
 * by the host receives colour and style changes. Page titles come in through onWebTitle and go to
 * the same listener.
 */
package com.jalvirex.account.v4.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.account.v4.android.message.OpenPluginModule;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户插件的 H5 页面，注册为模块 "open"；视图创建时注册插件的 600xx 功能模块 OpenPluginModule。
 * 除框架的 tkBridge 外，页面还可用 JS 对象 {@value #JS_NAME}：setStatusColor("#RRGGBB")、
 * setStatusStyle("1" 浅色 / 其他 深色)、getLoginInfo()（{"khh","token"}）、logout(参数 JSON，交给宿主代理)。
 */
public class OpenWebFragment extends BaseWebFragment {
    public static final String JS_NAME = "tkOpen";

    /**
     * 页面标题与状态栏变化的监听
     */
    public interface WebStatusBarListener {
        void onTitleChanged(String title);

        void onStatusColor(String color);

        void onStatusStyle(boolean isLightMode);
    }

    /**
     * JS interface methods are called on a WebView background thread, so listener calls are posted
     * through this handler to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebStatusBarListener mStatusBarListener;

    public void setStatusBarListener(WebStatusBarListener listener) {
        mStatusBarListener = listener;
    }

    @Override
    public String returnWebViewName() {
        return BaseConstant.OPEN_MODEL_NAME;
    }

    @Override
    protected WebChromeClient createWebChromeClient(MyWebView webView) {
        return new OpenWebChromeClient(getActivity(), webView);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Added before the base setup and before loadUrl so the object is already injected when
        // the first page loads.
        getWebView().addJavascriptInterface(new OpenJs(), JS_NAME);
        super.onViewCreated(view, savedInstanceState);
        // Registered with the application context each time the view is created; handlers still
        // get the current Activity when one exists.
        ModuleManager.getInstance().registerModule(new OpenPluginModule(getActivity().getApplicationContext()), OpenPluginModule.MODULE_NAME);
        String url = getArguments() == null ? null : getArguments().getString(OpenMainActivity.EXTRA_URL);
        // Arguments with no URL, or an empty one, fall back to the "openUrl" system config value.
        if (TextUtils.isEmpty(url)) {
            url = ConfigManager.getInstance().getSystemConfigValue("openUrl");
        }
        loadUrl(url);
    }

    @Override
    protected void onWebTitle(String title) {
        if (mStatusBarListener != null) {
            mStatusBarListener.onTitleChanged(title);
        }
    }

    /**
     * 关闭插件页面（结束所在界面）
     */
    public void closeWebFragment() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, and closing then does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 页面可调用的插件接口，在 JS 线程被调用，界面变化转到主线程
     */
    public class OpenJs {
        @JavascriptInterface
        public void setStatusColor(final String color) {
            try {
                // Color.parseColor throws for null or unrecognised text, so such values are
                // dropped without notifying the listener.
                Color.parseColor(color);
            } catch (RuntimeException e) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStatusBarListener != null) {
                        mStatusBarListener.onStatusColor(color);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setStatusStyle(final String style) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStatusBarListener != null) {
                        // Only the exact string "1" selects light mode; null or any other value,
                        // including "01", gives dark.
                        mStatusBarListener.onStatusStyle("1".equals(style));
                    }
                }
            });
        }

        @JavascriptInterface
        public void logout(final String params) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject actionParams;
                    try {
                        // Null, empty or malformed params all become an empty JSON object, so the
                        // logout notice always receives an object.
                        actionParams = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
                    } catch (JSONException e) {
                        actionParams = new JSONObject();
                    }
                    TKOpenPluginManager._notifyLogout(getActivity(), actionParams);
                }
            });
        }

        @JavascriptInterface
        public String getLoginInfo() {
            // A new MemoryStorage still reads the process-wide static map, so values saved
            // anywhere else are visible here.
            MemoryStorage storage = new MemoryStorage();
            JSONObject info = new JSONObject();
            try {
                // org.json's put removes the key for a null value, so an unsaved entry is missing
                // from the result; with only khh saved, the page gets a one-key object.
                info.put(TKOpenPluginManager.KEY_KHH, storage.loadData(TKOpenPluginManager.KEY_KHH));
                info.put(TKOpenPluginManager.KEY_TOKEN, storage.loadData(TKOpenPluginManager.KEY_TOKEN));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info.toString();
        }
    }
}
