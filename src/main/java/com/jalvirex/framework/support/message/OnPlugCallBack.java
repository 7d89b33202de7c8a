/*
 * Has a single abstract method, so callers can pass a lambda or an anonymous class.
 */
package com.jalvirex.framework.support.message;

/**
 * 插件消息的异步结果回调
 */
public interface OnPlugCallBack<T> {
    void onCallBack(T result);
}
