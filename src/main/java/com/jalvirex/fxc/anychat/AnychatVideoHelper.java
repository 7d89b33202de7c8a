/*
 * Drives one shared video SDK session through connect, login and room entry, and reports each
 * outcome to a single registered listener. initSDK must run first: it stores the option, hooks the
 * base, text and transparent-data callbacks into the SDK and applies settings. startEnterRoom only
 * opens the connection, and each success callback in baseEvent starts the next step. If entering
 * the room finds no online user, a once-per-second countdown reports the seconds left until a user
 * appears or the wait runs out. Text and transparent-channel messages go to the same listener.
 */
package com.jalvirex.fxc.anychat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.thinkive.framework.JalvirexInitializer;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigEntity;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigService;
import com.jalvirex.fxc.anychat.constants.AnyChatConstantSetting;
import com.jalvirex.fxc.anychat.constants.VideoWitnessOption;
import com.jalvirex.fxc.open.base.tools.MyLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 起调anychat视频的入口
 * 
 */

public class AnychatVideoHelper implements AnyChatTextMsgEvent,
		AnyChatTransDataEvent {
	/**
	 * Created eagerly, so every caller shares the same option, seat and countdown state.
	 */
	private static AnychatVideoHelper sInstance = new AnychatVideoHelper();
	public static AnychatVideoHelper getInstance(){
		return sInstance;
	}
	
	private static final String TAG = "AnychatVideoHelper";
	private VideoWitnessOption mOption;
	/**
	 * Static, and null means not initialised: initSDK checks it, and releaseVideo sets it back to
	 * null.
	 */
	private static AnyChatCoreSDK mVideoSDK;
	
	/**
	 * Holds the first online user recorded on room entry; the leave callback compares against it.
	 * It stays 0 until an entry succeeds.
	 */
	private int mSeatId = 0;

	/**
	 * Set true by _onEnterRoomSuccess, which stops the countdown chain; only initSDK resets it to
	 * false.
	 */
	private boolean connected;
	/**
	 * Counts the seconds spent waiting for a seat. Only initSDK resets it, so a second wait in the
	 * same session starts from the old count.
	 */
	private int countDown;

	private EnterRoomEventListener enterRoomEventListener;
	
	
	public void setEnterRoomEventListener(EnterRoomEventListener enterRoomEventListener) {
		this.enterRoomEventListener = enterRoomEventListener;
	}

	private static final int MSG_WAIT_SEAT_TIMEOUT = 1;

	private static final int WAIT_SEAT_TIMEOUT = 20 * 1000;			///等待坐席上座超时

	/**
	 * Only the first call, while mVideoSDK is null, stores the option and configures the SDK.
	 * Later calls ignore both arguments and return the existing instance.
	 */
	public AnyChatCoreSDK initSDK(final Context context, VideoWitnessOption option) {
		if (mVideoSDK == null) {
			mOption = option;
			connected = false;
			countDown = 0;
			Context appContext = context.getApplicationContext();
			// 创建AnyChatCoreSDK对象
			mVideoSDK = AnyChatCoreSDK.getInstance(appContext);
			mVideoSDK.SetBaseEvent(baseEvent);
			mVideoSDK.SetTextMessageEvent(this);
			mVideoSDK.SetTransDataEvent(this);
			// 初始化SensorHelper
			mVideoSDK.mSensorHelper.InitSensor(appContext);
			// 读取配置
			AnyChatConfigEntity configEntity = AnyChatConfigService
					.initConfig();
			/* 按配置启用ARMv6库 */
			if (configEntity.useARMv6Lib != 0)
				AnyChatCoreSDK.SetSDKOptionInt(17, 1);
			mVideoSDK.InitSDK(Build.VERSION.SDK_INT, 0);
			// The app id option is applied only when the id is non-empty.
			if (!TextUtils.isEmpty(mOption.getAppId())) {
				AnyChatCoreSDK.SetSDKOptionString(300, mOption.getAppId());
			}
			
			AnyChatConstantSetting.SDKOptionConfig();
		}
		return mVideoSDK;
	}

	/**
	 * 连接视频服务器，成功后依次登录、进入房间
	 */
	public void startEnterRoom() {
		// Requires initSDK to have run first, because mOption and mVideoSDK are read here and
		// would otherwise be null.
		Log.i(TAG, "startEnterRoom >> ip = " + mOption.getVideoIp() + " ,port = " + mOption.getVideoPort());
		mVideoSDK.Connect(mOption.getVideoIp(), mOption.getVideoPort());
	}


	/**
	 * 监听视频连接状态
	 */
	private AnyChatBaseEvent baseEvent = new AnyChatBaseEvent() {
		@Override
		public void OnAnyChatConnectMessage(final boolean bSuccess) {
			if (bSuccess) {
				Log.i(TAG, "On AnyChat Connect Success");
				Log.i(TAG, "startLogin >> loginName = "
						+ mOption.getLoginName() + ", loginId");
				mVideoSDK.Login(mOption.getLoginName(), mOption.getLoginPwd());
			} else {
				Log.i(TAG, "On AnyChat Connect Failed");
				_onConnectFailed();
			}
		}

		@Override
		public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
			if (dwErrorCode == 0) {
				Log.i(TAG, "On AnyChat Login Success");
				Log.i(TAG, "startEnterRoomEx >> roomName = "
						+ mOption.getRoomName() + ", roomId = "
						+ mOption.getRoomId());
				// A non-null room name, even an empty one, takes precedence over the numeric room
				// id.
				if (mOption.getRoomName() != null) {
					mVideoSDK.EnterRoomEx(mOption.getRoomName(), mOption.getRoomPwd());
				} else {
					mVideoSDK.EnterRoom(mOption.getRoomId(), mOption.getRoomPwd());
				}
			} else {
				Log.i(TAG, "On AnyChat Login Failed");
				_onLoginFailed();
			}
		}

		@Override
		public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
			Log.i(TAG, "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId
					+ " dwErrorCode == " + dwErrorCode);
			if (dwErrorCode == 0) {
				// The first user in the online list is treated as the seat.
				int[] nOnLIneUsers = mVideoSDK.GetOnlineUser();
				Log.i(TAG, "nOnLIneUsers.length :" + nOnLIneUsers.length);

				if (nOnLIneUsers.length == 0) {
					Log.i(TAG, "nOnLIneUsers.length == 0, 等待坐席进入房间");
					countDown();
				} else {
					Log.i(TAG, "On AnyChat EnterRoom Success, seatId="
							+ nOnLIneUsers[0]);
					_onEnterRoomSuccess(nOnLIneUsers[0]);
				}
			} else {
				Log.i(TAG, "On AnyChat EnterRoom Failed");
				_onEnterRoomFailed();
			}
		}

		// 每秒回调剩余等待秒数，超过20秒仍无坐席进入则超时
		private void countDown() {
			// Trace: at countDown 0 the listener gets 20, and at 20 it gets 0. Once countDown
			// reaches 21 it reports a timeout instead, about 21 seconds after entry. When
			// connected turns true, the pending runnable still runs, but its next call does
			// nothing.
			if (!connected) {
				if (countDown > 20) {
					_onWaitingSeatTimeout();
				} else {
					_onWaitingSeatEnterRoom(20 - countDown);
					JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							countDown ++;
							countDown();
						}
					}, 1000);
				}
			}
		}

		@Override
		public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		}

		@Override
		public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
			Log.i(TAG, "OnAnyChatUserAtRoomMessage --- dwUserId == " + dwUserId
					+ " bEnter == " + bEnter);
			// A leaving user is reported as the seat only if its id matches mSeatId.
			if (!bEnter) {
				/// 离开的是坐席时传 true
				_onUserLeaveRoom(dwUserId == mSeatId);
			} else {
				int[] nOnLIneUsers = mVideoSDK.GetOnlineUser();
				// Any later arrival makes the first online user the seat again and sets connected,
				// which ends the countdown. This can fire more than once per session.
				if (nOnLIneUsers.length > 0) {
					Log.i(TAG, "On AnyChat EnterRoom Success, seatId="
							+ nOnLIneUsers[0]);
					_onEnterRoomSuccess(nOnLIneUsers[0]);
				}
			}
		}

		@Override
		public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
			Log.i(TAG, "On AnyChat LinkClose");
			_onConnectClose(dwErrorCode);
		}
	};

	private void _onConnectFailed() {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onConnectFailed();
		}
	}

	private void _onLoginFailed() {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onLoginFailed();
		}
	}

	private void _onWaitingSeatEnterRoom(int second) {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onWaitingSeatEnterRoom(second);
		}
	}

	private void _onWaitingSeatTimeout() {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onWaitingSeatTimeout();
		}
	}

	private void _onEnterRoomSuccess(int seatId) {
		mSeatId = seatId;
		connected = true;
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onEnterRoomSuccess(seatId);
		}
	}

	private void _onEnterRoomFailed() {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onEnterRoomFailed();
		}
	}

	private void _onUserLeaveRoom(boolean seat) {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onUserLeaveRoom(seat);
		}
	}

	private void _onConnectClose(int dwErrorCode) {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onConnectClose(dwErrorCode);
		}
	}

	/**
	 * 释放视频
	 * leave true是离开房间释放sdk
	 */
	public void releaseVideo(boolean leave) {
		if (mVideoSDK != null) {
			Log.i(TAG, "release, leave = " + leave);
			try {
				// If the SDK library has no removeEvent, the fallback clears only the base event;
				// the text and transparent-data handlers stay registered.
				mVideoSDK.removeEvent(this);
			} catch (NoSuchMethodError e) {
				mVideoSDK.SetBaseEvent(null);
			}
			// With leave false, the SDK reference is dropped without leaving the room, logging out
			// or releasing the SDK.
			if (leave) {
				mVideoSDK.LeaveRoom(-1);
				mVideoSDK.Logout();
				mVideoSDK.Release();
			}
			// Clearing the reference makes the next initSDK build and configure a fresh SDK with
			// the new option.
			mVideoSDK = null;
		}

	}

	/**
	 * 转发文字消息
	 * 
	 */
	@Override
	public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid,
			boolean bSecret, String message) {
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onTextMessage(message);
		}

	}

	@Override
	public void OnAnyChatTransFile(int dwUserid, String filename,
			String tempfilename, int length, int wParam, int lParam, int dwTaskId) {

	}

	/**
	 * 透明通道数据
	 */
	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] buf, int len) {
		// The bytes are decoded with the platform default charset and then URL-decoded. If
		// decoding fails, the undecoded string is still forwarded.
		String message = new String(buf);
		try {
			message = URLDecoder.decode(message, "utf-8");
			MyLogger.d("收到透明通道消息：" + message);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (enterRoomEventListener != null) {
			enterRoomEventListener.onTransMessage(message);
		}
	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] buf, int len,
			int wParam, int lParam, int taskid) {
		MyLogger.e("收到透明通道消息：OnAnyChatTransBufferEx");
		// The extra parameters are ignored, so extended buffers follow the same path as plain
		// ones.
		OnAnyChatTransBuffer(dwUserid, buf, len);
	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] buf, int len) {
	}
}
