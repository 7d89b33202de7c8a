/*
 * Routes each incoming app message by its numeric id to a newly created handler and returns that
 * handler's string result. Ids registered through addMsgToInterrupter are dropped before routing
 * and give null, as do ids with no matching case. Any Throwable from a handler becomes a return
 * built by MessageManager with code -1. Module messages have no effect.
 */
package com.android.thinkive.framework.module;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.handler.Message50010;
import com.android.thinkive.framework.message.handler.Message50011;
import com.android.thinkive.framework.message.handler.Message50020;
import com.android.thinkive.framework.message.handler.Message50021;
import com.android.thinkive.framework.message.handler.Message50022;
import com.android.thinkive.framework.message.handler.Message50024;

public class CommonModule implements IModule {

    public Context mContext;

    /**
     * Null until addMsgToInterrupter runs; while null or empty, nothing is intercepted.
     */
    private int[] mInterrupMessageIds;

    public CommonModule(Context context){
        this.mContext = context;
    }

    /**
     * Each call replaces the previous set rather than adding to it, so calling with no arguments
     * stores an empty array and ends all interception.
     */
    public void addMsgToInterrupter(int ... msgId){
        this.mInterrupMessageIds = msgId;
    }

    /**
     * Linear scan that stops at the first match; for example, with the set {50020} an input of
     * 50020 returns true, and onMessageReceive then returns null.
     */
    private boolean onMessageInterrupter(int inputMsgId) {
        if(mInterrupMessageIds != null && mInterrupMessageIds.length>0){
            for(int i : mInterrupMessageIds){
                if(i == inputMsgId){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String onMessageReceive(AppMessage message) {

        // 首先做模块消息拦截的处理
        if(onMessageInterrupter(message.getMsgId())){
            return null;
        }

        // A new handler instance is created for every message.
        IMessageHandler messageHandler = null;
        switch (message.getMsgId()) {
            case 50010:
                messageHandler = new Message50010();
                break;
            case 50011:
                messageHandler = new Message50011();
                break;
            case 50020:
                messageHandler = new Message50020();
                break;
            case 50021:
                messageHandler = new Message50021();
                break;
            case 50022:
                messageHandler = new Message50022();
                break;
            case 50024:
                messageHandler = new Message50024();
                break;

            default:
                break;
        }
        // A null handler here means the id matched no case above.
        if (null != messageHandler) {
            try {
                return messageHandler.handlerMessage(mContext, message);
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
