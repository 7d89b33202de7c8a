/*
 * Builds a QueueRequest whose first argument is fixed to "501303", passing the caller's parameter
 * map and listener through unchanged.
 */
package com.jalvirex.fxc.anychat.requests;

import com.android.thinkive.framework.network.ResponseListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 记录视频见证进度
 */
public class RecordStepRequest extends QueueRequest {

    public RecordStepRequest(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        super("501303", params, listener);
    }
}
