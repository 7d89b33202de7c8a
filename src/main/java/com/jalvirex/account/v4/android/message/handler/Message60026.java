/*
 * Reads the settings for a smart-video session from the message's JSON content. Once
 * external-storage, camera and audio-recording permissions are granted, it starts
 * SmartVideoActivity, copying each setting into an Intent extra under the same key it was read
 * from. Reading happens right away on the calling thread. The activity is launched later inside
 * the permission callback, which captures the values as final locals. The handler returns a status
 * of 1 without waiting for the permission outcome.
 */
package com.jalvirex.account.v4.android.message.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.jalvirex.framework.grand.TKPermission;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.account.v4.android.common.AbsPermissionCallback;
import com.jalvirex.fxc.open.base.tools.NetWorkRequestCompat;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import org.json.JSONObject;

/** 智能视频
 * funcno 60026
 * @desc： {@link com.jalvirex.onewayvideo.SmartVideoActivity}
 */
public class Message60026 implements IMessageHandler {

	/**
	 * The context must be an Activity because it is cast for the permission request; any other
	 * Context type throws ClassCastException.
	 */
	@Override
	public String handlerMessage(final Context context, AppMessage message) {
		JSONObject req = message.getContent();
		final String moduleName = req.optString( "moduleName" );
		// Missing string keys come back from optString as empty strings, except questionWords,
		// which falls back to the fixed prompt given here; moreMaxFailNum falls back to 3.
		final String questionWords = req.optString( "questionWords",
				"请问您是否自愿在我司开户，并同意相关协议吗？请回答是或否" );
		final String startWords = req.optString( "startWords" );
		final String prepareWords = req.optString( "prepareWords" );
		final String endWords = req.optString( "endWords" );
		final int moreMaxFailNum = req.optInt( "moreMaxFailNum", 3 );
		final String questionJson = req.optString( "questionJson" );
		final String uploadTipString = req.optString( "uploadTipString" );		
		final String url = req.optString( "url" );
		final String requestParam = req.optString( "requestParam" );


		final String aliYunToken = req.optString( "aliYunToken" );
		final String aliYunKey = req.optString( "aliYunKey" );
		final String aliYunUrl = req.optString( "aliYunUrl" );
		final String tencentYunAppId = req.optString( "tencentYunAppId" );
		final String tencentYunSecretId = req.optString( "tencentYunSecretId" );
		final String tencentYunSecretKey = req.optString( "tencentYunSecretKey" );
		final String iflyAppid = req.optString( "iflyAppid" );
		// Runs with the whole message before the permission request, so it runs whether or not
		// permissions are later granted.
		NetWorkRequestCompat.initFromH5Message( message );

		TKPermission.with((Activity)context)
				.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
				.request( new AbsPermissionCallback( context, ResourceUtil.getString( context, "TK_PERMISSION_DENIED_60028" ) ) {
					@Override
					public void onGrant() {
						// Only a class name is set, so startActivity resolves it only if an
						// activity with exactly this name is declared in the app's manifest.
						Intent intent = new Intent();
						intent.setClassName( context, "com.jalvirex.onewayvideo.SmartVideoActivity" );
						intent.putExtra( "moduleName", moduleName );
						intent.putExtra( "questionJson", questionJson );
						intent.putExtra( "uploadTipString", uploadTipString );
						intent.putExtra( "requestParam", requestParam );
						intent.putExtra( "url", url );
						intent.putExtra( "questionWords", questionWords );
						intent.putExtra( "startWords", startWords );
						intent.putExtra( "prepareWords",prepareWords);
						intent.putExtra( "endWords", endWords );
						intent.putExtra( "moreMaxFailNum", moreMaxFailNum );
						intent.putExtra( "aliYunToken", aliYunToken );
						intent.putExtra( "aliYunKey", aliYunKey );
						intent.putExtra( "aliYunUrl", aliYunUrl );
						intent.putExtra( "tencentYunAppId", tencentYunAppId );
						intent.putExtra( "tencentYunSecretId", tencentYunSecretId );
						intent.putExtra( "tencentYunSecretKey", tencentYunSecretKey );
						intent.putExtra( "iflyAppid", iflyAppid );
						context.startActivity( intent );
					}
				} );
		// Code 1 is returned before the permission result is known, so it reports only that the
		// request was accepted.
		return MessageManager.getInstance( context ).buildMessageReturn( 1, null, null );
	}
}
