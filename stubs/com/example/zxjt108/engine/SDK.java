// Stand-in for the two-way video-queue SDK (com.example.zxjt108): keeps the listener its results go to.
package com.example.zxjt108.engine;

import android.content.Context;

import com.example.zxjt108.ui.activity.urlInterface.ISendToH5Listener;

public class SDK {
    private static ISendToH5Listener sListener;

    public static void initCallBack(Context context, ISendToH5Listener listener) {
        sListener = listener;
    }

    /** Hands a result to the app; dropped while no listener is set. */
    public static void sendToH5(String result) {
        if (sListener != null) {
            sListener.returnDate(result);
        }
    }
}
