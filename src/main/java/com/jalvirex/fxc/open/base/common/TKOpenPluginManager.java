/*
 * Opens the plugin main screen with an OpenPluginOption built from the caller's parameters. It
 * stores the host's login values khh and token in MemoryStorage and clears them on logout. It
 * keeps one static delegate, through which login-timeout and logout events reach the host. The
 * _notify methods return false when no delegate is set, so the caller can fall back to its own
 * handling.
 */
package com.jalvirex.fxc.open.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.jalvirex.account.v4.android.ui.OpenMainActivity;
import com.jalvirex.fxc.open.base.data.OpenPluginOption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 开户插件入口：打开插件主界面，保存宿主交来的登录信息，登录超时/退出时通知宿主代理。
 * 登录信息（khh、token）存于 MemoryStorage，插件页面经 OpenWebFragment 的 JS 对象取用。
 */
public class TKOpenPluginManager {
    private static final String EXTRA_OPTION = "open_plugin_option";
    public static final String KEY_KHH = "khh";
    public static final String KEY_TOKEN = "token";

    /**
     * Static and held for the life of the process until replaced; null means no host takes login
     * events.
     */
    private static TKAbstractOpenDelegate sDelegate;

    public static void setDelegate(TKAbstractOpenDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * 打开插件主界面；url 为空时用配置 openUrl，params 构成界面选项（见 OpenPluginOption）
     */
    public static void start(Context context, String url, Map<String, String> params) {
        // A null or empty url falls back to the openUrl system config value.
        if (TextUtils.isEmpty(url)) {
            url = ConfigManager.getInstance().getSystemConfigValue("openUrl");
        }
        Intent intent = new Intent(context, OpenMainActivity.class);
        intent.putExtra(OpenMainActivity.EXTRA_URL, url);
        intent.putExtra(EXTRA_OPTION, new OpenPluginOption(params));
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 保存宿主登录后的客户号 khh 与 token
     */
    public static void setupLoginInfo(Map<String, String> loginInfo) {
        MemoryStorage storage = new MemoryStorage();
        // A null map or a missing key stores null for that value rather than leaving an older one
        // in place.
        storage.saveData(KEY_KHH, loginInfo == null ? null : loginInfo.get(KEY_KHH));
        storage.saveData(KEY_TOKEN, loginInfo == null ? null : loginInfo.get(KEY_TOKEN));
    }

    /**
     * 宿主账号退出：清除登录信息并关闭正在前台的插件主界面
     */
    public static void logout() {
        clearLoginInfo();
        // Only the plugin main screen in front is closed; any other foreground activity is left
        // alone.
        Activity current = JalvirexInitializer.getInstance().getCurActivity();
        if (current instanceof OpenMainActivity && !current.isFinishing()) {
            current.finish();
        }
    }

    /**
     * Package-private so the default TKAbstractOpenDelegate.onLogout can call it.
     */
    static void clearLoginInfo() {
        MemoryStorage storage = new MemoryStorage();
        storage.removeData(KEY_KHH);
        storage.removeData(KEY_TOKEN);
    }

    /**
     * 插件请求因登录超时失败：交给宿主代理重新登录。有代理接手时返回 true
     */
    public static boolean _notifyLoginTimeout(Activity activity, String url) {
        if (sDelegate == null) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            // A null url is sent as an empty string, so the delegate always finds the "url" key.
            params.put("url", url == null ? "" : url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sDelegate.onStartLogin(activity, params);
        return true;
    }

    /**
     * 插件退出登录（页面发起）：交给宿主代理。有代理接手时返回 true
     */
    public static boolean _notifyLogout(Context context, JSONObject params) {
        if (sDelegate == null) {
            return false;
        }
        sDelegate.onLogout(context, params);
        return true;
    }
}
