package com.jalvirex.fxc.anychat.requests;

import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频排队服务请求：参数（值为空的除外）以表单 POST 到参数中的 url，funcNo 指明功能；应答 JSON 在主线程回调
 */
abstract class QueueRequest implements Runnable {
    private static final int TIMEOUT = 15000;
    private final HashMap<String, String> params = new HashMap<String, String>();
    private final ResponseListener<JSONObject> listener;

    QueueRequest(String funcNo, HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                this.params.put(param.getKey(), param.getValue());
            }
        }
        this.params.put("funcNo", funcNo);
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpService.getInstance().multiPartRequest(params.get("url"), new HashMap<String, FileBody>(), params, TIMEOUT, 0, listener);
    }
}
