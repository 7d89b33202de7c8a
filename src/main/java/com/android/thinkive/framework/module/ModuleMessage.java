/*
 * Mutable module-to-module message. ModuleManager routes it by toModule, leaves out the fromModule
 * instance on broadcast, and answers through moduleCallback when nothing can receive it. action,
 * msgNo and param are carried unchanged.
 */
package com.android.thinkive.framework.module;

/**
 * 模块间消息
 */
public class ModuleMessage {
    private String fromModule;
    /**
     * Empty, null or "*" means a broadcast to every module except the sender.
     */
    private String toModule;
    private int action;
    private String msgNo;
    private String param;
    private ModuleCallback moduleCallback;

    public String getFromModule() {
        return fromModule;
    }

    public void setFromModule(String fromModule) {
        this.fromModule = fromModule;
    }

    public String getToModule() {
        return toModule;
    }

    public void setToModule(String toModule) {
        this.toModule = toModule;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public ModuleCallback getModuleCallback() {
        return moduleCallback;
    }

    public void setModuleCallback(ModuleCallback moduleCallback) {
        this.moduleCallback = moduleCallback;
    }
}
