/*
 * Collects recording and face-check settings from the message's JSON content, applying defaults to
 * every numeric field. After camera, audio and external-storage permissions are granted, it
 * launches RecordVideoActivity with those settings as Intent extras. Parsing runs immediately on
 * the calling thread, while the Intent is built only inside onGrant from the captured locals. The
 * return value of 1 is produced before the permission result is known.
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
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.tools.ResourceUtil;

import org.json.JSONObject;

/**
 * 录制视频方法 <br>
 * funcno 60030
 */
public class Message60030 implements IMessageHandler {

	@Override
	public String handlerMessage( final Context context, final AppMessage message ) {
		JSONObject req = message.getContent();
		// With these keys absent, the defaults give a 10 to 20 recording window and a 480 by 640
		// frame. The values pass through as read, so nothing here keeps shortestTime at or below
		// longestTime or the sizes positive.
		int shortestTime = req.optInt( "shortestTime", 10 );
		int longestTime = req.optInt( "longestTime", 20 );
		String readString = req.optString( "readString" );
		String longReadString = req.optString( "longReadString" );
		int videoWidth = req.optInt( "videoWidth", 480 );
		int videoHeight = req.optInt( "videoHeight", 640 );
		// resultType stays a string, defaulting to "1", and reaches the activity in that form.
		String resultType = req.optString( "resultType", "1" );
		// Without these keys, faceDetectInterval is 2 and the limits allow 5 failures per
		// detection and 3 per comparison. Both totals below also default to 3, and isRejectToH5 to
		// 0.
		int faceDetectInterval = req.optInt( "faceDetectInterval", 2 );
		int maxFailureCountPerFaceDetect = req.optInt( "maxFailureCountPerFaceDetect", 5 );
		int maxFailureCountPerFaceCompare = req.optInt( "maxFailureCountPerFaceCompare", 3 );
		String faceDetectFuncNo = req.optString( "faceDetectFuncNo" );
		String faceDetectCompositeFuncNo = req.optString( "faceDetectCompositeFuncNo" );
		String uploadTipString = req.optString("uploadTipString");
		final int isRejectToH5 = req.optInt( "isRejectToH5", 0 );
		final int totalFaceDetectFailureCount = req.optInt( "totalFaceDetectFailureCount", 3 );
		final int totalFaceCompareFailureCount = req.optInt( "totalFaceCompareFailureCount", 3 );
		// Unlike the other strings, url uses a null fallback, so a missing key gives a null extra
		// rather than an empty string. The extra is also renamed from url to serverUrl.
		final String serverUrl = req.optString( "url", null );
		final String mainColor = req.optString( "mainColor" );
		// Falls back to BaseConstant.OPEN_MODEL_NAME when the content has no moduleName.
		final String moduleName = req.optString( "moduleName", BaseConstant.OPEN_MODEL_NAME );
		// The cast needs an Activity context; any other Context type throws ClassCastException
		// before permissions are requested.
		TKPermission.with( (Activity)context )
					.permissions( new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE} )
					.request( new AbsPermissionCallback( context, ResourceUtil.getString( context, "TK_PERMISSION_DENIED_60030" ) ) {
						@Override
						public void onGrant() {
							Intent intent = new Intent();
							intent.setClassName( context, "com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity" );
							intent.putExtra( "moduleName", moduleName );
							intent.putExtra( "longestTime", longestTime );
							intent.putExtra( "shortestTime", shortestTime );
							intent.putExtra( "readString", readString );
							intent.putExtra( "longReadString", longReadString );
							intent.putExtra( "videoWidth", videoWidth );
							intent.putExtra( "videoHeight", videoHeight );
							intent.putExtra( "resultType", resultType );
							intent.putExtra( "serverUrl", serverUrl );
							intent.putExtra( "faceDetectFuncNo", faceDetectFuncNo );
							intent.putExtra( "faceDetectCompositeFuncNo", faceDetectCompositeFuncNo );
							intent.putExtra( "faceDetectInterval", faceDetectInterval );
							intent.putExtra("uploadTipString",uploadTipString);
							intent.putExtra( "maxFailureCountPerFaceDetect", maxFailureCountPerFaceDetect );
							intent.putExtra( "maxFailureCountPerFaceCompare", maxFailureCountPerFaceCompare );
							intent.putExtra( "totalFaceDetectFailureCount", totalFaceDetectFailureCount );
							intent.putExtra( "totalFaceCompareFailureCount", totalFaceCompareFailureCount );
							intent.putExtra( "isRejectToH5", isRejectToH5 );
							intent.putExtra( "mainColor", mainColor );
							context.startActivity( intent );
						}
					} );
		// Returned at once, before onGrant runs or the activity starts.
		return MessageManager.getInstance( context ).buildMessageReturn( 1, null, null );
	} 



}
