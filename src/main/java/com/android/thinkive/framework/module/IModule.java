/*
 * Two entry points for a registered module: a request that returns a string reply, and a module
 * message with no return value.
 */
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

/**
 * 模块：接收插件消息与模块消息
 */
public interface IModule {
    String onMessageReceive(AppMessage message);

    void onModuleMessage(ModuleMessage message);
}
