/*
 * Has a single abstract method, so callers can pass a lambda or an anonymous class.
 */
package com.jalvirex.framework.support.message;

/**
 * 模块消息的异步结果回调
 */
public interface OnMoudleCallBack<T> {
    void onCallBack(T result);
}
