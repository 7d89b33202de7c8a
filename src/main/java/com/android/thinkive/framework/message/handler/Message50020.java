/*
 * Answers the device-model query with a one-element array holding deviceType from
 * DeviceUtil.getDeviceModel, returned through MessageManager with code 1.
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
 * 50020-设备型号查询
 *
 */
public class Message50020 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null model yields an
            // object without deviceType.
            jsonObject.put("deviceType", DeviceUtil.getDeviceModel());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, jsonArray);
    }

}
