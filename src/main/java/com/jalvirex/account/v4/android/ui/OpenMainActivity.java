/*
 * Hosts the account-opening web page. It reads an OpenPluginOption from the intent, or uses a
 * default one, and works out the status bar and optional title bar appearance from that option and
 * the plugin config. It then adds an OpenWebFragment that loads the intent's url. The fragment
 * reports title, status color and status style changes through a listener, which writes the same
 * fields that onResume applies again, so those changes survive pause and resume. A back press goes
 * to the custom keyboard first, then to the web page, and otherwise needs a second press within
 * two seconds before the activity finishes. The activity registers itself with the framework
 * initializer in onCreate and unregisters in onDestroy.
 */
package com.jalvirex.account.v4.android.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.common.TKOpenPluginConfig;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;
import com.jalvirex.fxc.open.base.tools.PictureUtils;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;
import com.jalvirex.fxc.open.base.tools.StatusBarUtil;
import com.jalvirex.fxc.open.base.tools.WebViewCompat;
import com.jalvirex.mobile.account.R;

import org.json.JSONObject;

public class OpenMainActivity extends AppCompatActivity {
    /**
     * The same key is reused when the url is put into the fragment's arguments bundle, so the
     * fragment reads it under this name.
     */
    public static final String EXTRA_URL = "url";
    /**
     * When true, onResume and onStatusStyle give the root view a dark background and pass false to
     * setStatusBarDarkTheme.
     */
    private boolean isLightStatusStyle;
    private int statusBarColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxc_kh_activity_main);
        // Remote WebView debugging is turned on only in debug mode and only on KitKat or later,
        // because the compat call needs that API level.
        if (Log.isDebug) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebViewCompat.setWebContentsDebuggingEnabled(true);
            }
        }
        // A missing extra is replaced by a default option, so every later mOption getter can run
        // without a null check.
        mOption = getIntent().getParcelableExtra("open_plugin_option");
        if (mOption == null) {
            mOption = new OpenPluginOption();
        }
        //初始化配置
        initResource();
        // initResource must run first, because it fills the color and title fields and the option
        // that initWebViews hands to the fragment.
        initWebViews();
        JalvirexInitializer.getInstance().pushActivity(getClass().getName(), this);
    }


    private void initResource() {
        isCloseTopView = mOption.isCloseTopView();
        isTKH5 = mOption.isTKH5();
        // Immersion mode in the plugin config forces full-screen even when the option does not ask
        // for it.
        isUseFullScreenH5 = mOption.isUseFullScreenH5() || TKOpenPluginConfig.isImmersion();
        // 优先支持xml配置状态栏风格，再支持使用c配置中心配置
        isLightStatusStyle = "1".equals(mOption.getStatusStyle())
                || "night".equals(TKOpenPluginConfig.getSkin());
        // 优先支持xml配置状态栏颜色，再支持使用c配置中心配置
        String statusColor = mOption.getStatusColor();
        String skinColor = TKOpenPluginConfig.getSkinColor();
        // Precedence is transparent when full-screen, then the option color, then the skin color,
        // then white.
        statusBarColor = isUseFullScreenH5 ? Color.parseColor("#00000000") : !TextUtils.isEmpty(statusColor) ? Color.parseColor(statusColor) :
                (!TextUtils.isEmpty(skinColor) ? Color.parseColor(skinColor) : Color.parseColor("#FFFFFF"));
        // In full-screen mode the root view does not fit system windows, so the page draws under
        // the transparent status bar.
        if (isUseFullScreenH5) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        }
        StatusBarUtil.setTranslucentStatus(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mTitleStr = mOption.getTitle();
        // The title bar is built only when a title is given and the page is not full-screen.
        // Otherwise showTitleBar stays false and mTvTitle stays null, which the listener below
        // relies on.
        if (!TextUtils.isEmpty(mTitleStr) && !isUseFullScreenH5) {
            isChangeTitle = mOption.isChangeTitle();
            isShowBackBtn = mOption.isShowBackBtn();
            isShowCloseBtn = mOption.isShowCloseBtn();
            String titleColor = mOption.getTitleColor();
            // Color.parseColor throws IllegalArgumentException for a malformed string, so an
            // option value such as "#FF0000" works, while a value like "red1" would make onCreate
            // fail.
            mTitleColor = Color.parseColor(!TextUtils.isEmpty(titleColor) ? titleColor : "#FFFFFF");
            String btnColor = mOption.getBtnColor();
            mBtnColor = Color.parseColor(!TextUtils.isEmpty(btnColor) ? btnColor : "#FFFFFF");
            initTitleView();
            showTitleBar = true;
        }
    }

    /**
     * The title view is inflated, colored with the status bar, title and button colors, and added
     * to the fxc_kh_title_bar container, which is made visible first. The back arrow's drawable is
     * tinted with the button color.
     */
    protected void initTitleView() {
        ViewGroup statusBar = (ViewGroup) findViewById(R.id.fxc_kh_title_bar);
        statusBar.setVisibility(View.VISIBLE);

        mStatusBar = View.inflate(this, R.layout.fxc_kh_title_view, null);
        mTvTitle = (TextView) mStatusBar.findViewById(R.id.title);
        ImageView ivBack = (ImageView) mStatusBar.findViewById(R.id.back);
        TextView tvClose = (TextView) mStatusBar.findViewById(R.id.close);

        mStatusBar.setBackgroundColor(statusBarColor);

        mTvTitle.setText(mTitleStr);
        mTvTitle.setTextColor(mTitleColor);
        Drawable drawable = PictureUtils.setDrawableColor(ivBack.getDrawable(), mBtnColor);
        ivBack.setImageDrawable(drawable);
        tvClose.setTextColor(mBtnColor);
        ivBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
        tvClose.setVisibility(isShowCloseBtn ? View.VISIBLE : View.GONE);


        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // The on-screen back arrow uses the same logic as the hardware back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statusBar.addView(mStatusBar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs here, so a url in a new intent is not loaded into the existing
        // fragment.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The style and color are applied on every resume, so values changed later by the
        // fragment's listener are restored after the activity returns to the foreground.
        if (isLightStatusStyle) {
            View root = findViewById(R.id.fxc_kh_content_main);
            root.setBackgroundResource(android.R.color.background_dark);
            StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, false);
        } else {
            StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, true);
        }
        StatusBarUtil.setStatusBarColor(OpenMainActivity.this, statusBarColor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        syncMyCookies();
    }

    /**
     * The CookieSyncManager instance must be created before syncing. For the serverUrl held in
     * MemoryStorage, any cookie the web view has for that address is copied into NetWorkService,
     * so native requests send the cookies the page received. Nothing is copied when serverUrl or
     * the cookie is empty.
     */
    private void syncMyCookies() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        MemoryStorage memoryStorage = new MemoryStorage();
        String serverUrl = memoryStorage.loadData("serverUrl");
        if (!TextUtils.isEmpty(serverUrl)) {
            String cookie = cookieManager.getCookie(serverUrl);
            android.util.Log.e("asos","serverUrl == "+serverUrl);
            if (!TextUtils.isEmpty(cookie)) {
                NetWorkService.getInstance().setCookie(serverUrl,cookie);
            }
        }
    }

    OpenWebFragment openWebFragment;

    protected void initWebViews() {
        openWebFragment = new OpenWebFragment();
        Bundle bundle = new Bundle();
        // The url is passed on unchanged and is null when the intent has no such extra.
        bundle.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
        bundle.putParcelable("open_plugin_option", mOption);
        openWebFragment.setArguments(bundle);
        // The listener is set before the transaction commits, so the fragment already has it when
        // it starts reporting title or color changes.
        openWebFragment.setStatusBarListener(mStatusBarListener);
        // commit() runs asynchronously, so the fragment's web view is not available right after
        // this line. That is why later callers check getWebView() for null.
        getSupportFragmentManager().beginTransaction().add(R.id.fxc_kh_content_main, openWebFragment).commit();

        // READ_PHONE_STATE is requested only when the config value is exactly "true". onGrant is
        // empty, and handling of a denial is left to AbsPermissionCallback with the shared denial
        // message.
        if ("true".equals(ConfigManager.getInstance().getSystemConfigValue("FXC.requestInitPermission"))) {
            TKPermission.with(this)
                    .permissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                    .request(new AbsPermissionCallback(this, ResourceUtil.getString(this, "TK_PERMISSION_DENIED_COMMON")) {
                        @Override
                        public void onGrant() {
                        }
                    });
        }

    }

    @Override
    public void onBackPressed() {
        // The checks run in a fixed order: a showing custom keyboard is dismissed first; otherwise
        // a fragment with a web view handles the press; otherwise the double-press exit applies.
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
        } else if (openWebFragment instanceof BaseWebFragment && openWebFragment.getWebView() != null) {
            // When H5-complete gating is off, or the page has finished loading, back navigates the
            // page. While the page is still loading, the double-press exit is used instead.
            if (!TKOpenPluginConfig.isUseH5Complete() || openWebFragment.getWebView().isLoadComplete()) {
                goBack();
            } else {
                long secondPressBackKeyTime = System.currentTimeMillis();
                // Example: with mFirstPressedBackKeyTime at 0, a press at 10000 ms gives a gap of
                // 10000, which is over 2000, so the toast is shown and 10000 is stored. A press at
                // 11500 ms gives a gap of 1500, so the activity finishes and the stored time is
                // reset to 0.
                if (secondPressBackKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mFirstPressedBackKeyTime = secondPressBackKeyTime;
                } else {
                    finish();
                    mFirstPressedBackKeyTime = 0;
                }
            }

        } else {
            //两次按返回键间隔不超过2秒则退出
            long secondPressBackKeyTime = System.currentTimeMillis();
            if (secondPressBackKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mFirstPressedBackKeyTime = secondPressBackKeyTime;
            } else {
                finish();
                mFirstPressedBackKeyTime = 0;
            }
        }
    }


    /**
     * This holds the time of the last press that showed the toast, in milliseconds. It is 0 until
     * the first press.
     */
    private long mFirstPressedBackKeyTime = 0;

    /**
     * This is the double-press window in milliseconds.
     */
    private static final int INTERVAL_TIME = 2000;

    /**
     * Pages built as TK H5 get message 50107 and handle back themselves. Other pages step back
     * through the web view's history, and the activity finishes when there is no history left.
     */
    private void goBack() {
        if (isTKH5) {
            AppMessage appMessage = new AppMessage(50107, new JSONObject());
            openWebFragment.sendMessageToH5(appMessage);
        } else {
            if (openWebFragment.getWebView().canGoBack()) {
                openWebFragment.getWebView().goBack();
            } else {
                android.util.Log.e("asos", "The web page can not goBack, ignore!");
                finish();
            }
        }
    }

    /**
     * This does nothing until the fragment has a web view. The closing itself is done by the
     * fragment.
     */
    private void onClose() {
        if (openWebFragment != null && openWebFragment.getWebView() != null) {
            openWebFragment.closeWebFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the pushActivity call in onCreate and uses the same class-name key.
        JalvirexInitializer.getInstance().popActivity(getClass().getName());
    }

    private OpenWebFragment.WebStatusBarListener mStatusBarListener = new OpenWebFragment.WebStatusBarListener() {

        @Override
        public void onTitleChanged(String title) {
            // isChangeTitle can only become true when the title bar was built, so mTvTitle is
            // never null here.
            if (isChangeTitle) {
                mTitleStr = title;
                mTvTitle.setText(mTitleStr);
            }
        }

        @Override
        public void onStatusColor(String color) {
            // An empty color is ignored. Any other color must be a string that Color.parseColor
            // accepts.
            if (!TextUtils.isEmpty(color)) {
                // A page color also re-enables system-window fitting and is kept, so onResume
                // reapplies it.
                statusBarColor = Color.parseColor(color);
                // A page-supplied color turns system-window fitting back on, even in full-screen
                // mode. The stored color is then applied again by onResume.
                StatusBarUtil.setRootViewFitsSystemWindows(OpenMainActivity.this, true);
                StatusBarUtil.setStatusBarColor(OpenMainActivity.this, statusBarColor);
                // The title bar background follows the new color only when the title bar exists.
                if (showTitleBar && mStatusBar != null) {
                    mStatusBar.setBackgroundColor(statusBarColor);
                }
            }
        }

        @Override
        public void onStatusStyle(boolean isLightMode) {
            // The style is stored so that onResume applies the same style again later.
            isLightStatusStyle = isLightMode;
            if (isLightStatusStyle) {
                View root = findViewById(R.id.fxc_kh_content_main);
                root.setBackgroundResource(android.R.color.background_dark);
                StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, false);
            } else {
                StatusBarUtil.setStatusBarDarkTheme(OpenMainActivity.this, true);
            }
        }
    };

    private boolean isChangeTitle;
    private boolean isShowBackBtn;
    private boolean isShowCloseBtn;
    private boolean isCloseTopView;
    private boolean isTKH5;
    private boolean isUseFullScreenH5;
    private int mBtnColor;
    private int mTitleColor;
    private String mTitleStr;
    private TextView mTvTitle;
    private OpenPluginOption mOption;
    private View mStatusBar;
    private boolean showTitleBar = false;
}
