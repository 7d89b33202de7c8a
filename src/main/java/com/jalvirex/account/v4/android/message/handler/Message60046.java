/*
 * Requests the Android permissions named by the H5 page and reports the outcome as message 60047:
 * isGrant "1" on grant, or "0" plus the denied names. Results go through sendMessageToH5, which
 * first gives the content to the message's callback and then, if the message carried a WebView,
 * runs callMessage in it. handlerMessage stores the WebView and callback in instance fields, so a
 * later message on the same instance replaces the targets of any result still pending. The method
 * returns 1 right after issuing the request.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.view.MyWebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态请求指定权限
 * funcno 60046
 *
 */
public class Message60046 implements IMessageHandler {

    private MyWebView webView;
    private ICallBack callBack;

    @Override
    public String handlerMessage(final Context context, AppMessage message) {
        webView = message.getWebView();
        callBack = message.getCallBack();
        JSONObject req = message.getContent();
        final String permissionStr = req.optString("permissions");
        // Names are split on "|", so "a|b" gives two entries. Because split drops trailing empty
        // strings, "|" yields an empty array and fails the length check. An empty string yields
        // one empty entry and is caught by the isEmpty test.
        final String[] permission = permissionStr.split( "\\|" );
        if (TextUtils.isEmpty(permissionStr) || permission.length < 1){
            return MessageManager.getInstance().buildMessageReturn(-6004601, "权限格式不正确", null);
        }
        //如果context为空,直接取当前Activity
        Activity requestContext = (Activity) (context != null ? context : JalvirexInitializer.getInstance().getCurActivity());
        // A null context falls back to the current activity; either way the value must be an
        // Activity or the cast throws.
        TKPermission.with(requestContext)
                .permissions(permission)
                .callback(new IPermissionCallback() {
                    @Override
                    public void onGrant() {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("isGrant", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //把请求授权的message发送给H5
                        AppMessage message = new AppMessage(60047, result);
                        sendMessageToH5(message);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("isGrant", "0");
                            // deniedList is a JSON array of the names passed to onDenied.
                            result.put("deniedList", new JSONArray( deniedPermissions ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //把请求授权的message发送给H5
                        AppMessage message = new AppMessage(60047, result);
                        sendMessageToH5(message);
                    }

                    @Override
                    public void needShowRationale(List<String> needShowRationalePermissions) {
                        //在onDenied里面处理就可以了
                    }
                }).request();
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    public void sendMessageToH5(AppMessage message) {
        // The callback gets the content before funcNo is added. Since it is the same object,
        // anything the callback keeps will later show funcNo too.
        if (callBack != null) {
            callBack.callback(message.getContent());
        }
        // With no WebView, only the callback is notified.
        if (webView == null){
            return;
        }
        JSONObject param = message.getContent();
        if(param != null){
            try {
                // funcNo is set to the message id, which is 60047 for every message this handler
                // builds.
                param.put("funcNo", message.getMsgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The script passes the JSON text as the argument, for example
            // callMessage({"isGrant":"1","funcNo":60047}). The null second argument means the
            // script's return value is discarded.
            String evStr = "callMessage("+param.toString() + ")";
            webView.evaluateJavascript(evStr, null);
        }
    }
}
