/*
 * Hosts a single web page whose URL, title, colors and toolbar options all arrive as string extras
 * on the launching Intent. onCreate reads the extras, configures the base web activity, builds an
 * optional title bar and loads the page, or closes at once when no URL is given. While resumed,
 * the activity is registered with the module manager under the passed module name, so messages
 * 50114 and 70008 can close it. Back presses go through the web view's history or are handed to
 * the page as message 50107. On destroy the web view's cache and history are cleared before it is
 * destroyed.
 */
package com.android.jalvirex.framework.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a module itself, which is why it implements the message callbacks and registers in
 * onResume.
 */
public class JalvirexWebActivity extends BaseWebActivity implements IModule {
    /**
     * Key used both to register and to unregister this activity with the module manager, so both
     * calls must see the same value.
     */
    private String moduleName;
    private String url;
    private String title;
    //分享参数携带
    private String shareExtParam;
    /**
     * True only for the exact extra "1"; null, "0" or "true" all give false.
     */
    private boolean isShowShareBtn;
    private String statusColor;
    private String titleColor;
    /**
     * Raw extra string, not a flag: null, empty or "0" turns the load progress bar on, and any
     * other value, such as "1", turns it off.
     */
    private String openLoadBar;

    @Override
    protected boolean enableStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setter up to setLoadProgressBarEnable runs before super.onCreate, and the page
        // loads only after super.onCreate and showTitle; new options belong in the same place.
        setDisableWebViewCache(true);
        Intent intent = getIntent();
        if (intent != null) {
            moduleName = intent.getStringExtra("moduleName");
            url = intent.getStringExtra("url");
            statusColor = intent.getStringExtra("statusColor");
            title = intent.getStringExtra("title");
            titleColor = intent.getStringExtra("titleColor");
            openLoadBar = intent.getStringExtra("openLoadBar");

            setRootBgColor(intent.getStringExtra("bgColor"));

            //是否显示分享按钮
            String isShowShareBtnStr = intent.getStringExtra("isShowShareBtn");
            shareExtParam = intent.getStringExtra("shareExtParam");
            isShowShareBtn = TextUtils.equals("1", isShowShareBtnStr);

            //是否支持下拉刷新
            String isSupportPullDown=intent.getStringExtra("isSupportPullDownRefresh");
            // As with the share flag, only "1" enables pull-down refresh.
            setSupportWebPullrefresh(TextUtils.equals("1",isSupportPullDown));
        }

        //设置沉浸式颜色
        setStatusBarColor(statusColor);
        // Worked cases: openLoadBar null gives enabled, "0" gives enabled, "1" gives disabled.
        setLoadProgressBarEnable(TextUtils.isEmpty(openLoadBar) || TextUtils.equals("0", openLoadBar));
        super.onCreate(savedInstanceState);

        showTitle();

        // With a missing or empty url, nothing is loaded and the activity finishes right away.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else {
            finish();
        }
    }

    /**
     * 显示标题栏
     */
    private void showTitle() {
        // The custom title bar is built only when a title was passed; without one there are no
        // back, close or share buttons.
        if (!TextUtils.isEmpty(title)) {
            View view = LayoutInflater.from(JalvirexWebActivity.this).inflate(R.layout.tk_framework_common_web_layout, null);
            setTitleBar(view);
            //add bgColor
            RelativeLayout titleBarLayout = view.findViewById(R.id.rl_web_title);
            // Color.parseColor expects a form such as "#FF3366" and throws
            // IllegalArgumentException on an unparseable string, which here would abort onCreate.
            if (!TextUtils.isEmpty(statusColor))
                titleBarLayout.setBackgroundColor(Color.parseColor(statusColor));

            //是否显示分享按钮
            if (isShowShareBtn) {
                ImageView ivShareView = view.findViewById(R.id.iv_share);
                ivShareView.setVisibility(View.VISIBLE);
                ivShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //向平台申请创建一个分享弹窗
                        JSONObject sendParam = new JSONObject();
                        try {
                            // A JSONException is only printed, so the 50230 call below still goes
                            // out with whatever fields were already put.
                            sendParam.put("funcNo", "50230");
                            sendParam.put("title", title);
                            sendParam.put("content", shareExtParam);
                            sendParam.put("link", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The share request carries the page title, the share extra as content and
                        // the loaded URL as link.
                        TkPluginMsgHelper.getInstance().initTargetModule("").call(50230, sendParam);
                    }
                });
            }

            //设置标题
            TextView titleTextView = view.findViewById(R.id.tv_title_common_web);
            if (!TextUtils.isEmpty(titleColor))
                titleTextView.setTextColor(Color.parseColor(titleColor));
            ImageView imageView = view.findViewById(R.id.but_back_common_web);
            // The back arrow goes through onBackPressed so it follows the web history logic,
            // whereas the close icon finishes directly.
            imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JalvirexWebActivity.this.onBackPressed();
                }
            });

            ImageView finishView = view.findViewById(R.id.but_finsh_web);
            finishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JalvirexWebActivity.this.finish();
                }
            });

            titleTextView.setText(title);
        }

    }


    @Override
    public String returnWebViewName() {
        return "JalvirexWebActivity";
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Only when the app's package name contains this substring does closing this page send
        // 50108 with flag "1".
        if (AppUtil.getPackageName(this).contains("com.jalvirex.android.invest_ha")) {
            showMainNavigationBar();
        }

        super.onDestroy();
        // Cleanup runs after super.onDestroy: clearCache(true) also drops disk-cached files, then
        // history is cleared and the web view destroyed, after which it must not be used.
        WebView webView = getWebView();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * 恢复底部导航栏的显示
     */
    private void showMainNavigationBar() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcNo", "50108");
            jsonObject.put("flag", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TkPluginMsgHelper.getInstance().initTargetModule("").call(50108, jsonObject);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so module messages reach this activity
        // only while it is in the foreground.
        ModuleManager.getInstance().registerModule(this, moduleName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModuleManager.getInstance().unRegisterModule(moduleName);
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // Each branch uses runOnUiThread so the web view check and finish run on the UI thread
        // whatever thread delivers the message; the method always returns null.
        int msgId = appMessage.getMsgId();
        Log.d("home module message = " + appMessage.getContent());

        switch (msgId) {
            case 50114:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 50114 closes this screen only when the message came from this activity's
                        // own web view; messages from other web views are ignored.
                        if (appMessage.getWebView() != null && appMessage.getWebView() == getWebView()) {
                            finish();
                        }
                    }
                });
                break;
            // 70008 closes the screen unconditionally.
            case 70008:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
        }
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {
    }


    @Override
    public void onBackPressed() {
        // A null web view or one that is not a MyWebView falls through to the default back
        // handling at the end.
        if (getWebView() != null && getWebView() instanceof MyWebView) {
            MyWebView webView = getWebView();
            // No history left means default back behaviour, which closes the activity.
            if (!webView.canGoBack()) {
                super.onBackPressed();
                return;
            } else {
                // Once the page has finished loading, history is not touched here; an empty
                // message 50107 is sent to the page so its script decides what back does.
                if (webView.isLoadComplete()) {
                    JSONObject jsonObject = new JSONObject();
                    AppMessage appMessage = new AppMessage(50107, jsonObject);
                    sendMessageToH5(appMessage);
                    return;
                } else if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                } else {
                    finish();
                }
            }
        }
        super.onBackPressed();
    }
}
