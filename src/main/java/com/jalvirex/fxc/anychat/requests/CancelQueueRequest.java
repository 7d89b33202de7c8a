/*
 * Same as the apply request but bound to function number "501302"; all posting logic lives in
 * QueueRequest.
 */
package com.jalvirex.fxc.anychat.requests;

import com.android.thinkive.framework.network.ResponseListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 取消排队（见证页退出时带 abnormal_exit：0 正常、1 异常）
 */
public class CancelQueueRequest extends QueueRequest {

    public CancelQueueRequest(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        super("501302", params, listener);
    }
}
