/*
 * Receives a module message reply as a string, such as the -1 error built by ModuleManager.
 */
package com.android.thinkive.framework.module;

/**
 * 模块消息的结果回调
 */
public interface ModuleCallback {
    void onModuleMessageCallback(String result);
}
