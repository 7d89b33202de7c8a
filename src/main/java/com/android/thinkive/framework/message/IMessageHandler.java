/*
 * Handles one AppMessage with a Context and returns its reply as a string.
 */
package com.android.thinkive.framework.message;

import android.content.Context;

/**
 * 插件消息处理器，一个功能号一个实现
 */
public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage message);
}
