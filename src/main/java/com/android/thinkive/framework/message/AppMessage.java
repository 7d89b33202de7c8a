/*
 * Mutable carrier passed between modules and pages, holding routing names, JSON content and
 * optional attachments used for replies. The constructors set only the number, content and module
 * names, and the rest stays 0 or null until its setter is called. BaseWebFragment compares the
 * target name with its page name to decide whether to forward a message to the page.
 */
package com.android.thinkive.framework.message;

import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

/**
 * 模块间及 H5 与原生之间传递的消息
 */
public class AppMessage {
    private int msgId;
    private long flowNo;
    private JSONObject content;
    private String sourceModule;
    private String targetModule;
    /**
     * Stored as a string, not a boolean.
     */
    private String isJsCallBack;
    private MyWebView webView;
    private ICallBack callBack;

    /**
     * Has no source or target, so BaseWebFragment.onMessageReceive never forwards such a message.
     */
    public AppMessage(int msgId, JSONObject content) {
        this(null, null, msgId, content);
    }

    public AppMessage(String targetModule, int msgId, JSONObject content) {
        this(null, targetModule, msgId, content);
    }

    /**
     * flowNo starts at 0, and isJsCallBack, webView and callBack start at null.
     */
    public AppMessage(String sourceModule, String targetModule, int msgId, JSONObject content) {
        this.sourceModule = sourceModule;
        this.targetModule = targetModule;
        this.msgId = msgId;
        this.content = content;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public long getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(long flowNo) {
        this.flowNo = flowNo;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getIsJsCallBack() {
        return isJsCallBack;
    }

    public void setIsJsCallBack(String isJsCallBack) {
        this.isJsCallBack = isJsCallBack;
    }

    public MyWebView getWebView() {
        return webView;
    }

    public void setWebView(MyWebView webView) {
        this.webView = webView;
    }

    public ICallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }
}
