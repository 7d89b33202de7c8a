/*
 * Delegate handed to TKOpenPluginManager that turns the plugin's login and logout events into
 * calls to the host trading framework. onLogout forwards its params as a tdxQuitTrade
 * notification. onStartLogin asks the host to log in when no host-type-0 account is logged in, and
 * on success sends the session through sendToken and opens the plugin's main activity. It also
 * brings the app's task to the front. sendToken swaps a session ID for a token through request 338
 * and stores the client number and token with TKOpenPluginManager.setupLoginInfo, then reports the
 * outcome to an optional listener.
 */
package com.syvitix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.Control.tdxWebViewCtroller;
import com.jalvirex.fxc.open.base.common.TKAbstractOpenDelegate;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TKImplementationOpenDelegate extends TKAbstractOpenDelegate {

    @Override
    public void onLogout(Context context, JSONObject actionParams) {

        // An empty JSON object is sent when actionParams is null or has no keys.
        String szCallBackMsg = new JSONObject().toString();

        if(actionParams != null && actionParams.length() > 0){
            szCallBackMsg = actionParams.toString();
        }

        // The callback is empty, so the result of the quit notification is ignored.
        tdxAppFuncs.getInstance().tdxFuncCall("Mobile.thirdLib.Notification.tdxQuitTrade", "tdxQuitTrade", szCallBackMsg,new tdxWebViewCtroller.tdxWebCallListener() {
            @Override
            public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {
            }
        });
        super.onLogout(context, actionParams);
    }
    @Override
    public void onStartLogin(final Context context, JSONObject actionParams) {
        // A non-empty actionParams is used directly, so HostType 0 is written into the caller's
        // own object.
        JSONObject jb = new JSONObject();

        if(actionParams != null && actionParams.length() > 0){
            jb = actionParams;
        }

        try {
            jb.put("HostType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Skips the login request when host type 0 is already logged in; super.onStartLogin runs
        // in either case.
        if(!tdxAppFuncs.getInstance().IsJyLogin(0)) {

            tdxAppFuncs.getInstance().tdxFuncCall("Mobile.thirdLib.Notification.Login", "tdxLoginTrade", jb.toString(), new tdxWebViewCtroller.tdxWebCallListener() {
                @Override
                public void onCallBackListener(String tdxMark, String tdxFuncName, int nErrFlag, String tdxResult) {

                    if (!TextUtils.isEmpty(tdxResult)){

                        try {
                            JSONObject jbResult = new JSONObject(tdxResult);
                            String szKhh = jbResult.optString("KHH","");
                            String szSessionID = jbResult.optString("SessionID","");
                            // A missing HostType yields -1, which counts as the wrong account type
                            // below.
                            int nHostType = jbResult.optInt("HostType", -1);

                            // Any host type other than 0 shows a toast and calls onStartLogin
                            // again with null params, which sets HostType back to 0 and issues a
                            // new login request.
                            if(nHostType != 0){
                                tdxAppFuncs.getInstance().ToastTs("请登陆股票(普通)交易账号");
                                onStartLogin(context, null);
                            }else {
                                // Only a zero error flag sends the token and opens the main
                                // activity; a non-zero flag ends the callback with no action.
                                if(nErrFlag == 0 ){
                                    sendToken(szSessionID, szKhh,null);

                                    Class homeActivityClass;
                                    try {
                                        // The v4 activity class is tried first, then the other
                                        // package path. If neither loads, the outer catch logs the
                                        // exception and no activity starts.
                                        homeActivityClass = Class.forName("com.jalvirex.account.v4.android.ui.OpenMainActivity");
                                    } catch (ClassNotFoundException e) {
                                        homeActivityClass = Class.forName("com.jalvirex.android.ui.OpenMainActivity");
                                    }
                                    Intent intent_webView = new Intent(tdxAppFuncs.getInstance().getMainActivity(), homeActivityClass);
                                    // CLEAR_TOP finishes the activities above an existing instance
                                    // in the task instead of stacking a new one.
                                    intent_webView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    tdxAppFuncs.getInstance().getMainActivity().startActivity(intent_webView);

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }

            });
            // Runs right after the login request is issued, without waiting for its callback.
            moveTaskToFront(tdxAppFuncs.getInstance().getMainActivity());
        }

        super.onStartLogin(context, actionParams);
    }

    /**
     * Sends request 338 with {"SendSession":"JYSession","SessionID":…}. The token is read as
     * element 0 of the array at index 3 of the reply; for example, [a,b,c,["tok"]] yields "tok".
     */
    protected void sendToken(String szCurSessionName, final String szkhh, final SetUpLoginInfoListener listener) {
        JSONObject jbSessionID = new JSONObject();

        try {
            jbSessionID.put("SendSession", "JYSession");
            jbSessionID.put("SessionID", szCurSessionName);

            tdxAppFuncs.getInstance().tdxSendData("", "338", "", jbSessionID.toString(), new tdxWebViewCtroller.tdxSendCallBackListener() {
                @Override
                public void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData) {

                    Log.e("XXF", "setup loginInfo , accountType 00000=" + nErrFlag+"    strFuncName:"+strFuncName);
                    // With flag 0 the token is stored and the listener gets 0. A reply that
                    // doesn't match this shape throws JSONException, which is only logged, so
                    // neither setupLoginInfo nor the listener runs.
                    if(nErrFlag == 0){
                        try {
                            JSONArray ja_Result = new JSONArray(szData);
                            JSONArray ja_sub = ja_Result.getJSONArray(3);
                            String token = ja_sub.getString(0);
                            Log.e("XXF", "setup loginInfo , accountType 11111=" + szkhh);
                            Map<String ,String > szDataMap = new HashMap<>();
                            szDataMap.put("khh",szkhh);
                            szDataMap.put("token",token);
                            TKOpenPluginManager.setupLoginInfo(szDataMap);

                            if(listener!=null){
                                listener.setUpLoginInfoOnListener(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        // On error an empty token is stored with the client number, and the error
                        // flag is passed to the listener.
                        Map<String ,String > szDataMap = new HashMap<>();
                        szDataMap.put("khh",szkhh);
                        szDataMap.put("token","");
                        Log.e("XXF", "setup loginInfo , accountType 22222=" + szkhh+"    token:");
                        TKOpenPluginManager.setupLoginInfo(szDataMap);

                        if(listener!=null){
                            listener.setUpLoginInfoOnListener(nErrFlag);
                        }
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks through up to 100 running tasks. If one has this package at its top, the launch intent
     * starts with NEW_TASK|CLEAR_TOP; otherwise it starts with NEW_TASK|SINGLE_TOP.
     */
    public void moveTaskToFront(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : recentTaskInfos) {
            if(rti.topActivity.getPackageName().equals(context.getPackageName())) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return;
            }
        }
        // 没有找到本应用的任务时，以新任务方式启动
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * Receives 0 on success or the non-zero error flag from request 338.
     */
    public interface SetUpLoginInfoListener{
        void setUpLoginInfoOnListener( int result);
    }
}
