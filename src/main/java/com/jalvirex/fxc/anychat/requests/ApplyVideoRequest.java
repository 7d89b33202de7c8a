/*
 * Queue request bound to function number "501301"; QueueRequest builds the form from the caller's
 * params and posts it.
 */
package com.jalvirex.fxc.anychat.requests;

import com.android.thinkive.framework.network.ResponseListener;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 申请视频见证排队；应答 results[0] 含 staff_exist、queue_location、server_roomNo、staff_tips
 */
public class ApplyVideoRequest extends QueueRequest {

    public ApplyVideoRequest(HashMap<String, String> params, ResponseListener<JSONObject> listener) {
        super("501301", params, listener);
    }
}
