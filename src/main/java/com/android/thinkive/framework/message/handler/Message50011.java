/*
 * Answers the app-identity query with one object giving appName and the package name as
 * softIdentifier, wrapped in a one-element array and returned through MessageManager with code 1.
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
 * 50011-APP名称及识别信息查询
 *
 */
public class Message50011 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", AppUtil.getAppName(context));
            jsonObject.put("softIdentifier", AppUtil.getPackageName(context));
            // If either put throws, the object is not appended and an empty array is returned,
            // still with code 1.
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }

}
