package com.android.thinkive.framework.module;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.handler.Message50000;
import com.android.thinkive.framework.message.handler.Message50001;
import com.android.thinkive.framework.message.handler.Message50010;
import com.android.thinkive.framework.message.handler.Message50011;
import com.android.thinkive.framework.message.handler.Message50020;
import com.android.thinkive.framework.message.handler.Message50021;
import com.android.thinkive.framework.message.handler.Message50022;
import com.android.thinkive.framework.message.handler.Message50023;
import com.android.thinkive.framework.message.handler.Message50024;
import com.android.thinkive.framework.message.handler.Message50025;
import com.android.thinkive.framework.message.handler.Message50030;
import com.android.thinkive.framework.message.handler.Message50031;
import com.android.thinkive.framework.message.handler.Message50040;
import com.android.thinkive.framework.message.handler.Message50041;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.message.handler.Message50043;
import com.android.thinkive.framework.message.handler.Message50100;
import com.android.thinkive.framework.message.handler.Message50105;
import com.android.thinkive.framework.message.handler.Message50106;
import com.android.thinkive.framework.message.handler.Message50109;
import com.android.thinkive.framework.message.handler.Message50110;
import com.android.thinkive.framework.message.handler.Message50111;
import com.android.thinkive.framework.message.handler.Message50112;
import com.android.thinkive.framework.message.handler.Message50115;
import com.android.thinkive.framework.message.handler.Message50116;
import com.android.thinkive.framework.message.handler.Message50117;
import com.android.thinkive.framework.message.handler.Message50118;
import com.android.thinkive.framework.message.handler.Message50124;
import com.android.thinkive.framework.message.handler.Message50200;
import com.android.thinkive.framework.message.handler.Message50201;
import com.android.thinkive.framework.message.handler.Message50202;
import com.android.thinkive.framework.message.handler.Message50203;
import com.android.thinkive.framework.message.handler.Message50210;
import com.android.thinkive.framework.message.handler.Message50211;
import com.android.thinkive.framework.message.handler.Message50212;
import com.android.thinkive.framework.message.handler.Message50220;
import com.android.thinkive.framework.message.handler.Message50221;
import com.android.thinkive.framework.message.handler.Message50223;
import com.android.thinkive.framework.message.handler.Message50224;
import com.android.thinkive.framework.message.handler.Message50232;
import com.android.thinkive.framework.message.handler.Message50250;
import com.android.thinkive.framework.message.handler.Message50251;
import com.android.thinkive.framework.message.handler.Message50262;
import com.android.thinkive.framework.message.handler.Message50272;
import com.android.thinkive.framework.message.handler.Message50500;
import com.android.thinkive.framework.message.handler.Message60301;
import com.android.thinkive.framework.message.handler.Message70010;

/**
 * Routes each AppMessage by its id to a new handler instance and returns that handler's result.
 * Ids registered with addMsgToInterrupter are dropped before routing, even when a handler exists
 * for them.
 */
public class CommonModule implements IModule {

    public Context mContext;

    /**
     * Stays null until addMsgToInterrupter is called. Null and an empty array both intercept
     * nothing.
     */
    private int[] mInterrupMessageIds;

    public CommonModule(Context context){
        this.mContext = context;
    }


    /**
     * Each call replaces the whole list rather than adding to it. Calling it with no arguments
     * clears interception, and duplicate ids are harmless.
     */
    public void addMsgToInterrupter(int ... msgId){
        this.mInterrupMessageIds = msgId;
    }

    /**
     * Linear scan of the intercepted ids. Returns false when the list is null or empty.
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

    /**
     * Returns null for intercepted ids and unknown ids, so a caller cannot tell these two cases
     * apart. Otherwise it returns the handler's result, or an error return if the handler throws.
     */
    @Override
    public String onMessageReceive(AppMessage message) {

        // 首先做模块消息拦截的处理
        if(onMessageInterrupter(message.getMsgId())){
            return null;
        }

        // A handler is created for every message, so no handler instance is reused between
        // messages here.
        IMessageHandler messageHandler = null;
        switch (message.getMsgId()) {
            case 50000:
                messageHandler = new Message50000();
                break;
            case 50001:
                messageHandler = new Message50001();
                break;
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
            case 50023:
                messageHandler = new Message50023();
                break;
            case 50024:
                messageHandler = new Message50024();
                break;
            case 50025:
                messageHandler = new Message50025();
                break;
            case 50030:
                messageHandler = new Message50030();
                break;
            case 50031:
                messageHandler = new Message50031();
                break;
            case 50040:
                messageHandler = new Message50040();
                break;
            case 50041:
                messageHandler = new Message50041();
                break;
            case 50042:
                messageHandler = new Message50042();
                break;
            case 50043:
                messageHandler = new Message50043();
                break;


            case 50100:
                messageHandler = new Message50100();
                break;
            case 50105:
                messageHandler = new Message50105();
                break;
            case 50106:
                messageHandler = new Message50106();
                break;
            case 50109:
                messageHandler = new Message50109();
                break;
            case 50110:
                messageHandler = new Message50110();
                break;
            case 50111:
                messageHandler = new Message50111();
                break;
            case 50112:
                messageHandler = new Message50112();
                break;
            case 50115:
                messageHandler = new Message50115();
                break;
            case 50116:
                messageHandler = new Message50116();
                break;
            case 50117:
                messageHandler = new Message50117();
                break;
            case 50118:
                messageHandler = new Message50118();
                break;
            case 50124:
                messageHandler = new Message50124();
                break;


            case 50200:
                messageHandler = new Message50200();
                break;
            case 50201:
                messageHandler = new Message50201();
                break;
            case 50202:
                messageHandler = new Message50202();
                break;
            case 50203:
                messageHandler = new Message50203();
                break;
            case 50210:
                messageHandler = new Message50210();
                break;
            case 50211:
                messageHandler = new Message50211();
                break;
            case 50212:
                messageHandler = new Message50212();
                break;
            case 50220:
                messageHandler = new Message50220();
                break;
            case 50221:
                messageHandler = new Message50221();
                break;
            case 50223:
                messageHandler = new Message50223();
                break;
            case 50224:
                messageHandler = new Message50224();
                break;
            case 50232:
                messageHandler = new Message50232();
                break;

            case 50250:
                messageHandler = new Message50250();
                break;
            case 50251:
                messageHandler = new Message50251();
                break;
            case 50262:
                messageHandler = new Message50262();
                break;
            case 50272:
                messageHandler = new Message50272();
                break;


            case 50500:
                messageHandler = new Message50500();
                break;

            case 60301:
                messageHandler = new Message60301();
                break;

            case 70010:
                messageHandler = new Message70010();
                break;
            // Ids without a case leave messageHandler null, and the method returns null below.
            default:
                break;
        }
        if (null != messageHandler) {
            try {
                return messageHandler.handlerMessage(mContext, message);
            } catch (Throwable throwable) {
                return MessageManager.getInstance().buildMessageReturn(-1, "捕获插件异常的处理！", null);
            }
        }
        return null;
    }


    /**
     * This module ignores module messages.
     */
    @Override
    public void onModuleMessage(ModuleMessage message) {

    }


}
