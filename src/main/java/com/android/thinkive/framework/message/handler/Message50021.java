/*
 * Answers the OS-version query with a one-element array holding systemVersion, returned through
 * MessageManager with code 1.
 */
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 50021-系统版本信息查询
 *
 */
public class Message50021 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // The release string is prefixed with "Android ", e.g. "9" becomes "Android 9"; a null
            // release becomes "Android null" through string concatenation.
            jsonObject.put("systemVersion", "Android " + DeviceUtil.getRelease());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }

}
