/*
 * Callback that receives either a network request's typed result or the exception that made it
 * fail.
 */
package com.android.thinkive.framework.network;

/**
 * 网络请求结果回调，在主线程回调
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onErrorResponse(Exception e);
}
