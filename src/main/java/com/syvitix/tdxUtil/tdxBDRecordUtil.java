/*
 * Starts and stops speech recognition through a recognizer wrapper and reports status to a
 * caller's ResultListener. getInstance lazily creates one shared object. start and
 * startBDWithoutWindow first release any existing recognizer and send ERR_CANCEL to the previous
 * listener, then check the microphone permission. When it is granted, start opens the recognition
 * dialog activity through startBDyuyin, while startBDWithoutWindow starts recognizing directly
 * with a fixed parameter map. When it is refused, the listener gets ERRCODE_FAILED. stopBDyuyin
 * stops and releases the recognizer and drops the listener.
 */
package com.syvitix.tdxUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.tdxPermissions.tdxPerMissionFunction;
import com.syvitix.tdxPermissions.tdxPermissionListener;

import java.util.LinkedHashMap;
import java.util.Map;

import tdx.com.tdxbdrecord.ui.AutoCheck;
import tdx.com.tdxbdrecord.ui.BaiduASRDigitalDialog;
import tdx.com.tdxbdrecord.ui.ChainRecogListener;
import tdx.com.tdxbdrecord.ui.CommonRecogParams;
import tdx.com.tdxbdrecord.ui.DialogInputUtils;
import tdx.com.tdxbdrecord.ui.DigitalDialogInput;
import tdx.com.tdxbdrecord.ui.MessageStatusRecogListener;
import tdx.com.tdxbdrecord.ui.MyRecognizer;
import tdx.com.tdxbdrecord.ui.StatusRecogListener;
import tdx.com.tdxbdrecord.ui.online.OnlineRecogParams;

public class tdxBDRecordUtil {

    protected boolean running = false;
    protected CommonRecogParams mApiParams;
    private MyRecognizer myRecognizer;
    private ResultListener mResultListenr;
    private  DigitalDialogInput input;
    private Context mContext;
    /**
     * These codes are passed to ResultListener.onResult: -2 when a new task replaces a running
     * one, and -1 when the microphone permission is refused.
     */
    public static final int ERR_CANCEL = -2;
    private static final int ERRCODE_FAILED = -1;
    public static final int ERRCODE_SUC = 0;
    /**
     * A chained listener shared by the recognizer and the dialog input on the dialog path.
     */
    private ChainRecogListener mListener;


    /**
     * The shared instance is created on the first getInstance call.
     */
    private static tdxBDRecordUtil mTdxBDRecordUtil;

    public static tdxBDRecordUtil getInstance() {
        if (mTdxBDRecordUtil == null){
            mTdxBDRecordUtil = new tdxBDRecordUtil();
         }
        return mTdxBDRecordUtil;
    }

    /**
     * Receives a result code and a text message.
     */
    public interface ResultListener{
        void onResult(int code, String szRetInfo);
    }

    /**
     * Builds a new online parameter set on each call, tied to the main activity.
     */
    protected CommonRecogParams getApiParams() {
        return new OnlineRecogParams(tdxAppFuncs.getInstance().getMainActivity());
    }


    public void start(final Context context, ResultListener l) {
        // The old recognizer is released before it is replaced, and its listener is told of the
        // cancel before the field is overwritten.
        if(myRecognizer!=null){
            myRecognizer.release();
            myRecognizer=null;
            if(mResultListenr!=null){
                mResultListenr.onResult(ERR_CANCEL,"新开启了一个任务");
            }
        }

        this.mResultListenr=l;
        mContext=context;
        //listener是外部录音，用于录音后操作
        mListener = new ChainRecogListener();
        // DigitalDialogInput 输入 ，MessageStatusRecogListener可替换为用户自己业务逻辑的融合
        mListener.addListener(new MessageStatusRecogListener(null));
        // The recognizer and mApiParams are set up before the permission check, because
        // startBDyuyin uses both once the callback reports a grant.
        myRecognizer = new MyRecognizer(mContext, mListener);
        mApiParams = getApiParams();

        // 调用Android权限申请 检测(RECORD_AUDIO)授权状态
        String shouldShowToast = "麦克风";
        String szPermission = Manifest.permission.RECORD_AUDIO;
        tdxPerMissionFunction thePerMissionFunc = new tdxPerMissionFunction(
                tdxAppFuncs.getInstance().getMainActivity());
        // Recognition starts only when the callback reports a grant; otherwise the caller gets
        // ERRCODE_FAILED.
        thePerMissionFunc.checkTdxPerMission(szPermission,
                new tdxPermissionListener() {
                    @Override
                    public void OnPermissionListener(boolean bApplyResult,int requestCode,
                                                     String[] permissions, int[] grantResults){
                        if(bApplyResult){
                            startBDyuyin();
                        }else {
                            if (mResultListenr!=null){
                                mResultListenr.onResult(ERRCODE_FAILED,"请开启麦克风权限");
                            }
                        }
                    }
                }, shouldShowToast);
    }

    /**
     * Starts recognition without the dialog, using parameters read from default preferences, after
     * passing them to AutoCheck.checkAsr.
     */
    private void startBD(){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> params = mApiParams.fetch(sp);
        // 复制此段可以自动检测常规错误
        (new AutoCheck(mContext, new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                    }
                }
            }

        }, false)).checkAsr(params);
        myRecognizer.start(params);
    }

    public void startBDWithoutWindow(Context context,
                                     MessageStatusRecogListener.tdxRecordResultListener theRecorResultListner,
                                     ResultListener l) {
        // MyRecognizer 识别控制类，使用MyRecognizer控制识别的流程
        if (myRecognizer != null) {
            myRecognizer.release();
            myRecognizer = null;
            if (mResultListenr != null) {
                mResultListenr.onResult(ERR_CANCEL,"新开启了一个任务");
            }
        }
        this.mResultListenr = l;
        mContext = context;

        // 调用Android权限申请 检测(RECORD_AUDIO)授权状态
        String shouldShowToast = "麦克风";
        String szPermission = Manifest.permission.RECORD_AUDIO;
        tdxPerMissionFunction thePerMissionFunc = new tdxPerMissionFunction(
                tdxAppFuncs.getInstance().getMainActivity());
        thePerMissionFunc.checkTdxPerMission(szPermission,
                new tdxPermissionListener() {
                    @Override
                    public void OnPermissionListener(boolean bApplyResult,int requestCode,
                                                     String[] permissions, int[] grantResults){
                        if(bApplyResult){
                            // The map holds a single entry turning off audio volume reporting.
                            Map<String, Object> params = new LinkedHashMap<String, Object>();

                            //audio音量波动
                            params.put("accept-audio-volume", false);
                            //MessageStatusRecogListener可替换为用户自己业务逻辑的融合
                            StatusRecogListener theListener = new MessageStatusRecogListener(null);
                            ((MessageStatusRecogListener)theListener).SettdxRecordResultListener(theRecorResultListner);

                            // This path uses neither mListener nor mApiParams. The recognizer is
                            // still stored in the field so that stopBDyuyin or a later start can
                            // release it.
                            myRecognizer = new MyRecognizer(mContext,theListener);
                            myRecognizer.start(params);
                        }else {
                            if (mResultListenr!=null){
                                mResultListenr.onResult(ERRCODE_FAILED,"请开启麦克风权限");
                            }
                        }
                    }
                }, shouldShowToast);

    }

    /**
     * Fetches parameters from default preferences and wraps them with the recognizer and the
     * chained listener in a DigitalDialogInput. The input is handed to DialogInputUtils before the
     * dialog activity is launched with request code 15.
     */
    private void startBDyuyin() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Map<String, Object> params = mApiParams.fetch(sp);
        input = new DigitalDialogInput(myRecognizer, mListener, params);
        Intent intent = new Intent(mContext,BaiduASRDigitalDialog.class);
        DialogInputUtils.setDigitalDialogInput(input);
        running=true;
        tdxAppFuncs.getInstance().getMainActivity().startActivityForResult(intent, 15);
    }

    public void stopBDyuyin(){
        // The null check lets stop be called when nothing is running. The fields are cleared so
        // that a later start does not send ERR_CANCEL to this listener.
        if( myRecognizer != null ) {
            // 取消识别
            myRecognizer.stop();
            myRecognizer.release();
        }
        myRecognizer=null;
        mResultListenr=null;
    }

}
