/*
 * Answers the app-version query with one JSON object holding two version pairs, versionSn/version
 * from AppUtil's version getters and nativeVersionSn/nativeVersion read from the package info,
 * wrapped in a one-element array and returned through MessageManager with code 1.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 50010-APP版本信息查询
 *
 */
public class Message50010 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("versionSn", AppUtil.getVersionCode(context));
            jsonObject.put("version", AppUtil.getVersionName(context));
            jsonObject.put("nativeVersionSn", AppUtil.getPackageInfo(context).versionCode);
            jsonObject.put("nativeVersion", AppUtil.getPackageInfo(context).versionName);
            // Appended only after every put succeeds; if one throws, the array goes out empty but
            // still with code 1.
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }

}
