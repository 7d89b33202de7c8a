package com.syvitix.AndroidCore;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.syvitix.Control.IRegWebInterface;
import com.syvitix.Control.tdxRegWebManager;
import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.FrameCfg.tdxFrameCfgV3;
import com.syvitix.tdxJyInfo.tdxJyInfo;
import com.syvitix.tdxTx.tdxTx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The trading core: the modules registered by the Application, the main activity that runs them,
 * its root view and the core's event subscriptions.
 */
public class tdxAppFuncs {
    /** Answer of a module that does not process a key; the key goes on to the next module. */
    public static final String NOPROCESS = "#NoProcess#";

    private static tdxAppFuncs mInstance = null;

    /** The views' handler: page switches (UIViewManage.MSG_SWITCHVIEW) go to the view manager. */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return GetViewManage().ProcessMessage(msg);
        }
    });
    private final tdxKeyBoard mKeyBoard = new tdxKeyBoard();
    private Context mAppContext = null;
    private ArrayList<tdxModuleInterface> mModuleList = new ArrayList<tdxModuleInterface>();
    private tdxRegWebManager mRegWebManager = new tdxRegWebManager();
    private ITdxAppCoreInterface mAppCore = null;
    private tdxRootView mRootView = null;
    private boolean mbUseFrameV3 = false;
    private boolean mbDisableLoginAlert = false;
    private int mNetType = 0;
    /** Logged-in trading accounts by host type (0 ordinary, 1 credit, ...): "session|khh|..." */
    private HashMap<Integer, String> mJyLoginUsers = new HashMap<Integer, String>();
    /** The trading account type in use (set_curjyzhinfo, the last login); -1: none. */
    private int mCurJyType = -1;
    private UIViewManage mViewManage = null;
    private final tdxItemInfoClickProcess mItemClickProcess = new tdxItemInfoClickProcess();
    private final HashMap<String, Bitmap> mCachePics = new HashMap<String, Bitmap>();

    public static synchronized tdxAppFuncs getInstance() {
        if (mInstance == null) {
            mInstance = new tdxAppFuncs();
        }
        return mInstance;
    }

    /** The Application starts the core: no modules, subscriptions or main activity yet. */
    public void InitApp(Context appContext) {
        mAppContext = appContext;
        mModuleList = new ArrayList<tdxModuleInterface>();
        mRegWebManager = new tdxRegWebManager();
        mAppCore = null;
        mRootView = null;
        mbUseFrameV3 = false;
        mbDisableLoginAlert = false;
        mNetType = 0;
        mJyLoginUsers = new HashMap<Integer, String>();
        mCurJyType = -1;
        tdxJyInfo.mTdxJyInfoMan.SetCurJyUserInfo(null);
        mViewManage = null;
    }

    public Context GetAppContext() {
        return mAppContext;
    }

    public void AddTDXMoudleInterface(tdxModuleInterface theModule) {
        mModuleList.add(theModule);
    }

    /** The registered modules, in registration order. */
    public ArrayList<tdxModuleInterface> GetTDXMoudleInterfaces() {
        return new ArrayList<tdxModuleInterface>(mModuleList);
    }

    /** The main activity becomes the core's main activity and initialises every module. */
    public void InitModules(ITdxAppCoreInterface theAppCore, Context context) {
        mAppCore = theAppCore;
        for (tdxModuleInterface theModule : GetTDXMoudleInterfaces()) {
            theModule.tdxModuleInit(theAppCore, context);
        }
    }

    public void ExitModules(Context context) {
        for (tdxModuleInterface theModule : GetTDXMoudleInterfaces()) {
            theModule.tdxModuleExit(context);
        }
    }

    /**
     * Hands the action to the modules in order; the first answer other than null / "#NoProcess#" wins.
     * Unanswered, the core's own: "set_curjyzhinfo" makes account type szParam the one in use (answers
     * it); else null.
     */
    public String SetModuleActions(String szKey, String szParam, Object objParam) {
        for (tdxModuleInterface theModule : GetTDXMoudleInterfaces()) {
            String szRet = theModule.tdxSetModuleActions(GetModuleContext(), szKey, szParam, objParam, null);
            if (IsAnswer(szRet)) {
                return szRet;
            }
        }
        if ("set_curjyzhinfo".equals(szKey)) {
            try {
                mCurJyType = Integer.parseInt(szParam.trim());
                return szParam;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the modules in order; the first answer other than null / "#NoProcess#" wins. Unanswered, the
     * core's trading state: "query_curjytype" the account type in use ("" none), "CurLogin_UserInfo"
     * its logged-in user "session|khh|name" ("" none); else null.
     */
    public String QueryModuleInfo(String szKey, String szParam) {
        for (tdxModuleInterface theModule : GetTDXMoudleInterfaces()) {
            String szRet = theModule.tdxQueryModuleInfo(GetModuleContext(), szKey, szParam, null);
            if (IsAnswer(szRet)) {
                return szRet;
            }
        }
        if ("query_curjytype".equals(szKey)) {
            return mCurJyType < 0 ? "" : String.valueOf(mCurJyType);
        }
        if ("CurLogin_UserInfo".equals(szKey)) {
            String szUser = mJyLoginUsers.get(mCurJyType);
            return szUser == null ? "" : szUser;
        }
        return null;
    }

    private static boolean IsAnswer(String szRet) {
        return szRet != null && !NOPROCESS.equals(szRet);
    }

    /** Modules act in the main activity once it runs, before that in the application. */
    private Context GetModuleContext() {
        Activity theActivity = getMainActivity();
        return theActivity != null ? theActivity : mAppContext;
    }

    public void SetUseFrameV3Flag(boolean bUse) {
        mbUseFrameV3 = bUse;
    }

    public boolean IsUseFrameV3() {
        return mbUseFrameV3;
    }

    public Activity getMainActivity() {
        return mAppCore == null ? null : mAppCore.getMainActivity();
    }

    public Handler GetHandler() {
        return mHandler;
    }

    public void SetRootView(tdxRootView theRootView) {
        mRootView = theRootView;
    }

    /** The main activity's root view. */
    public tdxRootView GetRootView() {
        return mRootView;
    }

    /** Records the current link: 0 none, 1 Wi-Fi, 2 mobile. */
    public void checkNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo theInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (theInfo == null || !theInfo.isConnected()) {
            mNetType = 0;
        } else {
            mNetType = theInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
    }

    /** The link recorded by checkNetworkInfo: 0 none, 1 Wi-Fi, 2 mobile. */
    public int GetNetType() {
        return mNetType;
    }

    public void SetDisableLoginAlert(boolean bDisable) {
        mbDisableLoginAlert = bDisable;
    }

    public boolean IsDisableLoginAlert() {
        return mbDisableLoginAlert;
    }

    /** A toast at the given gravity (quote-side alerts). */
    public void ToastHq(final String szText, final int nGravity, final int nDuration) {
        RunOnMain(new Runnable() {
            @Override
            public void run() {
                Toast theToast = Toast.makeText(mAppContext, szText, nDuration);
                theToast.setGravity(nGravity, 0, 0);
                theToast.show();
            }
        });
    }

    /** A short tip. */
    public void ToastTs(final String szText) {
        RunOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAppContext, szText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void RunOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    /** obj receives at onSendOper every event of type szOperType published through GetRegWebManager(). */
    public void RegisterSubscribeObj(IRegWebInterface obj, String szOperType, String szParam) {
        mRegWebManager.RegisterSubscribeObj(obj, szOperType);
    }

    public tdxRegWebManager GetRegWebManager() {
        return mRegWebManager;
    }

    /**
     * The host function szFuncName, answered by the first module that processes it. Unprocessed, the
     * core's own: "tdxLoginTrade" (JyLogin), "tdxQuitTrade" (JyQuit, answer 0 ""), "tdxOpenUrl" (the
     * page in a web view, answer 0 ""); else error -1.
     */
    public void tdxFuncCall(String szMark, String szFuncName, String szParam, tdxWebViewCtroller.tdxWebCallListener l) {
        for (tdxModuleInterface theModule : GetTDXMoudleInterfaces()) {
            String szRet = theModule.tdxSetModuleWebCall(GetModuleContext(), szFuncName, szParam, szMark, "", null);
            if (IsAnswer(szRet)) {
                if (l != null) {
                    l.onCallBackListener(szMark, szFuncName, 0, szRet);
                }
                return;
            }
        }
        if ("tdxLoginTrade".equals(szFuncName)) {
            JyLogin(szMark, szFuncName, szParam, l);
            return;
        }
        if ("tdxQuitTrade".equals(szFuncName)) {
            JyQuit();
            if (l != null) {
                l.onCallBackListener(szMark, szFuncName, 0, "");
            }
            return;
        }
        if ("tdxOpenUrl".equals(szFuncName) && OpenUrlPage(szParam)) {
            if (l != null) {
                l.onCallBackListener(szMark, szFuncName, 0, "");
            }
            return;
        }
        if (l != null) {
            l.onCallBackListener(szMark, szFuncName, -1, "");
        }
    }

    /**
     * The trading sign-in: the trade server signs in the account szParam asks for ("KHH", else the
     * first of "HostType"); it becomes logged in and in use, and l gets its answer
     * {"KHH","SessionID","HostType",...} later. A failed sign-in shows its error and l gets it with "".
     */
    private void JyLogin(final String szMark, final String szFuncName, String szParam, final tdxWebViewCtroller.tdxWebCallListener l) {
        tdxSendData(szMark, "Login", "", szParam, new tdxWebViewCtroller.tdxSendCallBackListener() {
            @Override
            public void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData) {
                String szResult = "";
                try {
                    JSONObject theAnswer = new JSONObject(szData);
                    if (nErrFlag == 0) {
                        SetJyLoginUser(theAnswer.getInt("HostType"), theAnswer.getString("SessionID") + "|" + theAnswer.getString("KHH") + "|" + theAnswer.optString("Name"));
                        szResult = szData;
                    } else {
                        ToastTs(theAnswer.optString("ErrorInfo"));
                    }
                } catch (JSONException e) {
                    nErrFlag = nErrFlag == 0 ? -1 : nErrFlag;
                }
                if (l != null) {
                    l.onCallBackListener(szMark, szFuncName, nErrFlag, szResult);
                }
            }
        });
    }

    /** Quitting trading: every logged-in account logs out (its session closes) and, if there was one, "TdxExitAllZJZH" is published. */
    private void JyQuit() {
        ArrayList<Integer> theTypes = new ArrayList<Integer>(mJyLoginUsers.keySet());
        for (Integer nHostType : theTypes) {
            String szSession = mJyLoginUsers.get(nHostType).split("\\|", -1)[0];
            tdxSendData("", "Logout", "", "{\"SessionID\":" + JSONObject.quote(szSession) + "}", new tdxWebViewCtroller.tdxSendCallBackListener() {
                @Override
                public void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData) {
                }
            });
            SetJyLoginUser(nHostType, null);
        }
        if (!theTypes.isEmpty()) {
            mRegWebManager.SendWebOper("", "TdxExitAllZJZH", "");
        }
    }

    /** The core's "tdxOpenUrl" {"OpenName","OpenType","OpenUrl"}: the page in a web view titled OpenName. */
    private boolean OpenUrlPage(String szParam) {
        try {
            JSONObject theParam = new JSONObject(szParam);
            return GetItemInfoClickProcess().OpenUrl(theParam.optString("OpenName"), theParam.optString("OpenUrl"), null) != null;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Sends request szFuncName on the trading session szParam names, through the session engine. */
    public void tdxSendData(String szMark, String szFuncName, String szOption, String szParam, tdxWebViewCtroller.tdxSendCallBackListener l) {
        tdxTx theEngine = tdxTx.mtdxTxEngine;
        if (theEngine == null) {
            l.onRecData(szMark, szFuncName, -1, "");
            return;
        }
        theEngine.GetSessionMgrProtocol().SendJyReq(szMark, szFuncName, szParam, l);
    }

    /**
     * The trading account of host type nHostType logged in (szUserInfo "session|khh|...") or out (null).
     * A login makes its type the one in use; a logout of the type in use leaves none in use.
     */
    public void SetJyLoginUser(int nHostType, String szUserInfo) {
        if (szUserInfo == null) {
            mJyLoginUsers.remove(nHostType);
            if (mCurJyType == nHostType) {
                mCurJyType = -1;
                tdxJyInfo.mTdxJyInfoMan.SetCurJyUserInfo(null);
            }
        } else {
            mJyLoginUsers.put(nHostType, szUserInfo);
            mCurJyType = nHostType;
            tdxJyInfo.mTdxJyInfoMan.SetCurJyUserInfo(new tdxJyInfo.tdxJyUserInfo("", szUserInfo.split("\\|", -1)[1]));
        }
    }

    /** Whether the account of host type nHostType is logged in; -1: any account. */
    public static boolean IsJyLogin(int nHostType) {
        HashMap<Integer, String> theUsers = getInstance().mJyLoginUsers;
        return nHostType == -1 ? !theUsers.isEmpty() : theUsers.containsKey(nHostType);
    }

    /** The view manager of the main activity (made again when another main activity runs). */
    public UIViewManage GetViewManage() {
        Context theContext = GetModuleContext();
        if (mViewManage == null || (theContext instanceof Activity && mViewManage.GetMainLayout().getContext() != theContext)) {
            mViewManage = new UIViewManage(theContext);
        }
        return mViewManage;
    }

    /** Screen width in pixels. */
    public int GetWidth() {
        return mAppContext.getResources().getDisplayMetrics().widthPixels;
    }

    /** Horizontal rate: the screen width over the 1080-pixel design width. */
    public float GetHRate() {
        return GetWidth() / 1080f;
    }

    /** Vertical rate: the screen height over the 1920-pixel design height. */
    public float GetVRate() {
        return mAppContext.getResources().getDisplayMetrics().heightPixels / 1920f;
    }

    /** Pixels of a size given in design units; a positive size is at least one pixel. */
    public int GetValueByVRate(float fValue) {
        int nValue = Math.round(fValue * GetVRate());
        return fValue > 0 && nValue < 1 ? 1 : nValue;
    }

    /** Pixels of a font size given for the 1080-wide design. */
    public float GetFontSize1080(float fSize) {
        return fSize * GetHRate();
    }

    public float GetFontSize1080(tdxSizeSetV2.tdxFontInfo theFont) {
        return GetFontSize1080(theFont == null ? 0 : theFont.mfSize);
    }

    /** The same for text in ASCII characters (digits, dates). */
    public float GetFontSize1080_ASCII(float fSize) {
        return GetFontSize1080(fSize);
    }

    public float GetFontSize1080_ASCII(tdxSizeSetV2.tdxFontInfo theFont) {
        return GetFontSize1080(theFont);
    }

    /** The size for TextView.setTextSize (sp) of a font size in pixels. */
    public float GetTextSize(float fPixels) {
        return fPixels / mAppContext.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The app's drawable of that name, null when there is none. */
    public Drawable GetResDrawable(String szName) {
        int nId = mAppContext.getResources().getIdentifier(szName, "drawable", mAppContext.getPackageName());
        return nId == 0 ? null : ContextCompat.getDrawable(mAppContext, nId);
    }

    /** A rounded shape filled with the colour. */
    public Drawable GetShapeDrawable(int nColor) {
        GradientDrawable theShape = new GradientDrawable();
        theShape.setCornerRadius(GetValueByVRate(6));
        theShape.setColor(nColor);
        return theShape;
    }

    /** A rounded frame of the colour and width, not filled. */
    public Drawable GetShapeDrawableEx(int nColor, int nWidth) {
        GradientDrawable theShape = new GradientDrawable();
        theShape.setCornerRadius(GetValueByVRate(6));
        theShape.setStroke(nWidth, nColor);
        return theShape;
    }

    /**
     * The text in traditional characters when the app is set to them. The app's texts are
     * simplified Chinese and it has no traditional setting, so the text is shown as it is.
     */
    public String ConvertJT2FT(String szText) {
        return szText;
    }

    /** The normal text size (sp) of the app's texts: size set SYSTEM NormalSize. */
    public float GetNormalSize() {
        return tdxSizeSetV2.getInstance().GetTdxEdge("SYSTEM", "NormalSize");
    }

    /** Margins of content inside frames (px): size set SYSTEM Margin. */
    public int GetMarginLeft() {
        return GetValueByVRate(tdxSizeSetV2.getInstance().GetTdxEdge("SYSTEM", "Margin"));
    }

    public int GetMarginTop() {
        return GetMarginLeft();
    }

    public int GetMarginRight() {
        return GetMarginLeft();
    }

    public int GetMarginButtom() {
        return GetMarginLeft();
    }

    /** Height (px) of a standard control row: size set SYSTEM CtrlHeight. */
    public int GetCtrlHeight() {
        return GetValueByVRate(tdxSizeSetV2.getInstance().GetTdxEdge("SYSTEM", "CtrlHeight"));
    }

    /** The system colours (colour set section XT). */
    public int GetXtColorSet(String szKey) {
        return tdxColorSetV2.getInstance().GetTdxColorSet("XT", szKey);
    }

    public tdxKeyBoard GetTdxKeyBoard() {
        return mKeyBoard;
    }

    /**
     * A broker's trade setting: section szQsid of assets/tdxcfg/tradecfg*.ini, else section
     * [DEFAULT], else szDefault.
     */
    public String GetTradeCfgStringTradeBase(String szQsid, String szKey, String szDefault) {
        tdxSetFile theCfg = new tdxSetFile(mAppContext, "tradecfg");
        return theCfg.GetString(szQsid == null ? "" : szQsid, szKey, theCfg.GetString("DEFAULT", szKey, szDefault));
    }

    /** The stock-detail screen's quote config: assets/tdxcfg/hqcfg*.ini. */
    public int GetHqggTdxhqcfgInt(String szSection, String szKey, int nDefault) {
        return new tdxSetFile(mAppContext, "hqcfg").GetInt(szSection, szKey, nDefault);
    }

    /** The broker's frame settings (tdxFrameCfgV3, section [FRAME]). */
    public int GetQsCfgIntFrame(String szKey, int nDefault) {
        return tdxFrameCfgV3.getInstance().GetQsCfgInt(szKey, nDefault);
    }

    public String GetQsCfgStringFrame(String szKey, String szDefault) {
        return tdxFrameCfgV3.getInstance().GetQsCfgString(szKey, szDefault);
    }

    /** The layout manager of the main activity: the view manager, whose main layout is shown there. */
    public UIViewManage GetUILayoutManage() {
        return GetViewManage();
    }

    /** Opens frame items (e.g. a notice's page). */
    public tdxItemInfoClickProcess GetItemInfoClickProcess() {
        return mItemClickProcess;
    }

    /** The app's picture of that name as a bitmap (kept once made); null when there is none. */
    public Bitmap GetCachePic(String szName) {
        Bitmap thePic = mCachePics.get(szName);
        if (thePic == null) {
            Drawable theDrawable = GetResDrawable(szName);
            if (theDrawable == null) {
                return null;
            }
            int nWidth = Math.max(1, theDrawable.getIntrinsicWidth());
            int nHeight = Math.max(1, theDrawable.getIntrinsicHeight());
            thePic = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
            theDrawable.setBounds(0, 0, nWidth, nHeight);
            theDrawable.draw(new Canvas(thePic));
            mCachePics.put(szName, thePic);
        }
        return thePic;
    }
}
