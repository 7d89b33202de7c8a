/*
 * Gives the host callbacks for login requests and logout. The default onStartLogin only logs, and
 * the default onLogout clears the stored khh and token, so an override that skips super keeps
 * them.
 */
package com.jalvirex.fxc.open.base.common;

import android.content.Context;

import com.jalvirex.fxc.open.base.tools.MyLogger;

import org.json.JSONObject;

/**
 * 宿主接入开户插件的代理：插件需要登录或退出登录时回调。宿主继承并在做完自己的事后调用 super。
 */
public abstract class TKAbstractOpenDelegate {

    /**
     * 插件要求登录（如登录超时）；actionParams 含触发的页面地址 url
     */
    public void onStartLogin(Context context, JSONObject actionParams) {
        MyLogger.d("开户插件请求登录: " + actionParams);
    }

    /**
     * 插件退出登录：清除插件保存的登录信息
     */
    public void onLogout(Context context, JSONObject actionParams) {
        TKOpenPluginManager.clearLoginInfo();
    }
}
