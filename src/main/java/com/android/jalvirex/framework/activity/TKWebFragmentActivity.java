/*
 * Shows a web page in an activity that is configured entirely from Intent string extras. onCreate
 * reads the URL, title and colour options before it calls the parent onCreate. It then inflates a
 * title bar if a title was given, and loads the URL. While resumed, the activity is registered
 * with ModuleManager under the moduleName extra, so messages 50114 and 70008 can close it. Back
 * presses go through the web view's history or are sent to the page, and onDestroy clears and
 * destroys the web view.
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
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TKWebFragmentActivity extends BaseWebActivityNew implements IModule {

    private String moduleName;
    private RelativeLayout titleBarLayout;
    private View bottomDiv;
    private String title;
    private String titleBgColor;
    private String titleColor;
    private String openLoadBar;
    private String shareExtParam;
    private boolean isShowShareBtn;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisableWebViewCache(true);
        Intent intent = getIntent();
        // With no Intent every field stays null or false, so no title bar is shown and no URL is
        // loaded.
        if(intent != null){
            moduleName = intent.getStringExtra("moduleName");
            url = intent.getStringExtra("url");
            titleBgColor = intent.getStringExtra("statusColor");
            title = intent.getStringExtra("title");
            titleColor = intent.getStringExtra("titleColor");
            openLoadBar = intent.getStringExtra("openLoadBar");
            setRootBgColor(intent.getStringExtra("bgColor"));
            String isShowShareBtnStr = intent.getStringExtra("isShowShareBtn");
            shareExtParam = intent.getStringExtra("shareExtParam");
            // Only the exact string "1" shows the share button; a missing extra or any other value
            // keeps it hidden.
            isShowShareBtn = "1".equals(isShowShareBtnStr);
        }
        // The progress bar is enabled only when openLoadBar is exactly "0". A missing extra gives
        // null, which disables it.
        setLoadProgressBarEnable("0".equals(openLoadBar));
        super.onCreate(savedInstanceState);

        showTitle();

        // A null or empty URL skips loading, leaving the web view blank.
        if(!TextUtils.isEmpty(url)){
            loadUrl(url);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    private void showTitle(){
        // Without a title no bar is inflated. titleBarLayout and bottomDiv then stay null, so
        // setTitleBarColor and setBottomLineColor do nothing.
        if(!TextUtils.isEmpty(title)){
            View titleView = LayoutInflater.from(this).inflate(R.layout.tk_framework_common_web_layout, null);
            setTitleBar(titleView);
            bottomDiv = titleView.findViewById(R.id.tk_framework_webtitle_bottom_div);
            titleBarLayout = (RelativeLayout) titleView.findViewById(R.id.rl_web_title);

            if(!TextUtils.isEmpty(titleBgColor)){
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else, such as "#12". A bad statusColor
                // extra therefore fails here.
                setTitleBarColor(Color.parseColor(titleBgColor));
            } else {
                // A return of -1 means no default colour; any other value is used as a colour
                // resource id.
                if(initStatusBarColor() != -1){
                    setTitleBarColor(getResources().getColor(initStatusBarColor()));
                }
            }
            if(isShowShareBtn){
                ImageView ivShareView = (ImageView) titleView.findViewById(R.id.iv_share);
                ivShareView.setVisibility(View.VISIBLE);
                ivShareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title, shareExtParam and url fields are read when the button is
                        // clicked, not when the listener is created.
                        JSONObject content = new JSONObject();
                        try {
                            content.put("funcNo", "50230");
                            content.put("title", title);
                            content.put("content", shareExtParam);
                            content.put("link", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If a put fails, the exception is only printed, and the call still goes
                        // out with whatever keys were already added. The target module name passed
                        // here is an empty string.
                        TkPluginMsgHelper.getInstance().initTargetModule("").call(50230, content);
                    }
                });
            }

            TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title_common_web);
            if(!TextUtils.isEmpty(titleColor)){
                titleTextView.setTextColor(Color.parseColor(titleColor));
            }
            ImageView imageBackBtn = (ImageView) titleView.findViewById(R.id.but_back_common_web);
            imageBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon goes through onBackPressed, so it follows the web history and
                    // page rules. The close icon beside it finishes the activity at once.
                    onBackPressed();
                }
            });
            ImageView imageFinishBtn = (ImageView) titleView.findViewById(R.id.but_finsh_web);
            imageFinishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleTextView.setText(title);
        }
    }

    public void setTitleBarColor(int color){
        if(titleBarLayout != null)
            titleBarLayout.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color){
        if(bottomDiv != null)
            bottomDiv.setBackgroundColor(color);
    }

    @Override
    protected int initStatusBarColor() {
        return super.initStatusBarColor();
    }

    @Override
    public String returnWebViewName() {
        return "JalvirexWebActivityNew";
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is fetched after super.onDestroy and checked for null before its cache and
        // history are cleared and it is destroyed.
        WebView webView = getWebView();
        if (webView != null){
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only while the activity is in the foreground, so module messages
        // reach it only then. onPause removes it under the same moduleName.
        ModuleManager.getInstance().registerModule(this, moduleName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ModuleManager.getInstance().unRegisterModule(moduleName);
    }

    @Override
    public String onMessageReceive(final AppMessage appMessage) {
        // Both handled messages post finish() through runOnUiThread, and the method returns null
        // for every message id.
        int msgId = appMessage.getMsgId();
        Log.d("home module message = " + appMessage.getContent());

        switch (msgId) {
            case 50114:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 50114 closes this activity only when the message came from its own web
                        // view. 70008 further down closes it whatever the source.
                        if(appMessage.getWebView() != null && appMessage.getWebView() == getWebView()){
                            finish();
                        }
                    }
                });
                break;

            case 70008:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage moduleMessage) {

    }

    // Once the page has loaded, back is forwarded to H5 as an event instead of navigating
    @Override
    public void onBackPressed() {
        // If the web view is null or not a MyWebView, control drops to the final
        // super.onBackPressed.
        if (getWebView() != null  && getWebView() instanceof MyWebView) {
            MyWebView webView = getWebView();
            if (!webView.canGoBack()) {
                super.onBackPressed();
                return;
            } else {
                if (webView.isLoadComplete()) {
                    // The event carries an empty JSON object, and the page decides what back
                    // means. While the page is still loading, the history step below is taken
                    // instead.
                    JSONObject param = new JSONObject();
                    AppMessage appMessage = new AppMessage(50107, param);
                    sendMessageToH5(appMessage);
                    return;
                }
                if(webView.canGoBack()){
                    webView.goBack();
                    return;
                }
                finish();
            }
        }
        super.onBackPressed();
    }


}
