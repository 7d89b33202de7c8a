/*
 * Builds one ModuleMessage and sends it between modules through ModuleManager. Chained setters
 * fill in source, target and action, and up to three optional async listeners can be attached.
 * Each helper owns a single message, created in the constructor with default routing that later
 * init calls overwrite. When a reply arrives, the string listener gets the raw text first. The
 * reply is then normalized to an object with error_no, error_info and results before the bean and
 * JSONObject forms are built.
 */
package com.jalvirex.framework.support.message;

import com.android.thinkive.framework.module.ModuleCallback;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.module.ModuleMessage;
import com.android.thinkive.framework.util.JsonParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 模块间通信封装工具
 */

public class TkMoudleMsgHelper {

    /**
     * The three listeners are independent: any combination may be set, and each unset one is
     * skipped.
     */
    private OnMoudleCallBack<String> mStrCallBack;
    private OnMoudleCallBack<MessageResultBean> mBeanCallBack;
    private OnMoudleCallBack<JSONObject> mJsonObjectCallBack;
    private ModuleMessage moduleMessage;
    
    /**
     * Creates a new helper on every call, so settings never carry over from one send to another.
     */
    public static TkMoudleMsgHelper getInstance () {
        return new TkMoudleMsgHelper();
    }
    
    public TkMoudleMsgHelper () {
        getMoudleMessage();
    }
    
    /**
     * Lazily creates the message and applies the defaults: source "TKDefault", target "*" and
     * action 4. setPublicParams calls back into this method, and the recursion stops only because
     * the field is assigned before the defaults are set.
     */
    private ModuleMessage getMoudleMessage () {
        if (moduleMessage == null) {
            moduleMessage = new ModuleMessage();
            setPublicParams("TKDefault", "*", 4);
        }
        return moduleMessage;
    }
    
    public TkMoudleMsgHelper initSourceModule (String sourceModule) {
        getMoudleMessage().setFromModule(sourceModule);
        return this;
    }
    
    public TkMoudleMsgHelper initTargetModule (String targetModule) {
        getMoudleMessage().setToModule(targetModule);
        
        return this;
    }

    public TkMoudleMsgHelper initAction (int action) {
        getMoudleMessage().setAction(action);

        return this;
    }

    public TkMoudleMsgHelper setPublicParams (String sourceModule, String targetModule, int action) {
        initSourceModule(sourceModule);
        initTargetModule(targetModule);
        initAction(action);

        return this;
    }
    
    public TkMoudleMsgHelper setAsyncCallBackStr(OnMoudleCallBack<String> moudleCallBack) {
        mStrCallBack = moudleCallBack;
        
        return this;
    }
    
    public TkMoudleMsgHelper setAsyncCallBackBean(OnMoudleCallBack<MessageResultBean> moudleCallBackBean) {
        mBeanCallBack = moudleCallBackBean;
    
        return this;
    }
    
    public TkMoudleMsgHelper setAsyncCallBackJsonObject(OnMoudleCallBack<JSONObject> moudleCallBackJson) {
        mJsonObjectCallBack = moudleCallBackJson;
    
        return this;
    }
    
    /**
     * The module callback is installed on every call, and it reads the listener fields when the
     * reply arrives. Listeners set after call() therefore still receive that reply.
     */
    public void call (String msgNo, String params) {
        getMoudleMessage().setMsgNo(msgNo);
        getMoudleMessage().setParam(params);
        try {
            getMoudleMessage().setModuleCallback(new ModuleCallback() {
                @Override
                public void onModuleMessageCallback(String arg) {
                    // Listeners run in a fixed order (string, bean, JSONObject) inside one try
                    // block. An exception in an earlier one skips the later ones.
                    try {
                        if (mStrCallBack != null) {
                            mStrCallBack.onCallBack(arg);
                        }
                        String stdJsonStr = toStandardJsonStr(arg);
                        if (mBeanCallBack != null ) {
                            MessageResultBean bean = JsonParseUtil.parseJsonToObject(stdJsonStr, MessageResultBean.class);
                            mBeanCallBack.onCallBack(bean);
                        }
                        if (mJsonObjectCallBack != null ) {
                            mJsonObjectCallBack.onCallBack(new JSONObject(stdJsonStr));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ModuleManager.getInstance().sendModuleMessage(getMoudleMessage());
    }
    
    /**
     * A null params object is sent as the text "{}".
     */
    public void call (String msgNo, JSONObject params) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            call(msgNo, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Example: "[1,2]" becomes an object with error_no 0, an empty error_info and results [1,2].
     * "{\"a\":1}" gains error_no 0, error_info "" and results [{"a":1}]. An object that already
     * has error_no, or text that fails to parse, is returned unchanged.
     */
    private String toStandardJsonStr (String result) {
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
