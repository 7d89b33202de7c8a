/*
 * Base for the video queue calls; each subclass only fixes the function number passed to the
 * constructor.
 */
package com.jalvirex.fxc.anychat.requests;

import com.android.thinkive.framework.network.ResponseListener;
import com.jalvirex.fxc.open.base.requests.BaseRequest;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频排队服务请求：参数（值为空的除外）以表单 POST 到参数中的 url，funcNo 指明功能；应答 JSON 在主线程回调
 */
abstract class QueueRequest extends BaseRequest {
    private final String funcNo;

    QueueRequest(String funcNo, HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        super(params, listener);
        this.funcNo = funcNo;
    }

    @Override
    public void execute() {
        HashMap<String, String> fields = new HashMap<String, String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null-valued params are skipped, but empty strings are still sent.
            if (param.getValue() != null) {
                fields.put(param.getKey(), param.getValue());
            }
        }
        // Set after the copy, so any "funcNo" in params is overwritten; "url" is not removed and
        // also goes out as a field.
        fields.put("funcNo", funcNo);
        // The empty map passes no files to post.
        post(params.get("url"), new HashMap<String, FileBody>(), fields);
    }
}
