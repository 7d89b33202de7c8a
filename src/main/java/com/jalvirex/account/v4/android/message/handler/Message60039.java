/*
 * Drives a video-witness session from messages. After camera and audio permissions are granted, it
 * opens, joins or leaves a queue through OpenWidgetUtils and AnychatQueueEntry according to
 * videoAction, and it relays session results back as message 60040. All state is static and shared
 * by every instance: the queue entry persists between messages, sModuleName is whatever the latest
 * constructor set, and sCallBack is the latest message's callback. The static listener is
 * registered with SDK on each call, and both the queue logic and the listener post their work to
 * the framework handler.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.ICallBack;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.example.zxjt108.engine.SDK;
import com.example.zxjt108.ui.activity.OpenWidgetUtils;
import com.example.zxjt108.ui.activity.queue.AnychatQueueEntry;
import com.example.zxjt108.ui.activity.urlInterface.ISendToH5Listener;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频见证方法
 * funcno 60039
 */
public class Message60039 implements IMessageHandler{
	/**
	 * Kept across messages so that a later "2" action can leave the queue joined by an earlier "1"
	 * action; null means no entry is held.
	 */
	private static AnychatQueueEntry anychatQueueEntry;
	private static String sModuleName;
	/**
	 * Overwritten on every handled message, so a result reaches only the callback of the most
	 * recent message.
	 */
	private static ICallBack sCallBack;
	@Override
	public String handlerMessage(final Context context, final AppMessage appMessage) {
        sCallBack = appMessage.getCallBack();
        // Registration happens before the permission request and regardless of its outcome.
        SDK.initCallBack( context, listener );
		//先检查权限，授权后再处理视频操作
		TKPermission.with((Activity) context)
				.permissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
				.request(new AbsPermissionCallback(context, ResourceUtil.getString(
						context, "TK_PERMISSION_DENIED_60039")) {
					@Override
					public void onGrant() {
                        // Posting to the framework handler runs the action on that handler's
                        // thread instead of inside the permission callback.
                        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run () {
                                JSONObject content = appMessage.getContent();
                                // A missing videoAction defaults to "0". Any value other than "0",
                                // "1" or "2" matches no branch and does nothing.
                                String videoAction = content.optString( "videoAction", "0" );
                                String videoParams = content.optString( "videoParams" );
                                if ("0".equals(videoAction)) {
                                    // Action "0" passes the current entry as it is, which is null
                                    // unless an earlier "1" created one and no "2" has cleared it
                                    // since.
                                    OpenWidgetUtils.openSDK( context, videoParams, anychatQueueEntry );
                                }else if ("1".equals(videoAction)) {
                                    // Action "1" reuses an existing entry, so repeated joins share
                                    // one object.
                                    if (anychatQueueEntry == null) {
                                        anychatQueueEntry = new AnychatQueueEntry();
                                    }
                                    OpenWidgetUtils.openSDK( context, videoParams, anychatQueueEntry );
                                }else if ("2".equals(videoAction)) {
                                    // Action "2" with no entry held does nothing. Otherwise the
                                    // entry quits and is cleared, so the next "1" builds a fresh
                                    // one.
                                    if (anychatQueueEntry != null) {
                                        anychatQueueEntry.quitQueue();
                                        anychatQueueEntry = null;
                                    }
                                }
                            }
                        });
					}
				});
		return MessageManager.getInstance( context ).buildMessageReturn( 1, null, null );
	}

    /**
     * 保存模块名，视频结果回传H5时使用
     *
     * @param moduleName
     */
    public Message60039(String moduleName) {
        // Assigns the static field, so constructing any instance changes the module name used for
        // every later result.
        this.sModuleName = moduleName;
    }

    private static  ISendToH5Listener listener = new ISendToH5Listener() {
        @Override
        public void returnDate(final String result) {
            JalvirexInitializer.getInstance().getHandler().post( new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    AppMessage appMessage = new AppMessage( sModuleName, 60040, jsonObject );
                    try {
                        // An empty or null result sends no message and fires no callback.
                        if (!TextUtils.isEmpty( result )) {
                            jsonObject.put( "videoResult", result );
                            // The same object, holding only videoResult, goes to module
                            // sModuleName as message 60040 and to the latest caller's callback.
                            MessageManager.getInstance().sendMessage( appMessage );
                            if (sCallBack != null) {
                                sCallBack.callback( jsonObject );
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } );
        }
    };
}
