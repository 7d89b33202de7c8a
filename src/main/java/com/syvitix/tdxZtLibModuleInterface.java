/*
 * Module registered with the host that installs TKImplementationOpenDelegate as the
 * TKOpenPluginManager delegate during tdxModuleInit, and relays host events to the plugin. On
 * CopyFileFinish it subscribes to TdxExitAllZJZH and TdxExitZJZH, which onSendOper turns into
 * TKOpenPluginManager.logout calls. On OEMZSKH it parses key:value parameters and sends the
 * current session's token when a user is logged in. It then starts the plugin at the given URL.
 */
package com.syvitix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitix.AndroidCore.App;
import com.syvitix.AndroidCore.ITdxAppCoreInterface;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxModuleInterface;
import com.syvitix.Control.IRegWebInterface;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class tdxZtLibModuleInterface implements tdxModuleInterface, IRegWebInterface {
    private App myApp;
    private Context mContext;
    /**
     * Created in tdxModuleInit. While it is null, an OEMZSKH request with a logged-in user neither
     * sends a token nor starts the plugin.
     */
    private TKImplementationOpenDelegate mTKAbstractOpenDelegate = null;
    private Activity mActivity = null;

    @Override
    public void tdxModuleInit(ITdxAppCoreInterface theAppCoreIn, Context context) {
        // The application context is cast to App, so the running application class must extend
        // App.
        myApp = (App)context.getApplicationContext();
        mContext = context;
        mActivity = theAppCoreIn.getMainActivity();
        initZtTKOpenPluginManagerListener();
    }

    private void initZtTKOpenPluginManagerListener() {
        mTKAbstractOpenDelegate = new TKImplementationOpenDelegate();
        TKOpenPluginManager.setDelegate(mTKAbstractOpenDelegate);
    }

    @Override
    public void tdxModuleExit(Context context) {

    }

    @Override
    public String tdxQueryModuleInfo(Context context, String szKey, String szParam, Object objParam) {
        return null;
    }

    @Override
    public String tdxSetModuleActions(Context context, String szKey, String szParam, Object objParam, tdxActionResultListener obj) {
        // Subscribes this object to the two exit operations handled in onSendOper, yet still
        // returns #NoProcess#.
        if (szKey.equalsIgnoreCase("CopyFileFinish")) {
            tdxAppFuncs.getInstance().RegisterSubscribeObj(this, "TdxExitAllZJZH", "");
            tdxAppFuncs.getInstance().RegisterSubscribeObj(this, "TdxExitZJZH", "");
            return "#NoProcess#";
        } else if ("TradeLoginClick".equalsIgnoreCase(szKey)){
            return "#NoProcess#";
        } else if ("OEMZSKH".equalsIgnoreCase(szKey)){
            final Map<String, String> params = new HashMap<>();
            // szParam is a ;-separated list split at the first colon only, so
            // "url:page?a=1;mode:2" gives url → "page?a=1" and mode → "2". Pieces without a colon
            // are dropped, and an empty or null szParam leaves the URL empty.
            String[] szRunParams = new String[0];
            String targetUrl = "";
            if (szParam != null && !szParam.isEmpty()) {
                szRunParams = szParam.split(";");
            }

            for (int i = 0; i < szRunParams.length; i++) {
                String[] strKeyValParam = szRunParams[i].split(":", 2);
                if (strKeyValParam != null && strKeyValParam.length == 2) {
                    params.put(strKeyValParam[0], strKeyValParam[1]);
                    if (strKeyValParam[0].equals("url")) {
                        targetUrl = strKeyValParam[1];
                    }
                }
            }

            String szHostType = tdxAppFuncs.getInstance().QueryModuleInfo("query_curjytype", "");
            // With no current trading host type, the plugin starts at once without sending a
            // token.
            if(TextUtils.isEmpty(szHostType)){
                TKOpenPluginManager.start(context, targetUrl, params);
                return "#NoProcess#";
            }


            // Host type "1" first sends set_curjyzhinfo with "0" to the host before going on.
            if (szHostType.equals("1")) {
                tdxAppFuncs.getInstance().SetModuleActions( "set_curjyzhinfo", "0", this);
            }

            String szCurUserInfo = tdxAppFuncs.getInstance().QueryModuleInfo("CurLogin_UserInfo", "");
            if (szCurUserInfo == null || szCurUserInfo.isEmpty()) {
                TKOpenPluginManager.start(context, targetUrl, params);
                return "#NoProcess#";
            }
            // CurLogin_UserInfo is |-separated, and the -1 limit keeps trailing empty fields. With
            // at least three fields, the first is the session name and the second the id.
            // Otherwise both stay empty and sendToken gets empty strings.
            String[] szUserData = szCurUserInfo.split("\\|", -1);
            String szCurSessionName = "";
            String szTdxId = "";
            if (szUserData != null && szUserData.length >= 3) {
                szCurSessionName = szUserData[0];
                szTdxId = szUserData[1];
            }

            if(mTKAbstractOpenDelegate != null){
                final String szTargetUrl = targetUrl;
                // The plugin starts from the listener, which sendToken calls with 0 or with the
                // error flag after storing the login info.
                mTKAbstractOpenDelegate.sendToken(szCurSessionName, szTdxId, new TKImplementationOpenDelegate.SetUpLoginInfoListener() {
                    @Override
                    public void setUpLoginInfoOnListener( int result) {
                        TKOpenPluginManager.start(context,szTargetUrl, params);
                    }
                });
            }
        }
        // OEMZSKH and any unrecognized key end here with null.
        return null;
    }

    @Override
    public String tdxSetModuleWebCall(Context context, String tdxFuncName, String tdxFuncParam, String tdxCallBack, String tdxPageID, tdxModeuleWebCallListener l) {
        if (tdxFuncName == null || tdxFuncName.isEmpty()) {
            return "#NoProcess#";
        }
        return null;
    }

    @Override
    public Object QueryModuleInterface() {
        return null;
    }

    @Override
    public int GetRegWebType() {
        return 2;
    }

    @Override
    public void onSendOper(String strCallBack, String strOperType, String strParam) {
        if (strOperType == null || strOperType.isEmpty()) {
            return;
        }
        // Logs out of the plugin only when strParam carries HostType 0; malformed JSON is logged
        // and ignored.
        if (strOperType.equals("TdxExitZJZH")) {//普通交易账户退出
            try {
                JSONObject jb = new JSONObject(strParam);
                int nHostType = jb.optInt("HostType", -1);
                Log.e("XXF", "XXF:logout"+nHostType);
                if (nHostType == 0){
                    tdxAppFuncs.getInstance().ToastTs("调用思迪退出账号接口logout");
                    TKOpenPluginManager.logout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (strOperType.equals("TdxExitAllZJZH")){//退出所有组件账户
            // Logs out of the plugin with no check of strParam.
            TKOpenPluginManager.logout();
            Log.e("XXF", "XXF:logout");
        }
    }

}
