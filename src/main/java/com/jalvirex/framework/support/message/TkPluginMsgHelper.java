/*
 * Sends one TkAppMessage through MessageManager and delivers the reply in two ways. call() returns
 * the synchronous result string, and an ICallBack set on the message forwards any later
 * asynchronous reply to up to three optional listeners. The chained init methods fill in flow
 * number, web view, JS-callback flag, source, target and current activity before call(). callBean
 * and callJsonObject wrap call() to turn the synchronous string into a MessageResultBean or a
 * JSONObject. The bean path and the listener path both normalize the JSON first, so each result
 * carries error_no, error_info and results.
 */
package com.jalvirex.framework.support.message;

import android.app.Activity;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.JsonParseUtil;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息封装工具
 */

public class TkPluginMsgHelper {
    
    /**
     * One message per helper: each call overwrites its message id, content and callback. A helper
     * reused for several calls keeps its routing fields and sends new content.
     */
    private TkAppMessage appMessage;

    private OnPlugCallBack<String> mStrCallBack;
    private OnPlugCallBack<MessageResultBean> mBeanCallBack;
    private OnPlugCallBack<JSONObject> mJsonObjectCallBack;

    /**
     * Returns a new helper each time, not a shared instance.
     */
    public static TkPluginMsgHelper getInstance() {
       return new TkPluginMsgHelper();
    }


    public TkPluginMsgHelper () {
        getAppMessage();
    }

    private TkAppMessage getAppMessage () {
        if (appMessage == null) {
            // Defaults are source "TKDefault", an empty target, message id -1 and no content;
            // call() later sets the id and content.
            appMessage = new TkAppMessage("TKDefault", "", -1, null);
        }

        return appMessage;
    }

    public TkPluginMsgHelper initFlowNo (long flowNo) {
        getAppMessage().setFlowNo(flowNo);

        return this;
    }

    public TkPluginMsgHelper initWebView (MyWebView webView) {
    	getAppMessage().setWebView(webView);
        
        return this;
    }

    public TkPluginMsgHelper initIsJsCallBack (String value) {
        getAppMessage().setIsJsCallBack(value);

        return this;
    }

    public TkPluginMsgHelper initSourceModule (String sourceModule) {
        getAppMessage().setSourceModule(sourceModule);

        return this;
    }
    
    public TkPluginMsgHelper initTargetModule (String targetModule) {
        getAppMessage().setTargetModule(targetModule);
        
        return this;
    }
    
    /**
     * A null activity makes TkAppMessage fall back to the framework's current activity.
     */
    public TkPluginMsgHelper initCurActivity (Activity curActivity) {
        getAppMessage().setCurActivity(curActivity);
    
        return this;
    }

    public TkPluginMsgHelper setAsyncCallBackStr(OnPlugCallBack<String> callBack) {
        mStrCallBack = callBack;

        return this;
    }

    public TkPluginMsgHelper setAsyncCallBackBean(OnPlugCallBack<MessageResultBean> callBackBean) {
        mBeanCallBack = callBackBean;

        return this;
    }

    public TkPluginMsgHelper setAsyncCallBackJsonObject(OnPlugCallBack<JSONObject> callBackObject) {
        mJsonObjectCallBack = callBackObject;

        return this;
    }

    /**
     * A null params object is sent as an empty JSONObject. If building or sending throws, the
     * result becomes MessageManager's return built with code -1 and null fields, so callers still
     * receive a string.
     */
    public String call (int msgId, JSONObject params) {
        String result = null;
        try {
            if (params == null) {
                params = new JSONObject();
            }
            getAppMessage().setMsgId(msgId);
            getAppMessage().setContent(params);
            getAppMessage().setCallBack(new ICallBack() {
                @Override
                public void callback (Object obj) {
                    // Only JSONObject or String replies are forwarded. Any other type, null or an
                    // empty string leaves json empty, and no listener runs.
                    String json = null;
                    if (obj instanceof JSONObject) {
                        json = obj.toString();
                    } else if (obj instanceof String) {
                        json = (String) obj;
                    }
                    if (!TextUtils.isEmpty(json)) {
                        if (mStrCallBack != null) {
                            mStrCallBack.onCallBack(json);
                        }
                        // The string listener sees the reply before normalization. The bean and
                        // JSONObject listeners get the normalized form, each in its own try block,
                        // so a failure in one does not stop the other.
                        String stdJsonStr = toStandardJsonStr(json);
                        try {
                            if (mBeanCallBack != null) {
                                MessageResultBean bean = JsonParseUtil.parseJsonToObject(stdJsonStr, MessageResultBean.class);
                                mBeanCallBack.onCallBack(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        try {
                            if (mJsonObjectCallBack != null) {
                                mJsonObjectCallBack.onCallBack(new JSONObject(stdJsonStr));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            result = MessageManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendMessage(getAppMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = MessageManager.getInstance(JalvirexInitializer.getInstance().getContext()).buildMessageReturn(-1, null, null);
        }

        return result;
    }

    /**
     * Normalizes the synchronous reply before parsing. A bare array, or an object without
     * error_no, still maps onto the bean's error_no, error_info and results.
     */
    public MessageResultBean callBean (int msgId, JSONObject params) {
        String result = call(msgId, params);
        String stdJsonStr = toStandardJsonStr(result);

        return JsonParseUtil.parseJsonToObject(stdJsonStr, MessageResultBean.class);
    }

    /**
     * Parses the raw synchronous reply without normalizing it. Text that is not a JSON object
     * yields an empty JSONObject instead of an exception.
     */
    public JSONObject callJsonObject (int msgId, JSONObject params) {
        JSONObject result = null;
        try {
            String message = call(msgId, params);
            result = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
            result = new JSONObject();
        }
        
        return result;
    }

    /**
     * An array is wrapped as results, with error_no 0 and an empty error_info. An object lacking
     * error_no gets those two fields plus a results array holding a separately parsed copy of its
     * original fields, so {"a":1} gains results [{"a":1}]. Anything that already carries error_no,
     * or cannot be parsed, is returned as given.
     */
    private String toStandardJsonStr(String result) {
        try {
            Object jsObject = new JSONTokener(result).nextValue();
            if (jsObject instanceof JSONArray) {
                JSONObject jsObj = new JSONObject();
                jsObj.put("error_no", 0);
                jsObj.put("error_info", "");
                jsObj.put("results", jsObject);
                result = jsObj.toString();
            } else {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.has("error_no")) {
                    jsonObject.put("error_no", 0);
                    jsonObject.put("error_info", "");
                    JSONArray array = new JSONArray();
                    array.put(jsObject);
                    jsonObject.put("results", array);
                    result = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
