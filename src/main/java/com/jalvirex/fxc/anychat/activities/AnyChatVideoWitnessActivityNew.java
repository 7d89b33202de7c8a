/*
 * Runs a two-way video witness session between the customer and a remote seat over the AnyChat
 * SDK, and reports the seat's verdict to an H5 module. The activity registers itself for the SDK's
 * base, text and transparent-data callbacks. Two one-second timers post messages to a main-thread
 * Handler, which binds the remote and local video to their SurfaceViews once they are ready and
 * shows upload and download rates. Transparent-data messages end the session: success or rejection
 * is posted as app message 60051, then finishVideo stops the timers, leaves the room, releases the
 * SDK and finishes. The flags isPaused, isSelfVideoOpened, isOtherVideoOpened and isFinish are
 * shared by the lifecycle methods, the SDK callbacks and the timer ticks.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.jalvirex.anychat.R;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigEntity;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigService;
import com.jalvirex.fxc.anychat.requests.CancelQueueRequest;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.Common;
import com.jalvirex.fxc.open.base.tools.MyLogger;
import com.jalvirex.fxc.open.base.widget.CommonAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频见证
 */
public class AnyChatVideoWitnessActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent
		,AnyChatTextMsgEvent, View.OnClickListener, AnyChatTransDataEvent {

	/**
	 * Message codes that mHandler dispatches on; the values only need to differ from each other.
	 */
	static final int ACTION_CHECK_VIDEO = 0;
	static final int ACTION_GET_NET= 2;

	private AnyChatCoreSDK mVideoSDK;
	/**
	 * Set in onPause and cleared in onResume; while it is true, checkVideoStatus binds no
	 * surfaces.
	 */
	private boolean isPaused = false;

	private SurfaceView myView,otherView;
	private ImageView ivHeadRect;
	private TextView tv_customId, holdDown;
	private TextView tv_userUp, tv_userDown;
	/**
	 * Each value is the SDK figure divided by 1000 before it becomes a float, so an integer result
	 * loses its fraction: 12345 becomes 12.0 and shows as "12.0KB/S".
	 */
	private float userUp,userDown;

	/**
	 * Set just before finishVideo when a verdict arrives; onPause then skips muting, and onStop
	 * only cancels the queue.
	 */
	private boolean isFinish = false;

	/**
	 * True once a surface has been bound to the local stream; refreshAV and the link-close
	 * callback clear it so binding can happen again.
	 */
	private boolean isSelfVideoOpened = false;
	/**
	 * Same as above for the seat's stream; also cleared when the seat leaves the room.
	 */
	private boolean isOtherVideoOpened = false;

	/**
	 * Both timers are daemon timers and are cancelled only in finishVideo; a cancelled Timer
	 * cannot be scheduled again.
	 */
	private TimerTask mVideoCheckTask;
	private Timer mVideoCheckTimer = new Timer(true);
	private Timer mNetTimer = new Timer(true);
	private TimerTask mNetTask;

	/**
	 * Acquired in onResume and released in onPause, so the acquires and releases stay paired
	 * across the lifecycle.
	 */
	private PowerManager.WakeLock wakeLock;

	// 获取服务器传入文案
	private String mStaffTips;

	// 用来持续获取视频状态，用于UI展示
	private Handler mHandler = new Handler(){
		// Timer threads only post message codes; SDK calls and view updates run here, on the
		// thread whose Looper this Handler was created with.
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

	/**
	 * initSDK must run first, because getCustomServiceId and initVideoLayout both use mVideoSDK.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSDK();
		getCustomServiceId();
		initVideoLayout();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fxc_kh_v4_new_activity_video_witness;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.jalvirex.fxc.open.base.OpenAcBaseActivity#findViews()
	 */
	@Override
	protected void findViews() {
		holdDown = (TextView) findViewById(R.id.fxc_kh_two_way_hold_down);
		tv_customId = (TextView) findViewById(R.id.fxc_kh_two_way_tv_custom_id);
		ivHeadRect = (ImageView) findViewById(R.id.iv_video_head_rect);

		// scrollNotice and scrollView both point to the same ScrollView.
		scrollNotice = (ScrollView) findViewById(R.id.fxc_kh_two_way_scroll_notice);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout) ;
        scrollView = (ScrollView) findViewById(R.id.fxc_kh_two_way_scroll_notice);
        scrollViewContent = (RelativeLayout) findViewById(R.id.scrollViewContent);

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.jalvirex.fxc.open.base.OpenAcBaseActivity#initData()
	 */
	@Override
	protected void initData() {
		// Keeps the screen on, starts the two periodic checks and reads the seat's tip text.
		super.initData();

		// 保持屏幕常亮
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
						"TwoWayVideoActivity");
		// The window flag keeps the screen on even while the wake lock is released in onPause.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 每1秒检测一次视频状态
		mVideoCheckTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(ACTION_CHECK_VIDEO);
			}
		};
		// The video check starts after one second and repeats every second; the network task below
		// starts at once.
		mVideoCheckTimer.schedule(mVideoCheckTask, 1000, 1000);

		mNetTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(ACTION_GET_NET);
			}
		};
		mNetTimer.schedule(mNetTask,0,1000);

		// initVideoLayout shows this text instead of the customer-service label when it is not
		// empty.
		mStaffTips = getIntent().getStringExtra("staffTips");

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setListeners() {
		holdDown.setOnClickListener(this);
	}


    /**
     * Registers this activity as the receiver for base events, text messages and transparent data.
     * It then announces the device to the room.
     */
    private void initSDK(){
        // 获取单例对象
        mVideoSDK = AnyChatCoreSDK.getInstance(this);
        // 设置音视频事件回调
        mVideoSDK.SetBaseEvent(this);
        // 初始化传感器
        mVideoSDK.mSensorHelper.InitSensor(this);
        // 设置聊天消息回调
        mVideoSDK.SetTextMessageEvent(this);
        // 初始化穿透消息回调
        mVideoSDK.SetTransDataEvent(this);

        // The notice has the form "SYS:10010|<brand> <model>|<status>". The byte length is taken
        // from getBytes, which uses UTF-8 on Android, so it matches the bytes sent.
        String mobileModel = Build.MODEL;
        String mobileBrand = Build.MANUFACTURER;
        // The status notice is sent only when a network status is available.
        if (!TextUtils.isEmpty(transformer.getNetWorkStatus())) {
            String netWorkStatus_str = "SYS:10010|"
                    + mobileBrand + " " + mobileModel + "|"
                    + transformer.getNetWorkStatus();
            mVideoSDK.TransBuffer(-1,
                    netWorkStatus_str.getBytes(),
                    netWorkStatus_str.getBytes().length);
        }
    }


	/**
	 * 获取客服号
	 */
	private void getCustomServiceId(){
		// Resolves the seat's user name through the SDK and stores it, so initVideoLayout can show
		// it as the service number.
		String customId = mVideoSDK.GetUserName(transformer.getSeatId());
		transformer.setCustomId(customId);
	}

	/**
	 * 检测视频情况
	 */
	private void checkVideoStatus() {
		// 获取对方的用户ID
		int seatId = transformer.getSeatId();
		// 如果处于后台，则不显示对方视频
		if (!isPaused) {
			// 如果是尚未打开对方视频，则对对方视频进行视频打开
			if(!isOtherVideoOpened && seatId != 0){
				// 判断远程视频是否已准备好
				if(mVideoSDK.GetCameraState(seatId) != 0)
				{
					// A seat id of 0 means no seat is known yet, so the remote stream is bound
					// only for a non-zero seat whose camera state is non-zero.
					SurfaceHolder holder = otherView.getHolder();
					// When SDK option 83 equals 5, format and size are left untouched, because
					// that path binds the remote view through mVideoHelper instead.
					if(AnyChatCoreSDK.GetSDKOptionInt(83) != 5)
					{
						holder.setFormat(PixelFormat.RGB_565);
						holder.setFixedSize(mVideoSDK.GetUserVideoWidth(seatId), mVideoSDK.GetUserVideoHeight(seatId));
					}
					// The surface is handed to the SDK with a zero rectangle. The flag below makes
					// later ticks skip this block.
					Surface s = holder.getSurface();
					// 设置对方视频的显示
					mVideoSDK.SetVideoPos(seatId, s, 0, 0, 0, 0);
					// 设置标记，表示已打开对方视频
					isOtherVideoOpened = true;
				}
			}
			// 判断自己本地视频是否已经打开
			if(!isSelfVideoOpened && mVideoSDK.GetCameraState(-1) == 2 && mVideoSDK.GetUserVideoWidth(-1)!=0){
				// User id -1 addresses the local user in these SDK calls. Binding waits for camera
				// state 2 and a non-zero capture width.
				SurfaceHolder holder = myView.getHolder();
				if(AnyChatCoreSDK.GetSDKOptionInt(83) != 5)
				{
					holder.setFormat(PixelFormat.RGB_565);
					holder.setFixedSize(mVideoSDK.GetUserVideoWidth(-1), mVideoSDK.GetUserVideoHeight(-1));
				}
				Surface s = holder.getSurface();
				mVideoSDK.SetVideoPos(-1, s, 0, 0, 0, 0);
				// Set once, so ticks stop rebinding until refreshAV clears it.
				isSelfVideoOpened = true;
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initVideoLayout() {
		// Label priority: mStaffTips if it is not empty, else the service tip plus "：" plus the
		// id, else "客服号：" plus the id.
		if (transformer.getServiceTipString() != null) {
			tv_customId.setText(transformer.getServiceTipString() + "："
					+ transformer.getCustomId());
		} else {
			tv_customId.setText("客服号："
					+ transformer.getCustomId());
		}

		// 修改客服号
		if (!TextUtils.isEmpty(mStaffTips)){
			tv_customId.setText(mStaffTips);
		}

		// The remote view is made transparent and placed on top, so it draws above the local
		// preview.
		myView = (SurfaceView) findViewById(R.id.fxc_kh_two_way_sv_local);
		otherView = (SurfaceView) findViewById(R.id.fxc_kh_two_way_sv_remote);

		otherView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		otherView.setZOrderOnTop(true);
		// When SDK option 95 equals 3, the SDK camera helper receives the local surface's
		// lifecycle callbacks.
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			//如果使用的是AnyChat视频采集组件，加入此句，可以获得更好的视频显示效果
			myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		// With option 83 equal to 5, the remote holder is bound to a helper slot for the current
		// seat. onResume and the seat-entered callback repeat this binding.
		if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5)
		{
			int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
			mVideoSDK.mVideoHelper.SetVideoUser(index, transformer.getSeatId());
		}

		SurfaceHolder holder = otherView.getHolder();
		holder.setKeepScreenOn(true);
		myView.setOnClickListener(this);

		// A non-zero videoOverlay in the config switches the local holder to push buffers.
		AnyChatConfigEntity anyChatConfigEntity = AnyChatConfigService.initConfig();
		if (anyChatConfigEntity.videoOverlay != 0)
			// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
			myView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 判断是否选择采集设备
		if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
		{
			// The front camera is chosen only when the helper reports more than one camera;
			// otherwise the default stays.
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
			{
				// 默认打开前置摄像头
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
			}
		}
		else
		{
			// On the other capture path, the first device whose name contains "Front" is selected.
			// A single device, or none, leaves the SDK default.
			String[] strVideoCaptures = mVideoSDK.EnumVideoCapture();
			if(strVideoCaptures != null && strVideoCaptures.length > 1)
			{
				String strDevices;
				for (int i = 0; i < strVideoCaptures.length; i++) {
					strDevices = strVideoCaptures[i];

					if (strDevices.indexOf("Front") >= 0) {
						mVideoSDK.SelectVideoCapture(strDevices);
						break;
					}
				}
			}
		}

		// "0" shows only the remote view and "1" only the local view; any other value keeps the
		// layout's own visibility.
		if (transformer.getShowVideoKinds() != null) {
			if ("0".equals(transformer.getShowVideoKinds())) {
				myView.setVisibility(View.INVISIBLE);
				otherView.setVisibility(View.VISIBLE);
			} else if ("1".equals(transformer.getShowVideoKinds())) {
				myView.setVisibility(View.VISIBLE);
				otherView.setVisibility(View.INVISIBLE);
			}
		}

		// The head frame shows only for "1", and the hang-up button hides only for "0".
		if ("1".equals(transformer.getIsShowHeadRect())) {
			ivHeadRect.setVisibility(View.VISIBLE);
		} else {
			ivHeadRect.setVisibility(View.GONE);
		}

		if ("0".equals(transformer.getIsShowHangUp())) {
			holdDown.setVisibility(View.GONE);
		} else {
			holdDown.setVisibility(View.VISIBLE);
		}

		adjustLocalVideo();
	}

	/**
	 * 后台获取网络状态
	 */
	private void getNetStatus() {
		// Queries state 9 for the local user and for the seat. The TextViews are looked up again
		// on every tick.
		userUp = (mVideoSDK.QueryUserStateInt(
				-1,
				9))/1000;
		userDown = (mVideoSDK
				.QueryUserStateInt(
						transformer.getSeatId(),
						9))/1000;
		tv_userUp = (TextView) findViewById(R.id.fxc_kh_two_way_user_up_text);
		tv_userDown = (TextView) findViewById(R.id.fxc_kh_two_way_user_down_text);
		// 显示网速
		tv_userUp.setText("上行：" + userUp + "KB/S");
		tv_userDown.setText("下行：" + userDown + "KB/S");

	}

	/**
	 * 刷新音视频采集
	 */
	private void refreshAV() {
		// Turns camera and audio on for both sides, then clears both flags so the next check tick
		// binds the surfaces again.
		mVideoSDK.UserCameraControl(transformer.getSeatId(), 1);
		mVideoSDK.UserSpeakControl(transformer.getSeatId(), 1);
		mVideoSDK.UserCameraControl(-1, 1);
		mVideoSDK.UserSpeakControl(-1, 1);

		isOtherVideoOpened = false;
		isSelfVideoOpened = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the witness as an abnormal exit. After a verdict (isFinish) only
		// the queue is cancelled here; the other ways out cancel and release before they finish.
		if (!isFinishing()) {
			exitRoomRequest("1");
			finishVideo();
		} else if (isFinish) {
			exitRoomRequest("1");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebinds the remote holder on resume when option 83 equals 5, as initVideoLayout does.
		if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5)
		{
			int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
			mVideoSDK.mVideoHelper.SetVideoUser(index, transformer.getSeatId());
		}
		
		// Streams resume and isPaused clears before the next tick, so checkVideoStatus binds the
		// surfaces again.
		refreshAV();
		isPaused = false;
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Raised first, so ticks that are already queued bind nothing while the activity is in the
		// background.
		isPaused = true;
		// After a verdict the session is being torn down, so the streams are not muted here.
		if (!isFinish) {
			// 暂时关闭本地视频显示和声音采集
			mVideoSDK.UserCameraControl(transformer.getSeatId(), 0);
			mVideoSDK.UserSpeakControl(transformer.getSeatId(), 0);
			mVideoSDK.UserCameraControl(-1, 0);
			mVideoSDK.UserSpeakControl(-1, 0);
		}
		// 释放电源锁
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	/*
	 * 调整本地视频显示窗口的宽度和高度
	 * 根据本地采集的分辨率和屏幕的高度来动态调整
	 */
	public void adjustLocalVideo() {
		// Sizes the local view's parent to the screen height and the aspect ratio read from
		// options 39/38, centering any overflow. On a 1080x1920 screen with width 640 and height
		// 480, w = 1920*640/480 = 2560 and h = 1920; since 2560 > 1080, the left margin is
		// -(2560-1080)/2 = -740.
		float videoHeight,videoWidth;
		videoHeight=AnyChatCoreSDK.GetSDKOptionInt(38);
		videoWidth=AnyChatCoreSDK.GetSDKOptionInt(39);
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		float mScreenWidth  = dMetrics.widthPixels;
		float mScreenHeight = dMetrics.heightPixels;
		float w = mScreenHeight * videoWidth / videoHeight;
		float h = mScreenHeight;
		ViewGroup parent = (ViewGroup) myView.getParent();
		// The parent must carry FrameLayout.LayoutParams, or this cast throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)parent.getLayoutParams();
		params.width = (int) w;
		params.height = (int) h;

		if (w > mScreenWidth) {
			float offset = (w-mScreenWidth)/2;
			params.setMargins((int)-offset
					, 0, 0, 0);
		}

		parent.setLayoutParams(params);

		// 设置外层布局的宽高
		RelativeLayout layoutLocal = (RelativeLayout) findViewById(R.id.frame_local_area);
		ViewGroup.LayoutParams layoutParams = layoutLocal.getLayoutParams();
		layoutParams.width = dMetrics.widthPixels;
		layoutParams.height = dMetrics.heightPixels;
		layoutLocal.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		// Releasing happens in finishVideo, so nothing is done here beyond the base class.
		super.onDestroy();
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// The listener is set before the dialog is shown, so button code 24 cancels the queue as
		// an abnormal exit and finishes. The streams below are closed without waiting for the
		// user.
		CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
			@Override
			public boolean onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 24:
						exitRoomRequest("1");
						finishVideo();
						break;
					default:
						break;
				}
				return true;
			}
		});
		CommonAlertDialog.showDialog(this, "网络连接异常,请退出重试!","确定",null);

		// 关闭视频显示和声音采集
		if (isOtherVideoOpened) {
			mVideoSDK.UserCameraControl(transformer.getSeatId(), 0);
			mVideoSDK.UserSpeakControl(transformer.getSeatId(), 0);
			isOtherVideoOpened = false;
		}
		if (isSelfVideoOpened) {
			mVideoSDK.UserCameraControl(-1, 0);
			mVideoSDK.UserSpeakControl(-1, 0);
			isSelfVideoOpened = false;
		}
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		// Any change in the online user list reopens both streams and forces a rebind.
		refreshAV();
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// The seat id becomes the user who entered or left before the branch, so the muting and
		// dialog target that user.
		transformer.setSeatId(dwUserId);
		if(!bEnter){
			// 用户退出
			mVideoSDK.UserCameraControl(dwUserId, 0);
			mVideoSDK.UserSpeakControl(dwUserId, 0);
			isOtherVideoOpened = false;
			CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
				@Override
				public boolean onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 24:
							exitRoomRequest("1");
							finishVideo();
							break;
						default:
							break;
					}
					return true;
				}
			});
			CommonAlertDialog.showDialog(this, "座席端网络连接异常,请退出重试!","确定",null);
		}else{
			transformer.setSeatId(dwUserId);
			// A newly entered seat is bound to the helper (option 83 equals 5), then streams
			// reopen and surfaces rebind on the next tick.
			if(AnyChatCoreSDK.GetSDKOptionInt(83) == 5)
			{
				int index = mVideoSDK.mVideoHelper.bindVideo(otherView.getHolder());
				mVideoSDK.mVideoHelper.SetVideoUser(index, transformer.getSeatId());
			}
			
			refreshAV();
		}
	}

	/**
	 * 退出房间
	 * @param abnormal_exit 是否是异常退出
	 *
	 */
	public void exitRoomRequest(final String abnormal_exit){
		// Sends the cancel-queue request. abnormal_exit is "0" only from holdDown and "1" from
		// every other caller.
		HashMap<String, String> parameter = transformer.createParameterMap();
		parameter.put("user_id", transformer.getUserId());
		parameter.put("branch_id", transformer.getOrgId());
		parameter.put("biz_type", transformer.getBizType());
		parameter.put("abnormal_exit", abnormal_exit);

		startTask(new CancelQueueRequest(parameter, new ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// A missing error_no defaults to -1, so a malformed reply is logged as an error.
				// Failed requests are ignored.
				int error_no = jsonObject.optInt("error_no", -1);
				String error_info = jsonObject.optString("error_info", "501302:服务器异常了！");
				if (error_no != 0) {
					MyLogger.e(error_info);
				}
			}
			@Override
			public void onErrorResponse(Exception e) {
			}
		}));
	}

	@Override
	public void onClick(View v) {
		// Only the hang-up button acts; clicks on myView reach this method but do nothing.
		if (v.getId() == R.id.fxc_kh_two_way_hold_down) {
			showHoldDownAlert();
		}
	}

	// 按下返回键，弹出离开见证的确认
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showHoldDownAlert();
				// Consumed, so only the dialog decides whether to leave.
				return true;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showHoldDownAlert() {
		// When hang-up is disabled ("0"), leaving is refused with a tip. Otherwise, confirming
		// with button code 24 runs holdDown.
		if ("0".equals(transformer.getIsShowHangUp())) {
			Common.tips(this, "视频见证过程中，请不要离开");
		} else {
			CommonAlertDialog.setOnClickListener(new CommonAlertDialog.OnUserClickListener() {
				@Override
				public boolean onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 24:
							holdDown();
							break;
						default:
							break;
					}
					return true;
				}
			});
			CommonAlertDialog.showDialog(this, "您当前正在视频见证中,确定离开见证吗?","确定","取消");
		}
	}

	private void holdDown() {
		// Tells the room with "SYS:10002" first, then cancels the queue as a normal exit and tears
		// down.
		String leaveMsg = "SYS:10002";
		mVideoSDK.TransBuffer(-1,
				leaveMsg.getBytes(),
				leaveMsg.getBytes().length);
		exitRoomRequest("0");
		finishVideo();
	}

	//视频见证退出
	private void finishVideo(){
		// Timers and the ticks they already queued are cancelled first so none reaches the SDK after
		// Release. Exceptions are only printed, so finish() always runs.
		try {
			mNetTask.cancel();
			mNetTimer.cancel();
			mVideoCheckTask.cancel();
			mVideoCheckTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			// Runs after the timers stop: the SDK leaves the room, logs out, then releases, in
			// that order.
			mVideoSDK.LeaveRoom(-1);
			mVideoSDK.Logout();
			mVideoSDK.Release();
		}catch (Exception e){
			e.printStackTrace();
		}
		finish();
	}

	// 将见证结果发送给H5
	private void postWitnessResultToH5(final String result, final String rejectReason) {
		// Runs on the framework handler. Message 60051 goes to transformer's module with the
		// videoFlag and rejectReason fields. An empty result sends nothing.
		JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				AppMessage h5Msg = new AppMessage(transformer.getModuleName(), 60051, jsonObject);
				try {
					if (!TextUtils.isEmpty(result)) {
						jsonObject.put("videoFlag", result);
						jsonObject.put("rejectReason", rejectReason);
						MessageManager.getInstance(AnyChatVideoWitnessActivityNew.this).sendMessage(h5Msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//聊天消息相关代码
	private LinearLayout msgLayout;
	/**
	 * Both fields hold the same ScrollView found in findViews.
	 */
	private ScrollView scrollView,scrollNotice;
	private RelativeLayout scrollViewContent;

	@Override
	public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid,boolean bSecret, String message) {
		// Text after "USR:0:" is appended to the message list as a new item and scrolled into
		// view. Text after "USR:1002:" shows as a toast, and other text is ignored. replace
		// removes every occurrence, so "USR:0:a USR:0:b" shows "a b".
		if(!TextUtils.isEmpty(message) && message.startsWith("USR:0:")){
			String s = message.replace("USR:0:", "");
			msgLayout.setVisibility(View.VISIBLE);
			View msgItem = View.inflate(this, R.layout.fxc_kh_video_msg_item,null);
			TextView tvMsg = (TextView)msgItem.findViewById(R.id.tv_message_content);
			tvMsg.setText(s);
			msgLayout.addView(msgItem);
			scrollToBottom(scrollView,scrollViewContent);
		}else if(!TextUtils.isEmpty(message) && message.startsWith("USR:1002:")){
			showToastMsg(message.replace("USR:1002:", ""));
		}
	}


	/**
	 * Builds a centered short toast with a custom view in red, on the UI thread. Exceptions are
	 * only printed.
	 */
	private void showToastMsg(final String msgBody){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					View v = View.inflate(AnyChatVideoWitnessActivityNew.this, R.layout.fxc_kh_video_toast_msg, null);
					TextView tv = (TextView)v.findViewById(R.id.tv_message_content) ;
					tv.setText(msgBody);
					tv.setTextColor(Color.parseColor("#FF0000"));

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(v);
					toast.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Scrolls so the bottom of inner lines up with the bottom of scroll. With inner 900 and scroll
	 * 600 the target is 300, and a shorter inner gives 0. The scroll is posted, and null views are
	 * skipped.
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

	//穿透消息相关代码

	/**
	 * SDK外传文件接口回调
	 *
	 * @param dwUserid
	 *            上传、下载用户id
	 * @param FileName
	 *            服务路径和文件名称
	 * @param TempFilePath
	 *            本地临时路径和文件名称
	 * @param dwFileLength
	 *            文件长度
	 * @param wParam
	 *            保留
	 * @param lParam
	 *            保留
	 * @param dwTaskId
	 *            文件传输任务ID
	 */
	@Override
	public void OnAnyChatTransFile(int dwUserid, String FileName,
								   String TempFilePath, int dwFileLength, int wParam, int lParam,
								   int dwTaskId) {

	}


	/**
	 * Expects at least one ':'. Field 1 gives the flag, which is its last character, or '7' when
	 * field 1 starts with "3". A third, non-empty field replaces the default reason. For
	 * "A:21:Blurry" the flag is '1', the reason is "Blurry" and "A:21" is echoed back. With four
	 * fields the default reason stays.
	 */
	private void onResultReject(String code) {
		MyLogger.e("坐席驳回透明消息 == " + code);


		String[] arr = code.split(":");
		String sysMsg = code.split(":")[1];
		char videoFlag = sysMsg.charAt(sysMsg.length()-1);

		if (sysMsg.startsWith("3")) {
			videoFlag = '7';
		}

		String rejectReason = "驳回";
		if (arr.length == 3 && !TextUtils.isEmpty(arr[2])) {
			rejectReason = arr[2];
		}
		MyLogger.e("videoFlag == " + String.valueOf(videoFlag)
				+ "rejectReason == " + rejectReason);
		postWitnessResultToH5(String.valueOf(videoFlag), rejectReason);
		String rejectMsg = arr[0] + ":" + arr[1];
		mVideoSDK.TransBuffer(-1,
				rejectMsg.getBytes(),
				rejectMsg.getBytes().length);
		// Set before finishVideo, so the onPause and onStop that follow skip muting and only
		// cancel the queue.
		isFinish = true;
		finishVideo();
	}

	/**
	 * If URL decoding throws, the undecoded text is kept.
	 */
	private void onBizTransBuffer(int dwUserid, byte[] lpBuf, int dwLen){
		// The whole array is decoded, and dwLen is not used. The text is then URL-decoded as
		// UTF-8.
		String message = new String(lpBuf);
		try {
			message = URLDecoder.decode(message, "utf-8");
			MyLogger.e("收到透明通道消息：" + message);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Checks run in this order: forwarding every message when the flag is "1", exact
		// "SYS:10000" as success "0", any "SYS:10001" as a tip, and everything else as a
		// rejection.
		if (transformer.getIsRejectToH5().equals("1")) {

			postWitnessResultToH5(message, "rejectReason");
			isFinish = true;
			finishVideo();

		} else if(message.equals("SYS:10000")){
			postWitnessResultToH5("0", "视频见证成功");
			isFinish = true;
			finishVideo();
		} else if(message.contains("SYS:10001")){
			//后台刷新界面消息
			Common.tips(this, "坐席正在刷新界面，请稍后...");
		} else {
			onResultReject(message);
		}
	}

	/**
	 * SDK外传数据接口回调
	 *
	 * @param dwUserid
	 *            来源用户id
	 * @param lpBuf
	 * 			  数据内容
	 * @param dwLen
	 *            数据长度
	 */
	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
		// Both transparent-data callbacks lead to the same handler, and the extra parameters are
		// ignored.
		MyLogger.e("收到透明通道消息：OnAnyChatTransBuffer");
		onBizTransBuffer(dwUserid, lpBuf, dwLen);
	}

	/**
	 * SDK外传数据接口回调
	 *
	 * @param dwUserid
	 *            来源用户id
	 * @param lpBuf
	 * 			  数据内容
	 * @param dwLen
	 *            数据长度
	 */
	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf,
									   int dwLen, int wparam, int lparam, int taskid) {
		// The extended parameters wparam, lparam and taskid are not used.
		MyLogger.e("收到透明通道消息：OnAnyChatTransBufferEx");
		onBizTransBuffer(dwUserid, lpBuf, dwLen);
	}

	/**
	 * SDK外传数据接口回调
	 *
	 * @param lpBuf
	 * 			  数据内容
	 * @param dwLen
	 *            数据长度
	 */
	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {

	}




}
