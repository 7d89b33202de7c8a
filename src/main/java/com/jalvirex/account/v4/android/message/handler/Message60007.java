/*
 * Handles an H5 request for live face recognition. It reads capture options from the message
 * content, filling in defaults, asks for storage and camera permission, and then starts the face
 * liveness activity with those options as extras. When that activity returns, its outcome becomes
 * a JSON object. On success it holds error_no with the face image, and optionally a video and
 * action images, as Base64; otherwise it holds error details. That object goes to the message's
 * callback and, as message 60055 in the requested module, to the web view's callMessage function.
 * handlerMessage stores the web view and callback in fields that the result listener and
 * sendMessageToH5 read later, so a second request made before the first result arrives replaces
 * them.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.view.MyWebView;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.tools.ActivityHelper;
import com.jalvirex.fxc.open.base.tools.Base64Utils;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体人脸识别
 */
public class Message60007 implements IMessageHandler{

    /**
     * Set on each handlerMessage call; sendMessageToH5 drops every message while it is null.
     */
    private MyWebView mWebView;
    /**
     * Set on each call; the result listener skips the callback when it is null.
     */
    private ICallBack mCallBack;
    @Override
    public String handlerMessage(final Context context, AppMessage message) {
        mWebView = message.getWebView();
        mCallBack = message.getCallBack();
        final JSONObject jsonObject = message.getContent();
        //是否需要手机摄像采集视频
        final String isNeedRecord = jsonObject.optString("isNeedRecord","0");
        //模块名称
        final String moduleName = jsonObject.optString("moduleName","open");
        // The capture size defaults to 480 by 640 when the request omits it.
        final int videoWidth = jsonObject.optInt("videoWidth",480);
        final int videoHeight = jsonObject.optInt("videoHeight",640);
        // actionGroup and mainColor pass unchanged to the activity; mainColor becomes an empty
        // string when absent.
        final String actionGroup = jsonObject.optString("actionGroup","0");
        final String mainColor = jsonObject.optString("mainColor");
        // Nothing happens until both permissions are granted.
        TKPermission.with(((Activity) context))
                .permissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})
                .request(new AbsPermissionCallback(context, ResourceUtil
                        .getString(context,"TK_PERMISSION_DENIED_60007")) {
                    @Override
                    public void onGrant() {
                        // The activity is addressed by a class name string, so it must exist in
                        // the app under exactly this name.
                        Intent intent = new Intent();
                        intent.setClassName(context,"com.jalvirex.faceliveness.FaceLivenessActivity");
                        intent.putExtra("isNeedRecord",isNeedRecord);
                        intent.putExtra("videoWidth",videoWidth);
                        intent.putExtra("videoHeight",videoHeight);
                        intent.putExtra("actionGroup",actionGroup);
                        intent.putExtra("mainColor",mainColor);
                        // Request code 666 tags this launch, and ActivityHelper delivers its
                        // outcome to the listener below.
                        ActivityHelper.startActivityForResult(context, intent, 666,  new ActivityHelper.ActivityCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                Log.d("on FaceLivenessActivity Result : " + resultCode);
                                // Filled with either the success fields or the error fields below;
                                // a read failure replaces it with a new object.
                                JSONObject result = new JSONObject();
                                // A face, video or action image that cannot be read turns the
                                // result into error -1.
                                if(resultCode == Activity.RESULT_OK){
                                    // faceImage is a file path; the file is read and Base64
                                    // encoded with a data:image/jpg prefix.
                                    String faceImage = data.getStringExtra("faceImage");
                                    ArrayList<String> actionImage = data.getStringArrayListExtra("actionImage");
                                    // The video fields are added only when a non-empty video path
                                    // comes back.
                                    String videoPath = data.getStringExtra("videoPath");
                                    // Both default to 0 when the activity did not supply them,
                                    // which later yields start_time "0" and video_length 0.
                                    long startTime = data.getLongExtra("startTime",0);
                                    long videoLength = data.getLongExtra("videoLength",0);
                                    try {
                                        result.put("error_no","0");
                                        result.put("base64", "data:image/jpg;base64,"+ Base64Utils.getBase64FromInputStream(new FileInputStream(faceImage)));
                                        // start_time formats milliseconds in the device's default
                                        // time zone as yyyy-MM-dd HH:mm:ss. video_length turns
                                        // milliseconds into whole seconds by integer division, so
                                        // 12500 becomes 12.
                                        if(!TextUtils.isEmpty(videoPath)){
                                            result.put("videoBase64", "data:video/mp4;base64,"+Base64Utils.getBase64FromInputStream(new FileInputStream(videoPath)));
                                            //视频开始时间
                                            result.put("start_time",startTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime)) : "0");
                                            //视频时长
                                            result.put("video_length",videoLength > 0 ? (videoLength / 1000) : 0 );
                                        }
                                        if(actionImage != null && actionImage.size() > 0){
                                            // Images are joined in list order with | between them:
                                            // three images give A|B|C, and one image gives just A.
                                            StringBuffer actionBase64 = new StringBuffer();
                                            for (int i = 0; i < actionImage.size(); i++) {
                                                String base64 = Base64Utils.getBase64FromInputStream(new FileInputStream(actionImage.get(i)));
                                                actionBase64.append(base64);
                                                if(i < actionImage.size() -1 ){
                                                    actionBase64.append("|");
                                                }
                                            }
                                            //动作图片base64数据集合;多张图片时每张图片数据之间分隔符|
                                            result.put("actionBase64",actionBase64.toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Discards every field already added, so the caller sees
                                        // only the error.
                                        result = MessageManager.getInstance(context).buildMessageReturnJsonObj(-1, "人脸识别失败", null);
                                    }
                                }else{
                                    try {
                                        // A result other than OK may carry no Intent, so each
                                        // extra is read only when data exists; a missing or empty
                                        // value falls back to -1 and the default message.
                                        String error_no = data != null ? data.getStringExtra("error_no") : null;
                                        String error_info = data != null ? data.getStringExtra("error_info") : null;
                                        if(TextUtils.isEmpty(error_no))  error_no = "-1";
                                        result.put("error_no", error_no);

                                        if(TextUtils.isEmpty(error_info)) error_info = "人脸识别失败";
                                        result.put("error_info",error_info);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // The message is sent under id 60055 in the requested module, not
                                // under this handler's own number.
                                AppMessage message = new AppMessage(moduleName,60055,result);
                                if (mCallBack != null) {
                                    mCallBack.callback(result);
                                }
                                // Runs after the callback, so both receivers get the result built
                                // above.
                                sendMessageToH5(message);
                            }
                        });
                    }
                });
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    /**
     * 回传消息到H5
     * @param message
     */
    public void sendMessageToH5(AppMessage message) {
        // With no web view there is nowhere to deliver the message, so it is dropped.
        if (null == message || mWebView == null) return;
        JSONObject content = message.getContent();
        if (content == null) return;
        try {
            // Writes the message id into the content as funcNo so the page can tell which function
            // the payload answers.
            content.put("funcNo",message.getMsgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Builds a call such as callMessage({"error_no":"0",...,"funcNo":60055}); the null
        // callback means the script's return value is ignored.
        mWebView.evaluateJavascript("javascript:callMessage(" + content.toString() + ")",null);
    }
}
