/*
 * Uploads local files to an HTTP address as a multipart request for the H5 page. It first checks
 * that every file exists and lies inside the configured video save folder. Validation runs
 * synchronously and returns an error code at the first problem; only when every check passes does
 * the request start, and the method then returns 1 without waiting. The response or error is
 * posted to the framework handler, which sends it to the module as message 60045 and passes the
 * same JSON object to the message's callback.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.util.Log;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.tools.DirectoryLoader;
import com.jalvirex.fxc.open.base.tools.WebViewCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5上传文件
 * funcno 60044
 */
public class Message60044 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject req = appMessage.getContent();

        final String moduleName = req.optString("moduleName", BaseConstant.OPEN_MODEL_NAME);
        final ICallBack callBack = appMessage.getCallBack();
        String urlAddress = req.optString("urlAddress");
        // An empty urlAddress is rejected with -6004401 before any cookie sync or file access. The
        // error listener below reuses this code for failed requests.
        if(TextUtils.isEmpty(urlAddress)){
            return MessageManager.getInstance().buildMessageReturn(-6004401, "地址不能为空", null);
        }
        //同步cookie到WebView
        WebViewCompat.syncCookie(context, urlAddress);
        // files must be a JSON object that maps form field names to local paths. An absent key
        // gives an empty string, which the JSONObject constructor rejects, so the catch returns
        // -6004403.
        String files = req.optString("files");
        HashMap<String, FileBody> fileList = new HashMap<>();
        try {
            // Only files in the plugin's own save folder (the photos and videos it took) are uploaded.
            String saveDir = new File(DirectoryLoader.getExtSDCardPath() + ConfigManager.getInstance().getSystemConfigValue("VIDEO_SAVE_PATH")).getCanonicalPath() + File.separator;
            JSONObject jsonObjects = new JSONObject(files);
            Iterator<String> keys = jsonObjects.keys();
            // Checking stops at the first bad file, so files already added are dropped with the
            // returned error and nothing is uploaded.
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObjects.optString(key);
                File file = new File(value);
                // A missing file returns -6004402 with its path in the message text.
                if (!file.exists()) {
                    return MessageManager.getInstance().buildMessageReturn(-6004402, "文件" + value + "不存在", null);
                }
                // Canonical form resolves ".." segments and symbolic links, so a path like saveDir
                // plus "../x" is judged by where it really points. The trailing separator on
                // saveDir stops a sibling folder such as "video2" beside "video" from passing the
                // prefix test.
                if (!file.getCanonicalPath().startsWith(saveDir)) {
                    return MessageManager.getInstance().buildMessageReturn(-6004402, "文件" + value + "不在上传目录", null);
                }
                fileList.put(key, new FileBody(file));
            }
        } catch (Exception e) {
            // Any exception, including an unparseable files string or a failed canonical-path
            // lookup, ends in -6004403.
            e.printStackTrace();
            return MessageManager.getInstance().buildMessageReturn(-6004403, "上传文件错误", null);
        }
        // params is optional. If it fails to parse, the error is only logged and the upload goes
        // ahead with an empty map, because the constructor throws before any entry is added.
        String params = req.optString("params");
        HashMap<String, String> paramsList = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObjects = new JSONObject(params);
                Iterator<String> keys = jsonObjects.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are sent as text; optString turns numbers or nested objects into
                    // their string form.
                    String value = jsonObjects.optString(key);
                    paramsList.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 30000 is used when the content has no timeout.
        int timeout = req.optInt("timeout", 30000);
        HttpService.getInstance().multiPartRequest(urlAddress, fileList, paramsList, timeout, 1, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject result) {
                Log.d("上传成功");
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The server's JSON reply is wrapped in a one-element array and returned
                        // under code 0 with the text 上传完成.
                        JSONArray content = new JSONArray();
                        content.put(result);
                        JSONObject jsonObject = MessageManager.getInstance().buildMessageReturnJsonObj(0, "上传完成", content);
                        AppMessage message = new AppMessage(moduleName, 60045, jsonObject);
                        // Sent through the MessageManager of whichever activity is current when
                        // the response arrives.
                        MessageManager.getInstance(JalvirexInitializer.getInstance().getCurActivity()).sendMessage(message);
                        if (callBack != null) {
                            callBack.callback(jsonObject);
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(Exception t) {
                Log.e("上传失败", t);
                // The failure result carries the exception's message under code -6004401, the same
                // code used for an empty address.
                final JSONObject result = MessageManager.getInstance().buildMessageReturnJsonObj(-6004401, t.getMessage(), null);
                JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppMessage message = new AppMessage(moduleName, 60045, result);
                        MessageManager.getInstance(JalvirexInitializer.getInstance().getCurActivity()).sendMessage(message);
                        if (callBack != null) {
                            callBack.callback(result);
                        }
                    }
                });
            }
        });

        // Returned before the upload finishes; the outcome arrives later as message 60045 and
        // through the callback.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

}
