/*
 * Single-method hook that hands an asynchronous result back as an untyped Object.
 */
package com.android.thinkive.framework.message;

/**
 * 插件异步结果回调
 */
public interface ICallBack {
    void callback(Object obj);
}
