package com.syvitix.AndroidCore;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main activity's content: shows the view manager's current view, empty until a view is
 * opened. Messages for the whole screen reach it through onNotify (268464168: a link is up, slot 0
 * "1" Wi-Fi / "2" mobile).
 */
public class tdxRootView extends FrameLayout {

    public tdxRootView(Context context) {
        super(context);
    }

    /** Shows theView in place of the one shown before (null: empty). */
    public void ShowView(View theView) {
        removeAllViews();
        if (theView != null) {
            addView(theView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
        return 0;
    }
}
