/*
 * Process-wide singleton that holds the app context and a main-thread Handler and tracks named
 * activities in push order. initialze also registers the common module. It must run before
 * ConfigManager reads its file, because that read uses getContext. HttpService uses the handler to
 * deliver results on the main thread.
 */
package com.android.thinkive.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.module.CommonModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.util.LinkedHashMap;

/**
 * 框架初始化入口：保存应用上下文与主线程 Handler，注册公共模块，记录当前 Activity 栈
 */
public class JalvirexInitializer {
    private static JalvirexInitializer sInstance;
    private Context mContext;
    private Handler mHandler;
    private final LinkedHashMap<String, Activity> mActivities = new LinkedHashMap<String, Activity>();

    public static synchronized JalvirexInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new JalvirexInitializer();
        }
        return sInstance;
    }

    public void initialze(Context context) {
        // The application context is kept so that no Activity is retained; the given context is
        // used only when it has none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mHandler = new Handler(Looper.getMainLooper());
        // Calling initialze again re-registers under "common", replacing the earlier CommonModule.
        ModuleManager.getInstance().registerModule(new CommonModule(mContext), "common");
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getHandler() {
        // Created lazily, so callers that run before initialze still get a main-looper handler.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public void pushActivity(String name, Activity activity) {
        // Removing first moves a re-pushed name to the end, because LinkedHashMap keeps the
        // original position on a re-put.
        mActivities.remove(name);
        mActivities.put(name, activity);
    }

    public void popActivity(String name) {
        mActivities.remove(name);
    }

    public Activity getCurActivity() {
        // Returns the last entry in insertion order, or null when empty. Pushing A, then B, then A
        // again gives the order B, A, so A is current.
        Activity cur = null;
        for (Activity activity : mActivities.values()) {
            cur = activity;
        }
        return cur;
    }
}
