/*
 * Runs the customer side of a two-way video witness session on AnyChatCoreSDK, from joining the
 * room to reporting a result string back to H5. initData turns intent extras into a
 * VideoWitnessOption, and initSDK hands it to AnychatVideoHelper, which starts entering the room
 * and reports back through the EnterRoomEventListener callbacks. Once a seat joins, two daemon
 * timers post messages to mHandler every second: one binds the local and remote surfaces once
 * their cameras are ready, the other refreshes the bitrate labels. Each exit path goes through
 * exitVideo or onDestroy into finishVideo, which stops the timers, releases the SDK and closes the
 * screen.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.anychat.R;
import com.jalvirex.fxc.anychat.AnychatVideoHelper;
import com.jalvirex.fxc.anychat.EnterRoomEventListener;
import com.jalvirex.fxc.anychat.constants.VideoWitnessOption;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.widget.CommonAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyChatVideoWitnessCommonAct extends OpenAcBaseActivity implements View.OnClickListener,
		EnterRoomEventListener {
	private String moduleName;

	private View videoLoading; // 连接动画图标
	private LinearLayout msgLayout; // 消息小秘书
	private ScrollView scrollView; // 消息滚动

	private ImageView ivHeadRect;

	private SurfaceView myView;
	private SurfaceView otherView;

	private PowerManager.WakeLock wakeLock;

	/**
	 * isPaused stops surface binding while in the background; isFinish marks an exit already under
	 * way, so onPause and onDestroy do not close media or release the SDK a second time.
	 */
	private boolean isPaused = false;
	private boolean isFinish = false;
	/**
	 * Set once a surface is bound; openMedia and closeMedia clear these flags, so checkVideoStatus
	 * binds again on its next tick.
	 */
	private boolean isSelfVideoOpened = false;
	private boolean isOtherVideoOpened = false;

	/**
	 * Created on the main thread, so the timer threads' messages are handled on the UI thread,
	 * where the views and surfaces may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_CHECK_VIDEO) {
				checkVideoStatus();
			} else if (msg.what == ACTION_GET_NET) {
				getNetStatus();
			}
			super.handleMessage(msg);
		}
	};
	private TextView holdDown;
	private TextView tv_customId;
	private TextView tv_userUp;
	private TextView tv_userDown;

	private RelativeLayout scrollViewContent;

	private View connectingLayout;
	private TextView connectingHint;
	
	/**
	 * Daemon timers, so they never keep the process alive.
	 */
	private Timer mVideoCheckTimer = new Timer(true);
	private Timer mNetTimer = new Timer(true);
	private TimerTask mVideoCheckTask;
	private TimerTask mNetTask;

	static final int ACTION_CHECK_VIDEO = 0;
	static final int ACTION_GET_NET = 2;
	
	private VideoWitnessOption mOption;
	private AnyChatCoreSDK mVideoSDK;

	private float userUp;
	private float userDown;

	/**
	 * 0 means no seat has joined yet; media control, rebinding on resume and the remote half of
	 * checkVideoStatus are skipped until onEnterRoomSuccess sets it.
	 */
	private int mSeatId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initSDK needs mOption, which initData builds, and initVideoLayout needs the views from
		// findViews; adjustLocalVideo needs myView, which initVideoLayout looks up.
		initSDK();
		initVideoLayout();
		initCamera();

		adjustLocalVideo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fxc_kh_v4_new_act_video_witness_common;
	}

	@Override
	protected void findViews() {
		holdDown = (TextView) findViewById(R.id.fxc_kh_two_way_hold_down);
		tv_customId = (TextView) findViewById(R.id.fxc_kh_two_way_tv_custom_id);
		ivHeadRect = (ImageView) findViewById(R.id.iv_video_head_rect);

		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		scrollView = (ScrollView) findViewById(R.id.fxc_kh_two_way_scroll_notice);
		scrollViewContent = (RelativeLayout) findViewById(R.id.scrollViewContent);
		connectingLayout = findViewById(R.id.video_connecting_hint);
		connectingHint = (TextView) findViewById(R.id.tv_witnessing_hint);
		videoLoading = findViewById(R.id.iv_video_loading);
	}

	@Override
	protected void initData() {
		super.initData();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays bright only while this
		// screen is in front.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TwoWayVideoActivity");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		moduleName = getIntent().getStringExtra("moduleName");

		String videoIp = getIntent().getStringExtra("videoIp");
		// A missing port or room id arrives as -1; missing optional strings leave the option's own
		// defaults, because they are set only when present.
		int videoPort = getIntent().getIntExtra("videoPort", -1);
		String loginName = getIntent().getStringExtra("loginName");
		String loginPwd = getIntent().getStringExtra("loginPwd");
		int roomId = getIntent().getIntExtra("roomId", -1);
		String roomName = getIntent().getStringExtra("roomName");
		String roomPwd = getIntent().getStringExtra("roomPwd");
		String appId = getIntent().getStringExtra("appId");

		String showStaffInfo = getIntent().getStringExtra("showStaffInfo");
		mOption = new VideoWitnessOption(videoIp, videoPort, loginName, roomId);
		if (loginPwd != null){
			mOption.setLoginPwd(loginPwd);
		}
		if (roomPwd != null){
			mOption.setRoomPwd(roomPwd);
		}
		if (roomName != null){
			mOption.setRoomName(roomName);
		}
		if (appId != null){
			mOption.setAppId(appId);
		}
		mOption.setShowStaffInfo(showStaffInfo);
	}

	@Override
	protected void initViews() {
		// The loading icon spins about its centre, one turn every 2000 ms, without end;
		// onEnterRoomSuccess cancels it.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator line = new LinearInterpolator();
		rotate.setInterpolator(line);
		//设置动画时间,旋转速率
		rotate.setDuration(2000);
		//设置动画播放次数
		rotate.setRepeatCount(Animation.INFINITE);
		//一直保持动画的执行完毕后的状态
		rotate.setFillAfter(true);
		rotate.setStartOffset(10);
		videoLoading.setAnimation(rotate);

	}

	@Override
	protected void setListeners() {
		holdDown.setOnClickListener(this);
	}

	/**
	 * Called every second by the check timer: the remote surface is bound once the seat's camera
	 * state is non-zero, and the local one once our own state is 2 and a frame width is known; the
	 * flags keep each binding to one call.
	 */
	private void checkVideoStatus() {
		if (isPaused) {
			return;
		}

		// 对方已打开摄像头时才绑定远端画面
		if (!isOtherVideoOpened && (mSeatId != 0) && mVideoSDK.GetCameraState(mSeatId) != 0) {
			SurfaceHolder holder = otherView.getHolder();

			// Only when option 83 is not 5 is the holder given a format and sized to the incoming
			// video; with 5, the surface is bound through mVideoHelper in onResume and
			// onEnterRoomSuccess instead.
			if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
				holder.setFormat(PixelFormat.RGB_565);
				holder.setFixedSize(mVideoSDK.GetUserVideoWidth(mSeatId),
						mVideoSDK.GetUserVideoHeight(mSeatId));
			}
			Surface s = holder.getSurface();
			mVideoSDK.SetVideoPos(mSeatId, s, 0, 0, 0, 0);
			isOtherVideoOpened = true;
		}

		if (!isSelfVideoOpened) {
			if (mVideoSDK.GetCameraState(-1) != 2) {
				// 这里的-1 表示自己 没打开摄像头，直接返回
				return;
			}
			if (mVideoSDK.GetUserVideoWidth(-1) != 0) {
				SurfaceHolder holder = myView.getHolder();

				if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(mVideoSDK.GetUserVideoWidth(-1), mVideoSDK.GetUserVideoHeight(-1));
				}
				Surface s = holder.getSurface();
				mVideoSDK.SetVideoPos(-1, s, 0, 0, 0, 0);
				isSelfVideoOpened = true;
			}

		}

	}

	private void initSDK() {
		mVideoSDK = AnychatVideoHelper.getInstance().initSDK(this, mOption);
		AnychatVideoHelper.getInstance().setEnterRoomEventListener(this);
		AnychatVideoHelper.getInstance().startEnterRoom();
	}

	private void initVideoLayout() {
		if (mOption.getShowStaffInfo() != null){
			tv_customId.setText(mOption.getShowStaffInfo());
			tv_customId.setVisibility(View.VISIBLE);
		}

		myView = (SurfaceView) this.findViewById(R.id.fxc_kh_two_way_sv_local);
		otherView = (SurfaceView) this.findViewById(R.id.fxc_kh_two_way_sv_remote);
		// The remote view is transparent and drawn on top, so it shows over the full-screen local
		// preview.
		otherView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		otherView.setZOrderOnTop(true);
		
		// Java 采集驱动下由 mCameraHelper 接管本地预览
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}

		SurfaceHolder holder = otherView.getHolder();
		// 屏幕保持高亮
		holder.setKeepScreenOn(true);
		myView.setOnClickListener(this);
		myView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				
		// 设置显示对象
		if (transformer.getShowVideoKinds() != null){
			if ("0".equals(transformer.getShowVideoKinds())) {
				myView.setVisibility(View.INVISIBLE);
				otherView.setVisibility(View.VISIBLE);
			} else if ("1".equals(transformer.getShowVideoKinds())) {
				myView.setVisibility(View.VISIBLE);
				otherView.setVisibility(View.INVISIBLE);
			}
		}
				
	}
	
	/**
	 * With more than one capture device, the first whose name contains "Front" is chosen; with
	 * only one, the default is kept.
	 */
	private void initCamera() {
		// 优先选择前置摄像头
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3){
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
		} else{
			String[] strVideoCaptures = mVideoSDK.EnumVideoCapture();
			if (strVideoCaptures != null && strVideoCaptures.length > 1){
				for(int i = 0; i < strVideoCaptures.length; i++){  
		            String strDevices = strVideoCaptures[i];  
		            if (strDevices.indexOf("Front")>= 0)  
		            {  
		            	mVideoSDK.SelectVideoCapture(strDevices);
		                break;  
		            }  
		        }  
			}
		}
			
	}

	private void getNetStatus() {

		// The division is on ints before widening to float, so a reading of 2500 gives 2 and is
		// shown as "2.0KB/S".
		userUp = mVideoSDK.QueryUserStateInt(-1, 9) / 1000;
		userDown = mVideoSDK.QueryUserStateInt(mSeatId, 9) / 1000;

		tv_userUp = (TextView) findViewById(R.id.fxc_kh_two_way_user_up_text);
		tv_userDown = (TextView) findViewById(R.id.fxc_kh_two_way_user_down_text);

		tv_userUp.setText("上行：" + userUp + "KB/S");
		tv_userDown.setText("下行：" + userDown + "KB/S");

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;

		// Media is reopened only if a seat has joined; openMedia clears the bound flags, so the
		// next check tick binds the surfaces again.
		if (mSeatId != 0) {
			openMedia();
			if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5){
				int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
				mVideoSDK.mVideoHelper.SetVideoUser(index, mSeatId);
			}
		}

		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;

		// After exitVideo the media is already closed, so it is not closed again here.
		if (!isFinish) {
			if (mSeatId != 0) {
				closeMedia();
			}
		}

		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	/**
	 * Scales the local preview's parent to the full screen height, keeping the video's aspect
	 * ratio, and centres it by a negative left margin when it is wider than the screen. Example:
	 * height 1920, videoWidth 640, videoHeight 480 gives width 2560; on a 1080-wide screen the
	 * margin is (2560 - 1080) / 2 = 740, so the left edge moves to -740.
	 */
	public void adjustLocalVideo() {
		float videoHeight = AnyChatCoreSDK.GetSDKOptionInt(38);
		float videoWidth = AnyChatCoreSDK.GetSDKOptionInt(39);
		// 获取分辨率
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// 按比例缩放
		float height = dMetrics.heightPixels;
		float width = (height * videoWidth) / videoHeight;
		ViewGroup parent = (ViewGroup) myView.getParent();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;

		if (width > dMetrics.widthPixels) {
			float ml = (width - dMetrics.widthPixels) / 2.0f;
			params.setMargins((int) -ml, 0, 0, 0);
		}
		parent.setLayoutParams(params);

		// 设置 本地视频 整个view的大小。
		RelativeLayout layoutLocal = (RelativeLayout) findViewById(R.id.frame_local_area);
		ViewGroup.LayoutParams layoutParams = layoutLocal.getLayoutParams();
		layoutParams.width = dMetrics.widthPixels;
		layoutParams.height = dMetrics.heightPixels;
		layoutLocal.setLayoutParams(layoutParams);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed without exitVideo (by the system): timers and the SDK are released here, and the
		// helper stops calling this screen.
		if (!isFinish) {
			finishVideo();
		}
		AnychatVideoHelper.getInstance().setEnterRoomEventListener(null);
	}

	/**
	 * Stops the camera and audio only for sides whose surface was bound, then clears the flags.
	 */
	private void closeMedia() {
		if (isOtherVideoOpened) {
			mVideoSDK.UserCameraControl(mSeatId, 0);
			mVideoSDK.UserSpeakControl(mSeatId, 0);
			isOtherVideoOpened = false;
		}

		if (isSelfVideoOpened) {
			mVideoSDK.UserCameraControl(-1, 0);
			mVideoSDK.UserSpeakControl(-1, 0);
			isSelfVideoOpened = false;
		}
	}

	/**
	 * Turns on camera and speech for the seat and for ourselves (-1), whatever the flags say.
	 */
	private void openMedia() {
		mVideoSDK.UserCameraControl(mSeatId, 1);
		mVideoSDK.UserSpeakControl(mSeatId, 1);

		mVideoSDK.UserCameraControl(-1, 1);
		mVideoSDK.UserSpeakControl(-1, 1);

		// Both flags are cleared, so the next checkVideoStatus tick binds the surfaces.
		isOtherVideoOpened = false;
		isSelfVideoOpened = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fxc_kh_two_way_hold_down) {
			showHoldDownAlert();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showHoldDownAlert();
			// Consumed, so only the dialog decides whether to leave.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only button code 24 leaves, sending "app:10001"; any other button just closes the dialog and
	 * the session goes on.
	 */
	private void showHoldDownAlert() {
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 24:
					exitVideo("app:10001");
					break;

				default:
					break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "您当前正在视频见证中,确定离开见证吗?", "确定", "取消");
	}

	/**
	 * Cancelling both Timers ends their threads for good; they cannot be scheduled again, so this
	 * path is final. Pending handler messages are dropped so no tick reaches a released SDK, and
	 * errors are caught so finish() is still reached.
	 */
	private void finishVideo() {
		try {
			if (mNetTask != null) {
				mNetTask.cancel();
			}
			mNetTimer.cancel();
			if (mVideoCheckTask != null) {
				mVideoCheckTask.cancel();
			}
			mVideoCheckTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			AnychatVideoHelper.getInstance().releaseVideo(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onConnectFailed() {
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 24:
					exitVideo("app:10002");
					break;
				default:
					break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "网络连接异常，请退出重试!", "确定", null);

	}

	@Override
	public void onLoginFailed() {
		onConnectFailed();
	}

	@Override
	public void onEnterRoomFailed() {
		onConnectFailed();
	}

	@Override
	public void onWaitingSeatEnterRoom(int second) {
		connectingHint.setText("等待客服进入..." + "(" + second + ")");
	}

	@Override
	public void onWaitingSeatTimeout() {
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 24:
					exitVideo("app:10003");
					break;
				default:
					break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "座席端网络连接异常，请退出重试!", "确定", null);
	}

	@Override
	public void onEnterRoomSuccess(int seatId) {
		// Stored before openMedia and the timers start, since both use the seat id.
		mSeatId = seatId;
	
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5){
			int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
			mVideoSDK.mVideoHelper.SetVideoUser(index, mSeatId);
		}
		
		openMedia();
		adjustLocalVideo();
		
		mVideoCheckTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(ACTION_CHECK_VIDEO);
			}
		};
		// The video check starts after 1000 ms and the bitrate refresh at once; both then repeat
		// every 1000 ms.
		mVideoCheckTimer.schedule(mVideoCheckTask, 1000, 1000);
		
		
		mNetTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(ACTION_GET_NET);
			}
		};
		mNetTimer.schedule(mNetTask, 0, 1000);
		
		if (videoLoading.getAnimation() != null){
			videoLoading.getAnimation().cancel();
		}
		connectingLayout.setVisibility(View.GONE);
		// The head frame is hidden only when the option is "0"; any other value, null included,
		// shows it.
		ivHeadRect.setVisibility("0".equals(transformer.getIsShowHeadRect()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onUserLeaveRoom(boolean seat) {
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 24:
					exitVideo("app:10004");
					break;
				default:
					break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "座席端网络连接异常，请退出重试!", "确定", null);
	}

	@Override
	public void onConnectClose(int dwErrorCode) {
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 24:
					exitVideo("app:10002");
					break;
				default:
					break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "网络连接异常，请退出重试!", "确定", null);
	}

	@Override
	public void onTextMessage(String message) {
		// Null or empty text adds nothing; each other message adds one row and scrolls the list to
		// its end.
		if (!TextUtils.isEmpty(message)) {
			msgLayout.setVisibility(View.VISIBLE);
			View msgItem = View.inflate(this, R.layout.fxc_kh_video_msg_item, null);
			TextView tvMsg = (TextView) msgItem.findViewById(R.id.tv_message_content);
			tvMsg.setText(message);
			msgLayout.addView(msgItem);
			scrollToBottom(scrollView, scrollViewContent);
		}
	}

	/**
	 * Posted to the framework handler rather than run at once; the target offset is inner height
	 * minus visible height, floored at 0. Example: content 900 high in a 600-high view scrolls to
	 * 300; content 400 high stays at 0.
	 */
	public static void scrollToBottom(final ScrollView scroll, final View inner) {
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				
				// 内层高度超过外层
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.smoothScrollTo(0, offset);
			}
		});
	}

	@Override
	public void onTransMessage(String message) {
		exitVideo(message);
	}
	
	/**
	 * The result is posted first, then isFinish is set before closeMedia so the onPause and
	 * onDestroy that follow finish() skip their own cleanup.
	 */
	private void exitVideo(String message){
		postWitnessResultToH5(message);
		isFinish = true;
		closeMedia();
		finishVideo();
	}

	/**
	 * 将提示信息返回给H5
	 * 
	 * @param result
	 */
	private void postWitnessResultToH5(final String result) {
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				AppMessage h5Msg = new AppMessage(transformer.getModuleName(), 60051, jsonObject);
				try {
					// A null or empty result sends nothing; otherwise it goes out under "message"
					// with message id 60051 to the module named by transformer.
					if (!TextUtils.isEmpty(result)) {
						jsonObject.put("message", result);
						MessageManager.getInstance(AnyChatVideoWitnessCommonAct.this).sendMessage(h5Msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
