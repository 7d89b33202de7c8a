// Stand-in for the video-chat SDK's (com.bairuitech.anychat) Java video display helper: surfaces bound
// for display and the user shown in each.
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatVideoHelper {
    private final List<SurfaceHolder> holders = new ArrayList<SurfaceHolder>();
    private final Map<Integer, Integer> users = new HashMap<Integer, Integer>();

    /** Returns the display index of the surface (the same index when bound again). */
    public int bindVideo(SurfaceHolder holder) {
        int index = holders.indexOf(holder);
        if (index < 0) {
            holders.add(holder);
            index = holders.size() - 1;
        }
        return index;
    }

    public void SetVideoUser(int index, int userId) {
        users.put(index, userId);
    }
}
