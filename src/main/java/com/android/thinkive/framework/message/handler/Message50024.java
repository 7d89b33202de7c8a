/*
 * Answers the MAC-address query with a one-element array holding mac from
 * DeviceUtil.getMacAddress, returned through MessageManager with code 1.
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
 * 50024-MAC地址查询
 *
 */
public class Message50024 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // No context is passed here; a null address makes org.json's put drop the mac key,
            // leaving an empty object in the array.
            jsonObject.put("mac", DeviceUtil.getMacAddress());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }

}
