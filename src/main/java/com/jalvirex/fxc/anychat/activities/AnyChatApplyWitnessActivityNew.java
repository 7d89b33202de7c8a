/*
 * Runs the waiting screen that polls a queue service until a staff seat is matched, then joins the
 * AnyChat video room and hands off to AnyChatVideoWitnessActivityNew. Polling starts in onCreate
 * and goes through mHandler: each MSG_POLLING calls sendApplyRequest, whose reply reaches
 * onSendApplyResult, which either schedules the next poll through postQueueRequest or sets
 * hasMatched and connects. The SDK callbacks then run in order: connect, then login, then enter
 * room, and finally either gotoWitness or a seat-wait timeout. Room id, seat id and custom id
 * travel to the next screen inside transformer. The hold-down button, the back icon and the back
 * key all cancel the queue entry, then release the SDK and finish.
 */
package com.jalvirex.fxc.anychat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.framework.network.ResponseListener;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.jalvirex.anychat.R;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigEntity;
import com.jalvirex.fxc.anychat.constants.AnyChatConfigService;
import com.jalvirex.fxc.anychat.constants.AnyChatConstantSetting;
import com.jalvirex.fxc.anychat.requests.ApplyVideoRequest;
import com.jalvirex.fxc.anychat.requests.CancelQueueRequest;
import com.jalvirex.fxc.anychat.requests.RecordStepRequest;
import com.jalvirex.fxc.open.base.OpenAcBaseActivity;
import com.jalvirex.fxc.open.base.common.BaseConstant;
import com.jalvirex.fxc.open.base.common.Common;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;
import com.jalvirex.fxc.open.base.tools.MyLogger;
import com.jalvirex.fxc.open.base.tools.PictureUtils;
import com.jalvirex.fxc.open.base.tools.StatusBarUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnyChatApplyWitnessActivityNew extends OpenAcBaseActivity implements AnyChatBaseEvent {

    private View ivBack;
    private TextView holdDown;
    private TextView queueCountNotice;
    private TextView tvLoadingCount;
    private ImageView loadingSeatsIcon;
    private ImageView videoLoading;
    private TextView queueStateNotice;
    private View queueStateView;
    private View titleBar;
    /**
     * Created in initData, acquired in onStart and released in onStop, so the screen stays bright
     * while this screen is visible.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Obtained in initSDK with this activity as the event target, so every OnAnyChat* callback
     * below lands here.
     */
    private AnyChatCoreSDK mVideoSDK;


    /**
     * Extras from the launching intent, merged into both the apply and the cancel request; null
     * when the extra is absent, which both merges check for.
     */
    private HashMap<String, String> queueParams;
    /**
     * Room number as text, set in enterRoom and copied into transformer by gotoWitness.
     */
    private String customId;
    private int mSeatId = 0;
    /**
     * Comes from staff_tips of the matched reply and is passed on as the "staffTips" extra.
     */
    private String mStaffTips;
    /**
     * Together with requestTimeStamp, gives the round-trip time of one apply request, which
     * postQueueRequest uses to space the next poll.
     */
    long responseTimeStamp;
    long requestTimeStamp;

    /**
     * The single %s takes the queue position, so position 3 gives the text ending "第3位".
     */
    private static String  NOTICE_APPLY_POSITION = "您当前排在第%s位";    //当前所在排队位置通知

    /**
     * Default seat label, replaced in initData when transformer supplies one; it fills the %s of
     * the status texts.
     */
    private String serviceTipName = "坐席";

    static final int MSG_POLLING = 51;
    static final int MSG_WAIT_SEAT_TIMEOUT = 52;
    /**
     * Target time in milliseconds from one apply request to the next.
     */
    static final long POLLING_PERIOD = 4000L;

    /**
     * 21000 ms allowed, after entering an empty room, for the other side to join before the screen
     * gives up.
     */
    public static final int WAIT_SEAT_TIMEOUT = 21 * 1000;  //等待坐席超时时间

    /**
     * Substitutes serviceTipName for the first %s; a format with no %s comes back unchanged, and
     * with the default label "无%s在线" becomes "无坐席在线".
     */
    private String formatWithServiceTip(String formatStr){
        return String.format(formatStr, serviceTipName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMainColor();

        // Cleared so the first MSG_POLLING is not ignored; startPolling then queues that first
        // poll.
        hasMatched = false;
        startPolling();

    }

    /**
     * Uses titleBar, queueStateView and the image views, so it must run after findViews has
     * assigned them; mainColor must be a string Color.parseColor accepts, such as #RRGGBB.
     */
    private void initMainColor(){
        String mainColor = transformer.getMainColor();
        if (!TextUtils.isEmpty(mainColor)){
            titleBar.setBackgroundColor(Color.parseColor(mainColor));
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
            StatusBarUtil.setStatusBarColor(this, Color.parseColor(mainColor) );


            // Tints the queue-count background and both loading icons, and colors the count text
            // and hold-down label with the main color.
            Drawable drawable1 = PictureUtils.setDrawableColor(getResources().getDrawable(
                    R.drawable.fxc_kh_base_video_queue_count_bg), mainColor);
            queueStateView.setBackgroundDrawable(drawable1);

            Drawable drawable = PictureUtils.setDrawableColor(videoLoading.getDrawable(), mainColor);
            videoLoading.setImageDrawable(drawable);
            drawable = PictureUtils.setDrawableColor(loadingSeatsIcon.getDrawable(), mainColor);
            loadingSeatsIcon.setImageDrawable(drawable);
            tvLoadingCount.setTextColor(Color.parseColor(mainColor));
            holdDown.setTextColor(Color.parseColor(mainColor));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_v4_new_activity_apply_video;
    }

    /**
     * The casts must match the view types in the layout returned by getLayoutId.
     */
    @Override
    protected void findViews() {

        titleBar = findViewById(R.id.title);
        holdDown = (TextView) findViewById(R.id.fxc_kh_two_way_hold_down);
        ivBack = findViewById(R.id.iv_back);
        queueStateNotice = (TextView) findViewById(R.id.tv_witnessing_hint);
        queueCountNotice = (TextView) findViewById(R.id.tv_queue_count_hint);
        tvLoadingCount = (TextView) findViewById(R.id.tv_video_loading_count);
        loadingSeatsIcon = (ImageView) findViewById(R.id.tv_video_loading_seats);
        videoLoading = (ImageView) findViewById(R.id.iv_video_loading);
        queueStateView = findViewById(R.id.rl_queue_state);
    }

    /**
     * Both controls do the same as the back key in onKeyDown: tell the server to drop the queue
     * entry, then release the SDK and close.
     */
    @Override
    protected void setListeners() {
        holdDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQueueRequest();
                finishWithVideo();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQueueRequest();
                finishWithVideo();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit for a moment after release instead of blanking at
        // once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE,
                "SingleWayVideoActivity");
        queueParams = (HashMap<String, String>) getIntent().getSerializableExtra("intent_all_params");

        // Keeps the default label when transformer returns null.
        if (transformer.getServiceTipString()!=null){
            serviceTipName = transformer.getServiceTipString();
        }
        // Runs last, so serviceTipName and queueParams are ready before any SDK event or poll can
        // use them.
        initSDK();
    }

    @Override
    protected void initViews() {
        // Starting state: connecting text, position hidden, seat icon shown.
        queueStateNotice.setText(formatWithServiceTip("正在为您连接%s,请耐心等候..."));
        queueCountNotice.setVisibility(View.GONE);
        tvLoadingCount.setVisibility(View.GONE);
        loadingSeatsIcon.setVisibility(View.VISIBLE);

        // One full turn around the view's center every 2000 ms, repeating without end at a
        // constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();// 设置动画匀速运动
        rotate.setInterpolator(lin);
        rotate.setDuration(2000);// 设置动画持续周期
        rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        rotate.setStartOffset(10);// 执行前的等待时间
        videoLoading.setAnimation(rotate);    }

    /**
     * SetBaseEvent comes before InitSDK so callbacks are routed here from the start; the config
     * flag and app id each set an SDK option only when present, and AnyChatConstantSetting then
     * applies its own options.
     */
    private void initSDK() {
        mVideoSDK = AnyChatCoreSDK.getInstance(this);
        mVideoSDK.SetBaseEvent(this);
        mVideoSDK.mSensorHelper.InitSensor(this);//初始化传感器
        AnyChatConfigEntity config = AnyChatConfigService.initConfig();
        if (config.useARMv6Lib != 0) {
            AnyChatCoreSDK.SetSDKOptionInt(17, 1);
        }

        mVideoSDK.InitSDK(Build.VERSION.SDK_INT, 0);

        if (!TextUtils.isEmpty(transformer.getAppId())) {
            AnyChatCoreSDK.SetSDKOptionString(300, transformer.getAppId());
        }

        AnyChatConstantSetting.SDKOptionConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Sends the first poll through mHandler after 200 ms, so it passes the same hasMatched and
     * isFinishing check as every later poll.
     */
    private void startPolling() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_POLLING);
            }
        }, 200L);
    }

    /**
     * Set once queue_location 0 arrives; after that mHandler ignores MSG_POLLING, so no further
     * apply request is sent.
     */
    boolean hasMatched = false;

    public void sendApplyRequest() {

        MyLogger.e("asos", "发送见证请求");

        // queueParams are merged first, so the transformer values put below override keys of the
        // same name.
        final HashMap<String, String> parameter = transformer.createParameterMap();
        if(null != queueParams) {
            parameter.putAll(queueParams);
        }
        // Fields with empty transformer values are skipped, and level and origin are written only
        // as defaults ("0" and "1") when transformer's value is empty; otherwise whatever the map
        // already holds stays.
        if (!TextUtils.isEmpty(transformer.getUserId())) {
            parameter.put("user_id", transformer.getUserId());
        }
        if (!TextUtils.isEmpty(transformer.getOrgId())) {
            parameter.put("branch_id", transformer.getOrgId());
        }
        if (TextUtils.isEmpty(transformer.getLevel())) {
            parameter.put("level", "0");
        }
        if (!TextUtils.isEmpty(transformer.getUserName())) {
            parameter.put("user_name", transformer.getUserName());
        }
        if (TextUtils.isEmpty(transformer.getOrigin())) {
            parameter.put("origin", "1");
        }
        if (!TextUtils.isEmpty(transformer.getBizType())) {
            parameter.put("biz_type", transformer.getBizType());
        }

        // Taken right before the request starts, so elapsed time covers the full round trip.
        requestTimeStamp = System.currentTimeMillis();          //记录当前请求的时间点
        startTask(new ApplyVideoRequest(parameter, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Replies that arrive after the screen started closing are dropped, so no further
                // poll is scheduled.
                if (!isFinishing()) {
                    // A missing error_no reads as -1 and falls to the generic error branch.
                    int error = response.optInt("error_no", -1);
                    if (error == 0) {
                        onSendApplyResult(response);
                    } else if (-999 == error) {
                        // The plugin manager gets the "url" parameter and reports whether it
                        // handled the login timeout; either way no further poll is scheduled and
                        // the screen stays open.
                        boolean isNotify = TKOpenPluginManager._notifyLoginTimeout(AnyChatApplyWitnessActivityNew.this, parameter.get("url"));
                        if (!isNotify) {
                            showLogoutNoticeDialog(-999, "您还未登录");
                        }
                    } else {
                        // Any other error shows error_info, or a default text, and closes the
                        // screen, which ends polling.
                        String errorString = response.optString("error_info", "501301:服务器异常了，请稍后重试！");
                        Common.tips(AnyChatApplyWitnessActivityNew.this, errorString);
                        finish();
                    }

                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                // A transport failure also closes the screen, so one failed poll ends the queue
                // attempt.
                Common.tips(AnyChatApplyWitnessActivityNew.this, "网络异常了，请检查网络后重试！");
                finish();
            }
        }));
    }

    /**
     * 取消排队动作
     */
    public void cancelQueueRequest() {
        MyLogger.e("取消排队");
        // The server reply is only logged on error; nothing else here depends on whether the
        // cancel succeeded.
        HashMap<String, String> parameter = transformer.createParameterMap();
        parameter.put("user_id", transformer.getUserId());
        parameter.put("branch_id", transformer.getOrgId());
        if(!TextUtils.isEmpty(transformer.getBizType())) {
            parameter.put("biz_type",transformer.getBizType());
        } else {
            parameter.put("biz_type", "1");
        }
        // Here queueParams are merged last, so they override user_id, branch_id and biz_type set
        // above.
        if(null != queueParams) {
            parameter.putAll(queueParams);
        }

        startTask(new CancelQueueRequest(parameter, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int error = response.optInt("error_no", -1);
                String errorString = response.optString("error_info", "501302:服务器异常了！");
                if (error != 0) {
                    MyLogger.e(errorString);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        }));
    }

    /**
     * The outcome arrives later in OnAnyChatConnectMessage.
     */
    private void connectServer(String ip, int port) {
        mVideoSDK.Connect(ip, port);
    }

    private void enterRoom(int room) {
        // Room 0 is rejected with a toast, and EnterRoom is not called.
        if (room == 0) {
            Toast.makeText(this, "房间号为空", Toast.LENGTH_SHORT).show();
            return;
        }
        customId = String.valueOf(room);
        mVideoSDK.EnterRoom(room, "0");

    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        Log.e("asos", "OnAnyChatConnectMessage --- bSuccess == " + String.valueOf(bSuccess));
        // Success logs in as "user" plus the user id; failure records its step, then releases the
        // SDK and closes. Each outcome records its own step code.
        if (bSuccess) {
            mVideoSDK.Login("user" + transformer.getUserId(), "123456");
            recordVideoStepRequest("4");
        } else {
            Common.tips(this, "连接视频服务器失败,请稍后重试!");
            recordVideoStepRequest("3");
            finishWithVideo();
        }
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        Log.e("asos", "OnAnyChatLoginMessage --- dwUserId == " + dwUserId + " dwErrorCode == " + dwErrorCode);
        // Enters the room that onSendApplyResult stored in transformer.
        if (dwErrorCode == 0) {
            enterRoom(transformer.getmRoomId());
            recordVideoStepRequest("6");
        } else {
            Common.tips(this, "登录视频服务器失败,请稍后重试! dwErrorCode = " + dwErrorCode);
            recordVideoStepRequest("5");
            finishWithVideo();
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        Log.e("asos", "OnAnyChatEnterRoomMessage --- dwRoomId == " + dwRoomId + " dwErrorCode == " + dwErrorCode);
        if (dwErrorCode == 0) {
            // If nobody else is in the room, the screen shows the waiting text and arms the 21 s
            // timeout; OnAnyChatUserAtRoomMessage cancels it when someone joins. Otherwise the
            // first online user is taken at once.
            int nOnLIneUsers[] = mVideoSDK.GetOnlineUser();
            Log.e("asos", "nOnLIneUsers.length :" + nOnLIneUsers.length);
            if (nOnLIneUsers.length == 0) {
                Log.e("asos", "nOnLIneUsers.length == 0, 等待坐席进入房间");
                queueStateNotice.setText(formatWithServiceTip("等待%s进入，请稍候..."));
                queueCountNotice.setVisibility(View.GONE);
                tvLoadingCount.setVisibility(View.GONE);
                loadingSeatsIcon.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MSG_WAIT_SEAT_TIMEOUT, WAIT_SEAT_TIMEOUT);
            } else {
                gotoWitness(nOnLIneUsers[0]);
                recordVideoStepRequest("8");
            }
        } else {
            recordVideoStepRequest("7");
            Toast.makeText(this, "进入视频房间失败,请稍后重试! dwErrorCode = " + dwErrorCode, Toast.LENGTH_SHORT).show();
            finishWithVideo();
        }
    }

    /**
     * Releases the SDK before finishing, unlike the plain finish calls used on queue errors.
     */
    private void finishWithVideo() {
        releaseVideo();
        finish();
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        Log.e("asos", "OnAnyChatOnlineUserMessage --- dwUserNum == " + dwUserNum + " dwRoomId == " + dwRoomId);
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        Log.e("asos", "OnAnyChatUserAtRoomMessage --- dwUserId == " + dwUserId + " bEnter == " + bEnter);

        if (!bEnter) {
            Toast.makeText(AnyChatApplyWitnessActivityNew.this,"网络连接断开，请您重新发起视频见证",Toast.LENGTH_LONG).show();
            finishWithVideo();
            return;
        }
        int nOnLIneUsers[] = mVideoSDK.GetOnlineUser();
        if (nOnLIneUsers.length > 0) {            //只取第一个在线用户，不支持多人互动
            mHandler.removeMessages(MSG_WAIT_SEAT_TIMEOUT);
            gotoWitness(nOnLIneUsers[0]);
            recordVideoStepRequest("8");
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        Toast.makeText(AnyChatApplyWitnessActivityNew.this,"网络连接断开，请您重新发起视频见证",Toast.LENGTH_LONG).show();
        finishWithVideo();
    }


    /**
     * Writes seat and custom id into transformer and passes transformer to the next screen. It
     * does not call releaseVideo, so the SDK session is left for that screen; onDestroy then only
     * detaches this activity as the event target.
     */
    private void gotoWitness(int seatId) {
        mSeatId = seatId;
        Intent intent = new Intent(this, AnyChatVideoWitnessActivityNew.class);
        transformer.setSeatId(mSeatId);
        transformer.setCustomId(customId);
        intent.putExtra("staffTips", mStaffTips);
        intent.putExtra(BaseConstant.INTENT_TRANS_PARAMS, transformer);
        startActivity(intent);
        finish();
    }

    /**
     * Branches on staff_exist and queue_location: -1 waits for confirmation, -999 means busy, 0
     * means matched, and any other number is the queue position. Every branch except 0 polls
     * again, with the delay based on this request's elapsed time.
     */
    private void onSendApplyResult(JSONObject response) {
        responseTimeStamp =  System.currentTimeMillis();
        long elapsedMillis = responseTimeStamp - requestTimeStamp;
        MyLogger.e("asos", "当次请求耗时 ："+elapsedMillis+"ms");
        try {
            // A missing results array or empty array throws JSONException, which is handled at the
            // end of this method.
            JSONObject results = response.getJSONArray("results").getJSONObject(0);
            String staff_exist = results.optString("staff_exist", "false");
            if (staff_exist.equals("true")) {
                String queueLocationStr = results.optString("queue_location");
                if (!TextUtils.isEmpty(queueLocationStr)) {
                    int queue_location = Integer.parseInt(queueLocationStr);
                    if (queue_location == -1) {
                        queueStateNotice.setText(formatWithServiceTip("正在等待%s确认,请稍候..."));
                        queueCountNotice.setVisibility(View.GONE);
                        tvLoadingCount.setVisibility(View.GONE);
                        loadingSeatsIcon.setVisibility(View.VISIBLE);
                        postQueueRequest(elapsedMillis);
                    } else if (queue_location == -999) {
                        queueStateNotice.setText(formatWithServiceTip("%s忙碌中，请稍候..."));
                        queueCountNotice.setVisibility(View.GONE);
                        tvLoadingCount.setVisibility(View.GONE);
                        loadingSeatsIcon.setVisibility(View.VISIBLE);
                        postQueueRequest(elapsedMillis);
                    } else if (queue_location == 0) {
                        hasMatched = true;
                        String[] configs;
                        String server_roomNo = results.optString("server_roomNo", "0");
                        String staff_tips = results.optString("staff_tips");

                        // Splits "host:port:room". An IPv6 host is bracketed, so
                        // "[a::b]:8906:1001" gives ipv6 "[a::b]" and suffix ":8906:1001", which
                        // splits into "", "8906", "1001"; the empty first part is then replaced by
                        // "a::b".
                        if (server_roomNo.contains("[") && server_roomNo.contains("]")) {
                            String ipv6 = server_roomNo.substring(server_roomNo.indexOf("["), server_roomNo.indexOf("]") + 1);
                            String suffix = server_roomNo.substring(server_roomNo.indexOf("]") + 1);
                            configs = suffix.split(":");
                            configs[0] = ipv6.replace("[", "").replace("]", "");
                        } else {
                            configs = server_roomNo.split(":");
                        }


                        // Fewer than three parts means no usable host, port and room.
                        if (configs.length < 3) {
                            // The error text itself is recorded as the step description.
                            recordVideoStepRequest("房间号解析异常!");
                            Common.tips(this, "房间号解析异常,请重新发起见证!");
                            finish();
                        } else {
                            recordVideoStepRequest("1");
                            queueStateNotice.setText("正在进入视频房间，请稍候...");
                            queueCountNotice.setVisibility(View.GONE);
                            tvLoadingCount.setVisibility(View.GONE);
                            loadingSeatsIcon.setVisibility(View.VISIBLE);

                            String ip = configs[0];
                            int port = Integer.valueOf(configs[1]);
                            int roomId = Integer.valueOf(configs[2]);
                            // Read back in OnAnyChatLoginMessage once login succeeds.
                            transformer.setmRoomId(roomId);
                            mStaffTips = staff_tips;

                            // Polling has already stopped because hasMatched is true; the flow
                            // continues in the SDK callbacks.
                            connectServer(ip, port);
                            MyLogger.e("ip : " + ip + "port : " + port + "roomName : " + roomId);
                        }

                    } else {
                        // A position such as 3 shows the position text and the count 3 in place of
                        // the seat icon.
                        queueStateNotice.setText("正在排队中...");
                        queueCountNotice.setVisibility(View.VISIBLE);
                        tvLoadingCount.setVisibility(View.VISIBLE);
                        loadingSeatsIcon.setVisibility(View.GONE);
                        queueCountNotice.setText(String.format(NOTICE_APPLY_POSITION, String.valueOf(queue_location)));
                        tvLoadingCount.setText("" + queue_location);
                        postQueueRequest(elapsedMillis);
                    }
                } else {
                    // An empty queue_location ends the attempt instead of polling.
                    Common.tips(this, "排队数据异常，请重新发起见证！");
                    finish();
                }
            } else {
                // Any staff_exist other than "true", including a missing one, keeps polling.
                queueStateNotice.setText(formatWithServiceTip("无%s在线"));
                queueCountNotice.setVisibility(View.GONE);
                tvLoadingCount.setVisibility(View.GONE);
                loadingSeatsIcon.setVisibility(View.VISIBLE);
                postQueueRequest(elapsedMillis);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed replies close the screen without releasing the SDK.
            Common.tips(this, "排队出现异常，请重新发起见证！");
            finish();
        }
    }

    /**
     * Built on the thread that creates the activity, so both messages run on the UI thread and may
     * touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //发送轮询
                case MSG_POLLING:
                    // Checked when the message runs, so a poll queued before a match or before
                    // finishing sends nothing.
                    if (!hasMatched && !isFinishing()){
                       sendApplyRequest();
                    }
                    break;
                case MSG_WAIT_SEAT_TIMEOUT:
                    // Fires only if no one joined the room within WAIT_SEAT_TIMEOUT.
                    Common.tips(AnyChatApplyWitnessActivityNew.this, formatWithServiceTip("%s未进入房间，请稍后再试"));
                    finishWithVideo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Spaces polls so a new one starts about every POLLING_PERIOD after the last request went out.
     * If the request took 1500 ms, the next poll comes after 2500 ms. If it took 4000 ms or more,
     * or the clock went backwards (negative), the poll is sent at once.
     */
    private void postQueueRequest(long timeMills) {
        if (timeMills < POLLING_PERIOD && timeMills >= 0) {
            long calculateTimeMills = POLLING_PERIOD - timeMills;
            MyLogger.e("asos","计算出当次排队时间间隔为："+calculateTimeMills);
            // Posts a message instead of calling sendApplyRequest directly, so the hasMatched and
            // isFinishing check still applies when the delay ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_POLLING);
                }
            },calculateTimeMills);
        } else{
            MyLogger.e("asos","无需间隔直接排队timeMills == "+timeMills);
            mHandler.sendEmptyMessage(MSG_POLLING);
        }
    }

    /**
     * Fire-and-forget: the step code or error text is sent with the user, branch, business type
     * and url, and both the reply and any error are ignored.
     */
    public void recordVideoStepRequest(String step_desc) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("user_id", transformer.getUserId());
        parameter.put("branch_id",transformer.getOrgId());
        parameter.put("biz_type",transformer.getBizType());
        parameter.put("url", transformer.getUrl());
        parameter.put("step_desc", step_desc);

        startTask(new RecordStepRequest(parameter, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }

            @Override
            public void onErrorResponse(Exception error) {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLogger.e(AnyChatApplyWitnessActivityNew.class.getSimpleName() + "  onDestroy()");
        // removeCallbacksAndMessages(null) also drops the pending Runnables posted by startPolling
        // and postQueueRequest, and any armed seat-wait timeout.
        mHandler.removeMessages(MSG_POLLING);
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoSDK != null) {
            try {
                mVideoSDK.removeEvent(this);
            } catch (NoSuchMethodError e){
                mVideoSDK.SetBaseEvent(null);
            }
        }
    }

    /**
     * Leaves the room and logs out before Release.
     */
    private void releaseVideo() {
        if (mVideoSDK != null) {
            mVideoSDK.LeaveRoom(-1);
            mVideoSDK.Logout();
            mVideoSDK.Release();
            MyLogger.e(AnyChatApplyWitnessActivityNew.class.getSimpleName() + "  mVideoSDK.Release()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish is skipped and the queue entry is cancelled
        // first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelQueueRequest();
            finishWithVideo();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
