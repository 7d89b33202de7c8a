/*
 * Creates a MyWebView as its view and wires its chrome client and title callback through
 * overridable hooks. While the view lives, it registers itself in ModuleManager under its page
 * name. URLs requested before the view exists are held and loaded in onViewCreated, and
 * onDestroyView unregisters the module and destroys the WebView. Messages reach the page directly
 * through sendMessageToH5, or through onMessageReceive when their target module equals the page
 * name.
 */
package com.android.thinkive.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebChromeClient;

/**
 * 承载一个 MyWebView 的 Fragment。视图存在期间以 returnWebViewName() 为名注册为模块，
 * 发给这个名字的消息经 callMessage 推给它的页面。
 */
public class BaseWebFragment extends Fragment implements IModule {
    /** 参数：模块名（returnWebViewName 的缺省值） */
    public static final String ARG_MODULE_NAME = "moduleName";

    /**
     * Non-null only from onCreateView to onDestroyView; loadUrl and sendMessageToH5 check it.
     */
    private MyWebView mWebView;
    /**
     * Only the latest URL requested before the view exists is kept.
     */
    private String mPendingUrl;
    /**
     * Set only when this fragment did the registering, so onDestroyView never unregisters a module
     * it did not add.
     */
    private String mRegisteredName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new MyWebView(getActivity());
        // Set before the view is returned, so subclasses such as BaseWebActivity.PageFragment get
        // progress from the first load.
        mWebView.setWebChromeClient(createWebChromeClient(mWebView));
        mWebView.setWebTitleListener(new MyWebView.WebTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                onWebTitle(title);
            }
        });
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = returnWebViewName();
        // 已以该名注册（如宿主注册的 H5FragmentModule）时不重复注册，视图销毁时也不注销
        if (!TextUtils.isEmpty(name) && ModuleManager.getInstance().getModule(name) != this) {
            ModuleManager.getInstance().registerModule(this, name);
            mRegisteredName = name;
        }
        // Cleared before loadUrl so the pending URL loads once; the view now exists, so loadUrl
        // goes straight to the WebView.
        if (mPendingUrl != null) {
            String url = mPendingUrl;
            mPendingUrl = null;
            loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // Checked against the registry again because another module may have taken the name since;
        // only an entry that still points here is removed.
        if (!TextUtils.isEmpty(mRegisteredName) && ModuleManager.getInstance().getModule(mRegisteredName) == this) {
            ModuleManager.getInstance().unRegisterModule(mRegisteredName);
        }
        mRegisteredName = null;
        if (mWebView != null) {
            // Destroyed and dropped so no WebView outlives the view; later loadUrl calls are held
            // as pending again.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * 子类可换成自己的 WebChromeClient
     */
    protected WebChromeClient createWebChromeClient(MyWebView webView) {
        return new TkWebChromeClient(getActivity(), webView);
    }

    /**
     * 页面标题变化，子类按需处理
     */
    protected void onWebTitle(String title) {
    }

    /**
     * 加载地址；视图还未创建时在创建后加载
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mWebView == null) {
            mPendingUrl = url;
        } else {
            mWebView.loadUrl(url);
        }
    }

    public MyWebView getWebView() {
        return mWebView;
    }

    public void sendMessageToH5(AppMessage message) {
        if (mWebView != null) {
            mWebView.sendMessageToH5(message);
        }
    }

    /**
     * 本页面注册的模块名，缺省取参数 moduleName；为空时不注册
     */
    public String returnWebViewName() {
        return getArguments() == null ? null : getArguments().getString(ARG_MODULE_NAME);
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        String name = returnWebViewName();
        // Replies {"error_no":"1","error_info":"","results":[]} when the target matches and null
        // otherwise; a missing or empty name never matches.
        if (!TextUtils.isEmpty(name) && name.equals(message.getTargetModule())) {
            sendMessageToH5(message);
            return MessageManager.getInstance().buildMessageReturn(1, null, null);
        }
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage message) {
    }
}
