/*
 * Builds a vertical screen of title container, thin progress bar and web container, then puts a
 * PageFragment into that container and forwards page calls to it. Background, pull-to-refresh and
 * status-bar color are read only while onCreate builds the layout. The progress-bar and cache
 * flags are read later, when a URL is loaded and when the fragment's view is created. Load
 * progress flows from the fragment's WebChromeClient back into onLoadProgress, which drives the
 * bar and ends a pull-to-refresh. loadUrl and sendMessageToH5 depend on onCreate having created
 * pageFragment.
 */
package com.android.jalvirex.framework.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.jalvirex.framework.R;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebChromeClient;

/**
 * H5 容器页面的基类：标题栏容器、加载进度条、可选的下拉刷新，页面本身由一个 BaseWebFragment 承载
 * （网页、loadUrl、sendMessageToH5，以及以 returnWebViewName() 为名注册模块）。
 * 各 set 方法在 super.onCreate 之前调用，onCreate 时生效。
 */
public abstract class BaseWebActivity extends FragmentActivity {
    /**
     * Read in PageFragment.onViewCreated; when true, the WebView is switched to LOAD_NO_CACHE
     * before its first load.
     */
    private boolean disableWebViewCache;
    private String rootBgColor;
    private boolean supportWebPullrefresh;
    private String statusBarColor;
    private boolean loadProgressBarEnable;

    /**
     * setTitleBar removes all its children before adding one, so it holds at most one title view;
     * it is null until onCreate runs.
     */
    private FrameLayout titleContainer;
    private ProgressBar loadProgressBar;
    /**
     * Created only when pull-to-refresh is on and null otherwise, which onLoadProgress checks.
     */
    private SwipeRefreshLayout refreshLayout;
    private PageFragment pageFragment;

    /**
     * 页面注册的模块名
     */
    public abstract String returnWebViewName();

    /**
     * 是否按 setStatusBarColor 给的颜色着色状态栏
     */
    protected boolean enableStatusBarColor() {
        return false;
    }

    public void setDisableWebViewCache(boolean disable) {
        disableWebViewCache = disable;
    }

    /**
     * 页面底色，如 "#FFFFFF"；为空时不设
     */
    public void setRootBgColor(String color) {
        rootBgColor = color;
    }

    public void setSupportWebPullrefresh(boolean support) {
        supportWebPullrefresh = support;
    }

    public void setStatusBarColor(String color) {
        statusBarColor = color;
    }

    public void setLoadProgressBarEnable(boolean enable) {
        loadProgressBarEnable = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(rootBgColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without the leading '#'.
            root.setBackgroundColor(Color.parseColor(rootBgColor));
        }
        titleContainer = new FrameLayout(this);
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Horizontal style, so setProgress shows a filling bar on the 0 to 100 scale set below; it
        // stays hidden until loadUrl shows it.
        loadProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        loadProgressBar.setId(R.id.tk_framework_web_load_bar);
        loadProgressBar.setMax(100);
        loadProgressBar.setVisibility(View.GONE);
        root.addView(loadProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
        ViewGroup webContainer;
        if (supportWebPullrefresh) {
            refreshLayout = new SwipeRefreshLayout(this);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When reload's progress reaches 100, onLoadProgress stops the spinner. With
                    // no WebView no progress will arrive, so the spinner is stopped here.
                    if (getWebView() != null) {
                        getWebView().reload();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            webContainer = refreshLayout;
        } else {
            webContainer = new FrameLayout(this);
        }
        // The fixed id lets the fragment manager place PageFragment here and find it again after
        // the activity is recreated.
        webContainer.setId(R.id.tk_framework_web_container);
        // Height 0 with weight 1 gives the web container all the space left under the title and
        // bar.
        root.addView(webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Needs both the subclass hook and a non-empty color; the string is parsed by the same
        // parseColor rules as the background.
        if (enableStatusBarColor() && !TextUtils.isEmpty(statusBarColor)) {
            paintStatusBar(Color.parseColor(statusBarColor));
        }

        // After recreation the fragment manager restores the earlier PageFragment in the
        // container, so a new one carrying the module name argument is made only when none is
        // found.
        pageFragment = (PageFragment) getSupportFragmentManager().findFragmentById(R.id.tk_framework_web_container);
        if (pageFragment == null) {
            pageFragment = new PageFragment();
            Bundle args = new Bundle();
            args.putString(BaseWebFragment.ARG_MODULE_NAME, returnWebViewName());
            pageFragment.setArguments(args);
            // commitNow adds the fragment before onCreate returns, so pageFragment exists when
            // subclasses call loadUrl. A URL given before its view exists is held by
            // BaseWebFragment until onViewCreated.
            getSupportFragmentManager().beginTransaction().add(R.id.tk_framework_web_container, pageFragment).commitNow();
        }
    }

    /**
     * Package-private so BaseWebActivityNew can reuse it. Window.setStatusBarColor exists from API
     * 21, so older devices keep their default color.
     */
    void paintStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 放入标题栏（替换已有的）
     */
    public void setTitleBar(View titleBar) {
        titleContainer.removeAllViews();
        titleContainer.addView(titleBar);
    }

    public void loadUrl(String url) {
        // The bar is reset and shown only for a non-empty URL, matching BaseWebFragment.loadUrl,
        // which ignores empty ones.
        if (loadProgressBarEnable && !TextUtils.isEmpty(url)) {
            loadProgressBar.setProgress(0);
            loadProgressBar.setVisibility(View.VISIBLE);
        }
        pageFragment.loadUrl(url);
    }

    /**
     * 页面的 MyWebView；视图未创建或已销毁时为 null
     */
    public MyWebView getWebView() {
        // Null before onCreate has made the fragment, and outside the lifetime of the fragment's
        // view.
        return pageFragment == null ? null : pageFragment.getWebView();
    }

    public void sendMessageToH5(AppMessage message) {
        pageFragment.sendMessageToH5(message);
    }

    /**
     * Example: progress 40 sets the bar to 40 and keeps it visible; 100 hides it and ends a
     * running refresh. The refresh is ended even when the bar is disabled.
     */
    void onLoadProgress(int progress) {
        if (loadProgressBarEnable) {
            loadProgressBar.setProgress(progress);
            loadProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
        if (refreshLayout != null && progress >= 100) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 承载页面的 Fragment：按宿主设置关闭缓存，并把加载进度交给宿主
     */
    public static class PageFragment extends BaseWebFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The host must be a BaseWebActivity for this cast. The cache mode is set before
            // super.onViewCreated because super may load a pending URL at once.
            if (((BaseWebActivity) getActivity()).disableWebViewCache) {
                getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        protected WebChromeClient createWebChromeClient(MyWebView webView) {
            return new TkWebChromeClient(getActivity(), webView) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress reaches the host only when the client's context is a
                    // BaseWebActivity; with any other context the bar and refresh state are never
                    // updated.
                    if (mContext instanceof BaseWebActivity) {
                        ((BaseWebActivity) mContext).onLoadProgress(newProgress);
                    }
                }
            };
        }
    }
}
