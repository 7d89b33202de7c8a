// Stand-in for the two-way video-queue SDK (com.example.zxjt108): opens the video service for a request.
package com.example.zxjt108.ui.activity;

import android.content.Context;

import com.example.zxjt108.engine.SDK;
import com.example.zxjt108.ui.activity.queue.AnychatQueueEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWidgetUtils {

    /**
     * With an entry the customer joins the agents' queue under it (the SDK reports the place);
     * without one there is no queue to wait in, and the SDK reports that.
     */
    public static void openSDK(Context context, String videoParams, AnychatQueueEntry entry) {
        if (entry != null) {
            entry.enterQueue(videoParams);
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", "noQueue");
            result.put("videoParams", videoParams == null ? "" : videoParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDK.sendToH5(result.toString());
    }
}
