// Stand-in for the two-way video-queue SDK (com.example.zxjt108): one customer's place in the agents' waiting queue.
package com.example.zxjt108.ui.activity.queue;

import com.example.zxjt108.engine.SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AnychatQueueEntry {
    /** Everyone waiting, in arrival order (the device-side view of the queue). */
    private static final List<AnychatQueueEntry> QUEUE = new ArrayList<AnychatQueueEntry>();
    private String videoParams;

    /** Joins the queue (once) with the request's parameters and reports the place taken. */
    public void enterQueue(String videoParams) {
        this.videoParams = videoParams;
        synchronized (QUEUE) {
            if (!QUEUE.contains(this)) {
                QUEUE.add(this);
            }
        }
        report("queue");
    }

    /** Leaves the queue and reports it; the entries behind move up one place. */
    public void quitQueue() {
        int position = getPosition();
        synchronized (QUEUE) {
            QUEUE.remove(this);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("status", "quit");
            result.put("position", position);
            result.put("waiting", waitingCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDK.sendToH5(result.toString());
    }

    /** 1-based place in the queue, 0 when not queued. */
    private int getPosition() {
        synchronized (QUEUE) {
            return QUEUE.indexOf(this) + 1;
        }
    }

    private static int waitingCount() {
        synchronized (QUEUE) {
            return QUEUE.size();
        }
    }

    private void report(String status) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("position", getPosition());
            result.put("waiting", waitingCount());
            result.put("videoParams", videoParams == null ? "" : videoParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDK.sendToH5(result.toString());
    }
}
