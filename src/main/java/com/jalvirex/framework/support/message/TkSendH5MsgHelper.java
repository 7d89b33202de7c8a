/*
 * Pushes a JSON message into a loaded MyWebView by calling the page's JavaScript callMessage
 * function, and can register a callback for the page's reply. One AppMessage per helper holds the
 * message id, flow number and routing. Its id and flow number are written into the outgoing JSON
 * as funcNo and flowNo.
 */
package com.jalvirex.framework.support.message;

import com.android.thinkive.framework.js.ICallBack;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class TkSendH5MsgHelper {

    /**
     * Created lazily with source "TKDefault", an empty target, id -1 and no content.
     */
    private AppMessage toH5AppMessage;
    private MyWebView targetWebView;

    public static TkSendH5MsgHelper getInstance () {
        return new TkSendH5MsgHelper();
    }

    private AppMessage getTargetAppMessage () {
        if (toH5AppMessage == null) {
            toH5AppMessage = new AppMessage("TKDefault", "", -1, null);
        }

        return toH5AppMessage;
    }

    public TkSendH5MsgHelper initFlowNo (long flowNo) {
        getTargetAppMessage().setFlowNo(flowNo);
        
        return this;
    }

    public TkSendH5MsgHelper initSourceModule (String sourceModule) {
        getTargetAppMessage().setSourceModule(sourceModule);
    
        return this;
    }

    public TkSendH5MsgHelper initTargetModule (String targetModule) {
        getTargetAppMessage().setTargetModule(targetModule);

        return this;
    }

    public TkSendH5MsgHelper initTargetWebView (MyWebView targetWebView) {
        this.targetWebView = targetWebView;

        return this;
    }

    //有基础参数设值，用户只需要传入自己想传入的内容就可以了
    public void sendTo (MyWebView targetWebView, int msgId, JSONObject data) {
        sendToForCallBack(targetWebView, msgId, data, null);
    }
    
    /**
     * Uses message id -1 when the caller gives none.
     */
    public void sendTo (MyWebView targetWebView, JSONObject data) {
        sendTo(targetWebView, -1, data);
    }

    /**
     * Does nothing if the web view is null or has not finished loading. Adds funcNo and flowNo
     * directly to the caller's data object.
     */
    public void sendToForCallBack (MyWebView targetWebView, int msgId, JSONObject data, ICallBack callBack) {
        if (targetWebView == null || !targetWebView.isLoadComplete()) {
            return;
        }
        if (data == null) {
            data = new JSONObject();
        }
        initTargetWebView(targetWebView);
        getTargetAppMessage().setMsgId(msgId);
        // A positive flow number set through initFlowNo is kept. Otherwise the current time in
        // milliseconds is used, and because it is stored on the message, later sends from the same
        // helper reuse it.
        if (getTargetAppMessage().getFlowNo() <= 0) {
            getTargetAppMessage().setFlowNo(System.currentTimeMillis());
        }
        getTargetAppMessage().setContent(data);
        try {
            data.put("funcNo", getTargetAppMessage().getMsgId());
            data.put("flowNo", getTargetAppMessage().getFlowNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a callback, it is registered under the flow number as a string, and callMessage
        // receives a second argument of 1. Without one, callMessage gets only the data.
        if (callBack != null) {
            targetWebView.getH5CallBackManager().registerCallBack(getTargetAppMessage().getFlowNo() + "", callBack);
            targetWebView.loadUrl("javascript:callMessage(" + data.toString() + ",1)");
        } else {
            targetWebView.loadUrl("javascript:callMessage(" + data.toString() + ")");
        }
    }
}
