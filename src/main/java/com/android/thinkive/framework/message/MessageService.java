/*
 * Routes an AppMessage either to one named module or, for an empty or "*" target, to every
 * registered module except the sender, and returns one JSON reply string. handlerMessage gives the
 * message a flow number if it has none, dispatches it, swaps an empty reply for MessageManager's
 * -1 return, and rewrites error_no "1" to "0". broadcastMessage picks one reply out of many by its
 * error_no. Request and result logs are written only when Log.isDebug and Log.isTkMessageLog are
 * both set.
 */
package com.android.thinkive.framework.message;

import android.text.TextUtils;

import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleEntry;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.FlowNoGenerater;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.logger.LogBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务 <br>
 * 应用间协同处理 <br>
 * 消息处理流水号机 <br>
 */
public class MessageService {
    private static final String TAG = "Message | ";
    private static MessageService sInstance = null;

    private MessageService() {
    }

    public static MessageService getInstance() {
        if (sInstance == null) {
            sInstance = new MessageService();
        }
        return sInstance;
    }

    private void outputSendLog(AppMessage message) {
        if (Log.isTkMessageLog) {
            boolean isCallBack = false;
            // isCallBack is true only for the exact string "1"; null, empty or any other value
            // logs false.
            if (!TextUtils.isEmpty(message.getIsJsCallBack()) && message.getIsJsCallBack().equals("1")) {
                isCallBack = true;
            }

            LogBuilder logb = new LogBuilder();
            logb.appendln(TAG + "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + +");
            logb.appendln(TAG + "-------发送 AppMessage-Start---------");
            logb.appendln(TAG + "-------插件号---------");
            logb.appendln(TAG + message.getMsgId());
            logb.appendln(TAG + "-------流水号-------");
            logb.appendln(TAG + "flowNo:" + message.getFlowNo());
            logb.appendln(TAG + "-------是否给H5异步回调数据-------");
            logb.appendln(TAG + isCallBack);
            logb.appendln(TAG + "-------调用插件完整参数--------");
            logb.appendln(TAG + message.getContent());
            logb.appendln(TAG + "-------发送 AppMessage-End--------");
            logb.appendln(TAG + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
            // After the trailing newline is trimmed, every comma and brace is split onto its own
            // TAG-prefixed line so JSON content prints one field per line, e.g. content
            // "{a:1,b:2}" prints as "Message | {", "Message | a:1,", "Message | b:2", "Message |
            // }".
            String formatLog = logb.toString().trim().replace(",", ",\n" + TAG).replace("{", "{\n" + TAG).replace("}", "\n" + TAG + "}");
            Log.d(formatLog);
        }
    }

    /**
     * Logs the reply after handlerMessage has normalised it, under the same message id and flow
     * number as the send log.
     */
    private void outputSendStatueLog(AppMessage message, String result) {
        if (Log.isTkMessageLog) {
            LogBuilder logb = new LogBuilder();
            logb.appendln(TAG + "+ + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + + ");
            logb.appendln(TAG + "-------发送 AppMessage-结果状态---------");
            logb.appendln(TAG + "-------插件号---------");
            logb.appendln(TAG + message.getMsgId());
            logb.appendln(TAG + "-------流水号-------");
            logb.appendln(TAG + "flowNo:" + message.getFlowNo());
            logb.appendln(TAG + "-------调用结果状态---------");
            logb.appendln(TAG + result);
            logb.appendln(TAG + "-------发送 AppMessage-End--------");
            logb.appendln(TAG + "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
            String formatLog = logb.toString().trim().replace(",", ",\n" + TAG).replace("{", "{\n" + TAG).replace("}", "\n" + TAG + "}");
            Log.d(formatLog);
        }
    }

    /**
     * 直接处理消息
     *
     * @param message 消息对象
     */
    protected String handlerMessage(AppMessage message) {
        if (Log.isDebug) {
            outputSendLog(message);
        }
        // A flow number of 0 means none was assigned, so a fresh one from FlowNoGenerater is set
        // before dispatch; the send log above is written first and shows 0 for such messages.
        if (message.getFlowNo() == 0) {
            int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
            message.setFlowNo(flowNo);
        }

        String targetModuleName = message.getTargetModule();
        String sourceModuleName = message.getSourceModule();
        String result = "";

        // An empty or null target, or "*", means broadcast; any other name goes to that one
        // module, and if getModule returns null the result stays empty.
        if (TextUtils.isEmpty(targetModuleName) || "*".equals(targetModuleName)) {// 广播
            result = broadcastMessage(message, sourceModuleName);
        } else {// 发送给指定模块
            IModule targetModule = ModuleManager.getInstance().getModule(targetModuleName);
            if (targetModule != null) {
                result = targetModule.onMessageReceive(message);
            }
        }

        // An empty reply, whether no module was found, the module returned nothing, or no
        // broadcast reply qualified, becomes the -1 return built by MessageManager.
        if (TextUtils.isEmpty(result)) {
            result = MessageManager.getInstance().buildMessageReturn(-1, null, null);
        }

        // Only error_no "1" is rewritten, to "0"; other codes pass through. If the reply is not
        // valid JSON, the stack trace is printed, the status log is skipped and the raw string is
        // returned unchanged.
        try {
            JSONObject jo = new JSONObject(result);
            String error = jo.optString("error_no");
            if ("1".equals(error)) {
                jo.put("error_no", "0");
            }
            result = jo.toString();
            if (Log.isDebug) {
                outputSendStatueLog(message, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 消息广播
     *
     * @param message     消息
     * @param sourceModule 来源模块
     */
    private String broadcastMessage(AppMessage message, String sourceModule) {
        String result = "";
        ArrayList<ModuleEntry> moduleList = ModuleManager.getInstance().getAllModule();
        String error = "";
        // Example: with replies A error_no "-5", B "0", C "1" in list order, result becomes A's,
        // then B's, then C's, and the break means modules after C never receive the message.
        for (int i = 0; i < moduleList.size(); i++) {
            ModuleEntry moduleEntry = moduleList.get(i);
            IModule moduleInterface = moduleEntry.getModule();
            // The sender is looked up on each pass and compared by identity, so when sourceModule
            // names a registered module that module does not receive its own broadcast.
            IModule sourceModuleInterface = ModuleManager.getInstance().getModule(sourceModule);
            if (sourceModuleInterface == moduleInterface) {// 过滤调用者自身
                continue;
            }

            String ret = moduleInterface.onMessageReceive(message);
            //common模块的返回结果只有在无输出结果的时候才输出
            if (!TextUtils.isEmpty(ret) && !("common".equals(moduleEntry.getModuleName()) && !TextUtils.isEmpty(result))) {
                try {
                    JSONObject jo = new JSONObject(ret);
                    error = jo.optString("error_no");
                    // The first "1" reply wins and ends the loop. A "0" reply is kept, but a later
                    // "0" replaces it. An error reply is kept only when no reply is held yet, so a
                    // handler's error code still reaches the caller; a later "0" or "1" replaces it.
                    if ("1".equals(error)) {// 功能正常调用
                        result = ret;
                        break;
                    }
                    if ("0".equals(error) || TextUtils.isEmpty(result)) {
                        result = ret;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return result;
    }

}
