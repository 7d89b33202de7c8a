/*
 * Routes an incoming AppMessage by its message id to a newly built handler for one of eight
 * function numbers. The handler runs with the current Activity if there is one, and with the
 * stored context otherwise. The handler's reply string is returned to the caller, and unknown ids
 * return null. Any Throwable from a handler becomes a -1 error reply instead of escaping. Module
 * messages are ignored.
 */
package com.jalvirex.account.v4.android.message;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleMessage;
import com.jalvirex.account.v4.android.message.handler.Message60007;
import com.jalvirex.account.v4.android.message.handler.Message60017;
import com.jalvirex.account.v4.android.message.handler.Message60026;
import com.jalvirex.account.v4.android.message.handler.Message60030;
import com.jalvirex.account.v4.android.message.handler.Message60039;
import com.jalvirex.account.v4.android.message.handler.Message60044;
import com.jalvirex.account.v4.android.message.handler.Message60046;
import com.jalvirex.account.v4.android.message.handler.Message60049;
import com.jalvirex.fxc.open.base.common.BaseConstant;

/**
 * 开户插件模块：按功能号把 H5 消息交给 600xx 处理器（每条消息一个新实例），
 * 处理器拿到的是当前 Activity（权限申请与启动页面都要 Activity）
 */
public class OpenPluginModule implements IModule {
    /** 插件模块注册名（H5 页面自身以 BaseConstant.OPEN_MODEL_NAME 注册） */
    public static final String MODULE_NAME = "open_plugin";

    /**
     * Fallback context used only when no Activity is current; OpenWebFragment passes the
     * application context here.
     */
    private final Context mContext;

    public OpenPluginModule(Context context) {
        mContext = context;
    }

    @Override
    public String onMessageReceive(AppMessage message) {
        IMessageHandler messageHandler = null;
        switch (message.getMsgId()) {
            case 60007:
                messageHandler = new Message60007();
                break;
            case 60017:
                messageHandler = new Message60017();
                break;
            case 60026:
                messageHandler = new Message60026();
                break;
            case 60030:
                messageHandler = new Message60030();
                break;
            case 60039:
                // 视频结果 60040 发回给发起页面所在的模块
                messageHandler = new Message60039(message.getContent() == null ? BaseConstant.OPEN_MODEL_NAME
                        : message.getContent().optString("moduleName", BaseConstant.OPEN_MODEL_NAME));
                break;
            case 60044:
                messageHandler = new Message60044();
                break;
            case 60046:
                messageHandler = new Message60046();
                break;
            case 60049:
                messageHandler = new Message60049();
                break;
            // Ids outside the eight cases leave the handler null, so null is returned and no
            // Activity is looked up.
            default:
                break;
        }
        if (null != messageHandler) {
            // Looked up for each message, so the handler gets whichever Activity is current at
            // that moment.
            Activity activity = JalvirexInitializer.getInstance().getCurActivity();
            try {
                return messageHandler.handlerMessage(activity != null ? activity : mContext, message);
            } catch (Throwable throwable) {
                return MessageManager.getInstance().buildMessageReturn(-1, "捕获插件异常的处理！", null);
            }
        }
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage message) {
    }
}
