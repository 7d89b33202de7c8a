/*
 * Base for plugin network tasks. It holds the parameter map and the JSON listener, leaves execute
 * to subclasses, and offers post, which sends a multipart request through the framework
 * HttpService so the reply goes to the listener.
 */
package com.jalvirex.fxc.open.base.requests;

import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 开户插件网络任务基类：参数表与结果监听（主线程回调），由 OpenAcBaseActivity.startTask 发出
 */
public abstract class BaseRequest {
    /** 连接与读取超时（毫秒） */
    private static final int TIMEOUT = 30000;
    protected final HashMap<String, String> params;
    protected final ResponseListener<JSONObject> listener;

    public BaseRequest(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        // Never null afterwards, so subclasses can add entries without checking; the caller's map
        // is used directly rather than copied.
        this.params = params == null ? new HashMap<String, String>() : params;
        this.listener = listener;
    }

    /**
     * 发出请求
     */
    public abstract void execute();

    /**
     * multipart POST 到 url，应答 JSON 交给 listener
     */
    protected void post(String url, HashMap<String, FileBody> files, HashMap<String, String> fields) {
        // The listener given to the constructor receives the reply; if it was null, no one is told
        // of the result.
        HttpService.getInstance().multiPartRequest(url, files, fields, TIMEOUT, 0, listener);
    }
}
