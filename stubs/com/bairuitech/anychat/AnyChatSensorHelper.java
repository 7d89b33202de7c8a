// Stand-in for the video-chat SDK's (com.bairuitech.anychat) orientation sensor helper: it keeps the
// context; the stand-in captures no video to rotate.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    private Context context;

    public void InitSensor(Context context) {
        this.context = context.getApplicationContext();
    }
}
