/*
 * Full-screen host that places an already registered fragment module into a plain container. Back
 * presses walk the page's history before they close the screen.
 */
package com.android.thinkive.framework.module;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.android.jalvirex.framework.R;
import com.android.thinkive.framework.view.MyWebView;

/**
 * 显示以 moduleName（intent 参数）注册的 H5FragmentModule，由该模块收到模块消息时打开。
 * 没有这样的模块（或它已在别处显示）时直接关闭。
 */
public class H5ModuleActivity extends FragmentActivity {
    private H5FragmentModule module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.tk_framework_web_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the module fragment, so it is
        // only looked up, not added again.
        if (savedInstanceState != null) {
            module = (H5FragmentModule) getSupportFragmentManager().findFragmentById(R.id.tk_framework_web_container);
            return;
        }
        IModule registered = ModuleManager.getInstance().getModule(getIntent().getStringExtra("moduleName"));
        // A null name finds nothing. A fragment instance can be added only once, so one already
        // added elsewhere also ends this screen.
        if (!(registered instanceof H5FragmentModule) || ((H5FragmentModule) registered).isAdded()) {
            finish();
            return;
        }
        module = (H5FragmentModule) registered;
        getSupportFragmentManager().beginTransaction().add(R.id.tk_framework_web_container, module).commitNow();
    }

    @Override
    public void onBackPressed() {
        MyWebView webView = module == null ? null : module.getWebView();
        // Back goes through the page history first; the activity closes only when the WebView is
        // missing or has no history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
