/*
 * Singleton that sends AppMessages through MessageService and builds the JSON reply envelope used
 * across modules. A context given to getInstance(Context) is stored on the shared instance for
 * later getContext calls.
 */
package com.android.thinkive.framework.message;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理：发送消息并构建统一的返回结构 {"error_no","error_info","results"}
 */
public class MessageManager {
    private static MessageManager sInstance;
    private Context mContext;

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public static MessageManager getInstance(Context context) {
        MessageManager manager = getInstance();
        if (context != null) {
            // A null context keeps the one set earlier, so the shared context is the last non-null
            // one given.
            manager.mContext = context;
        }
        return manager;
    }

    public Context getContext() {
        return mContext;
    }

    public String sendMessage(AppMessage message) {
        return MessageService.getInstance().handlerMessage(message);
    }

    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        return buildMessageReturnJsonObj(errorNo, errorInfo, results).toString();
    }

    public JSONObject buildMessageReturnJsonObj(int errorNo, String errorInfo, JSONArray results) {
        JSONObject jo = new JSONObject();
        try {
            // The number is stored as a string: buildMessageReturn(-1, "x", null) gives
            // {"error_no":"-1","error_info":"x","results":[]}, and a null info or null results
            // become "" and [].
            jo.put("error_no", String.valueOf(errorNo));
            jo.put("error_info", errorInfo == null ? "" : errorInfo);
            jo.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
