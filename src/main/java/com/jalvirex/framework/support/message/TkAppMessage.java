/*
 * Extends AppMessage with a weak link to the Activity the message belongs to. When no activity was
 * given, or the referenced one has been garbage-collected, it falls back to the framework's
 * current activity. The weak reference keeps a pending message from holding an Activity in memory.
 */
package com.jalvirex.framework.support.message;

import android.app.Activity;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TkAppMessage extends AppMessage {

    private Reference<Activity> mActivityRef;
    
    public TkAppMessage (int msgId, JSONObject content) {
        super(msgId, content);
    }
    
    public TkAppMessage (String targetModule, int msgId, JSONObject content) {
        super(targetModule, msgId, content);
    }
    
    public TkAppMessage (String sourceModule, String targetModule, int msgId, JSONObject content) {
        super(sourceModule, targetModule, msgId, content);
    }
    
    /**
     * A null argument is replaced by the framework's current activity. If that is also null, any
     * earlier reference is left as it was.
     */
    public void setCurActivity (Activity curActivity) {
        if (curActivity == null) {
            curActivity = JalvirexInitializer.getInstance().getCurActivity();
        }
        if (null != curActivity) {
            mActivityRef = new WeakReference<>(curActivity);
        }
    }
    
    /**
     * Returns the stored activity while it is still reachable, and otherwise the framework's
     * current one, which may itself be null.
     */
    public Activity getCurActivity () {
        Activity curActivity = null;
        if (null != mActivityRef && null != mActivityRef.get()) {
            curActivity = mActivityRef.get();
            if (null == curActivity) {
                curActivity = JalvirexInitializer.getInstance().getCurActivity();
            }
        } else {
            curActivity = JalvirexInitializer.getInstance().getCurActivity();
        }
        
        return curActivity;
    }
}
