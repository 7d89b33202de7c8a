/*
 * Holds a shared ConcurrentHashMap from string keys to callback listeners so modules can call each
 * other through keys. register and registerBroadcast add entries, unRegister removes them, excute
 * calls the listener for one key, and excuteBroadcast calls every listener in the map. Exceptions
 * thrown by a listener are caught and printed rather than passed to the caller.
 */
package com.android.thinkive.framework.message;

import com.android.thinkive.framework.util.FlowNoGenerater;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块间的回调调用
 *
 */
public class TkCallbackManager {
    /**
     * One listener per key, and registering an existing key replaces the old listener.
     */
    private ConcurrentHashMap<String, OnCallbackListener> actionMaps = new ConcurrentHashMap<String, OnCallbackListener>();
    /**
     * volatile lets the double-checked locking in getInstance see only a fully built instance.
     */
    private static volatile TkCallbackManager mCallbackManager;

    /**
     * 取得实例
     *
     * @return 实例
     */
    public static TkCallbackManager getInstance() {
        if (mCallbackManager == null) {
            synchronized (TkCallbackManager.class) {
                if (mCallbackManager == null) {
                    mCallbackManager = new TkCallbackManager();
                }
            }
        }
        return mCallbackManager;
    }


    public interface OnCallbackListener<T> {
        /***
         * 模块调用
         *
         * @param objet   参数1
         * @param objMaps 参数集合
         */
        void onCallback(T objet, Map<Object, Object> objMaps);
    }

    /**
     * 模块间回调注册
     */
    public String register(String key, OnCallbackListener listener) {
        // ConcurrentHashMap rejects null keys and values, so a null key or listener throws
        // NullPointerException here.
        actionMaps.put(key, listener);
        return key;
    }

    /**
     * 模块间回调注销
     */
    public void unRegister(String key) {
        actionMaps.remove(key);
    }

    /***
     *  模块间回调执行
     */
    public void excute(String key, Object objet) {
        excute(key, objet, null);
    }
    /***
     *  模块间回调执行
     */
    public void excute(String key, Object objet, Map<Object, Object> objMaps) {
        // An unknown key does nothing; a null key throws NullPointerException from the map.
        OnCallbackListener listener = actionMaps.get(key);
        if (listener != null) {
            try {
                listener.onCallback(objet, objMaps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 模块间回调注册
     */
    public String registerBroadcast(OnCallbackListener listener) {
        // The key is a generated flow number as a decimal string, e.g. 42 becomes "42"; it shares
        // the map with register keys, and the caller must keep it to unRegister.
        String key = FlowNoGenerater.getInstance().generaterFlowNo() + "";
        actionMaps.put(key, listener);
        return key;
    }

    /***
     *  模块间回调广播
     */
    public void excuteBroadcast() {
        excuteBroadcast(null,null);
    }

    /***
     * 模块间回调广播
     *
     * @param objet 参数1
     *
     */
    public void excuteBroadcast(Object objet) {
        excuteBroadcast(objet,null);
    }

    /***
     * 模块间回调广播
     *
     * @param objet 参数1
     * @param objMaps 参数集合
     */
    public void excuteBroadcast(Object objet, Map<Object, Object> objMaps) {
        // Every entry is called, including those added with register. The key set is weakly
        // consistent, so a listener removed mid-loop can make get return null, which is skipped,
        // and one failing listener does not stop the rest.
        for (String key : actionMaps.keySet()) {
            OnCallbackListener listener = actionMaps.get(key);
            if (listener != null) {
                try {
                    listener.onCallback(objet, objMaps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
