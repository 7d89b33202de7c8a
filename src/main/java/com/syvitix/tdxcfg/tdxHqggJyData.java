/*
 * Looks up the current account's per-security trade records and turns them into JSON strings of
 * cost-line and buy/sell-point marks for intraday and daily views. Two configuration flags gate
 * reloading. Funds-account switches and bottom-bar events arrive through onSendOper and schedule a
 * delayed reload on a main-looper handler, which creates or refreshes a web view loading a local
 * page. The public Get methods all go through LoadHqggJyBSData, which picks the account's entry
 * from the data GetHqggJyBSData returns, and then through GetStkBSObj, which picks the security's
 * entry by a "setcode-code" key. Their failure paths return an empty string rather than throwing.
 */
package com.syvitix.tdxcfg;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.Control.IRegWebInterface;
import com.syvitix.Control.tdxWebView;
import com.syvitix.tdxUtil.tdxLogOut;
import com.syvitix.tdxUtil.tdxStaticFuns;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class tdxHqggJyData implements IRegWebInterface {

    /**
     * Message code for the deferred reload. LoadBsDataByWeb removes pending copies of it before
     * posting, so a burst of triggers collapses into one reload.
     */
    public final static int RELOAD_BSDATA_BYWEB = 1;

    /**
     * Read only in the constructor. When both this and mJyBstFlag are 0, LoadBsDataByWeb and
     * LoadBsData do nothing, while the Get methods still answer from stored data.
     */
    private int mJyCbxFlag = 0;
    private int mJyBstFlag = 0;
    private Context mContext = null;

    /**
     * Created lazily by the first LoadBsData call that passes its checks, then reused, so later
     * reloads call Refresh instead of loading the page again.
     */
    private tdxWebView mWebView = null;
    /**
     * Starts empty, so the first bottom-bar click only records its id and never triggers a reload.
     */
    private String mCurMenuId = ""; //当前活动界面id
    /**
     * When 1, IsJyOnline always reports true, GetCurJyZjzh returns "" and LoadHqggJyBSData keys by
     * the first stored key instead of the account.
     */
    private int mIgnoreZhFlag = 0; //配置“忽略资金账户”
    
    /**
     * All three flags are read only here, so configuration changes after construction are not
     * seen. The two subscriptions are the events handled in onSendOper.
     */
    public tdxHqggJyData(Context context)
    {
        mContext = context;
        mJyCbxFlag = tdxAppFuncs.getInstance().GetQsCfgIntHQ("HQJYCBX", 0); //获取成本线配置
        mJyBstFlag = tdxAppFuncs.getInstance().GetQsCfgIntHQ("HQJYBST", 0); //获取买卖点配置
        mIgnoreZhFlag = tdxAppFuncs.getInstance().GetQsCfgIntHQ("HQJYBSTHLZH", 0); //配置“忽略资金账户”
        tdxAppFuncs.getInstance().RegisterSubscribeObj(this, "TdxChgZJZH", ""); //监听切换资金账号
        tdxAppFuncs.getInstance().RegisterSubscribeObj(this, "TdxBottomBarClick", ""); //监听底部按钮是否切换主界面
    }

    @Override
    public int GetRegWebType() {
        return 2;
    }

    @Override
    public void onSendOper(String strCallBack, String strOperType, String strParam) {
        if(TextUtils.isEmpty(strOperType))
        {
            return;
        }

        // An account switch passes true, so the reload uses the short 2000 ms delay.
        if(TextUtils.equals(strOperType, "TdxChgZJZH"))
        {
            LoadBsDataByWeb(true);
        }else if(TextUtils.equals(strOperType, "TdxBottomBarClick")) //底部按钮切换
        {
            BottomBarClick(strParam);
        }
    }

    private void BottomBarClick(String szNewID) //底部按钮切换
    {
        if(szNewID != null)
        {
            // Reloads only on the move out of "Trade". For example, "Trade" then "Home" reloads,
            // while "Home" then "Trade", or "Trade" then "Trade", does not.
            if(mCurMenuId!=null
                    && mCurMenuId.contentEquals("Trade")
                    && !szNewID.contentEquals("Trade"))//交易主界面切换
            {
                LoadBsDataByWeb(true);
            }

            //更新mCurMenuId
            mCurMenuId = szNewID;
        }
    }

    public void LoadBsDataByWeb(boolean bLogin) //触发查询
    {
        tdxAppFuncs.getInstance().LogInFile("HqggBST LoadBsDataByWeb JyCbxFlag:" + mJyCbxFlag + " JyBstFlag:" + mJyBstFlag + " IsJyLogin:" + tdxAppFuncs.IsJyLogin(-1) + " IgnoreZhFlag:" + mIgnoreZhFlag + " CurJyZjzh:" + GetCurJyZjzh());

        if(mJyCbxFlag==0 && mJyBstFlag==0) //均关闭
        {
            return;
        }

        // 2000 ms when bLogin is true, 12000 ms otherwise; both callers shown pass true.
        int nTime = 2000;
        if(!bLogin)
        {
            nTime = 12000;
        }

        if(mQueryHandler!=null)
        {
            // Cancelling first means only the last of several quick calls runs, and each call
            // restarts the delay.
            mQueryHandler.removeMessages(RELOAD_BSDATA_BYWEB);
            mQueryHandler.sendEmptyMessageDelayed(RELOAD_BSDATA_BYWEB, nTime);
        }
    }

    private void LoadBsData() //重新查询
    {
        // Proceeds only on the main thread, with at least one flag on and trading online (or
        // accounts ignored). Otherwise the request is dropped, not retried.
        if(tdxStaticFuns.isMainThread()
                && (mJyCbxFlag!=0||mJyBstFlag!=0)
                && IsJyOnline() //交易有登录
        ) {
            tdxAppFuncs.getInstance().LogInFile("HqggBST LoadBsData IsJyLogin:" + tdxAppFuncs.IsJyLogin(-1) + " WebView:" + (mWebView == null ? 0 : 1));

            if (mWebView == null) {
                // If creation returns null, mWebView stays null and the next reload tries to
                // create it again.
                mWebView = tdxWebView.CreateTdxWebViewV2(tdxAppFuncs.getInstance().GetHandler(), mContext, null, 0, 0);

                if (mWebView != null) {
                    mWebView.SetCacheMode(false);
                    mWebView.setSupBigData(true);
                    String szUrl = "file:///" + tdxAndroidCore.GetUserPath() + "webApp/app/tdx_hqgg_bs/index.html#/bs";
                    mWebView.SetBackColor(Color.rgb(255, 255, 255));
                    mWebView.loadUrl(szUrl);
                    tdxLogOut.e("=HqggBST=", "===LoadBsDataByWeb===");
                }
            } else {
                mWebView.Refresh();
            }
        }
    }

    private boolean IsJyOnline() //IsJyLogin
    {
        if(mIgnoreZhFlag==1)//忽略资金账号
        {
            return true;
        }

        return tdxAppFuncs.IsJyLogin(-1);
    }

    private String GetCurJyZjzh() //获取当前交易资金账号
    {
        if(mIgnoreZhFlag==1)//忽略资金账号
        {
            return "";
        }

        if (!IsJyOnline()) { //交易未登录
            return "";
        }

        // The result is read in layers: a JSON array, whose first element is an object, whose
        // "ZJZH" field is itself JSON array text, whose first element is returned. Any parse error
        // falls into the empty catch and yields "".
        String szResult = tdxAppFuncs.getInstance().QueryModuleInfo("query_enumtradeacc", null);
        if (szResult == null || szResult.isEmpty()) {
            return "";
        }

        JSONArray jsArr = null;
        try {
            jsArr = new JSONArray(szResult);
            if (jsArr == null) {
                return "";
            }

            // optString turns the first element into text whether it is a nested object or a
            // string, so both shapes parse here.
            JSONObject objData = new JSONObject(jsArr.optString(0, ""));
            if (objData == null) {
                return "";
            }

            String szZHData = objData.optString("ZJZH", "");
            if (szZHData == null || szZHData.isEmpty()) {
                return "";
            }

            JSONArray jsZjzh = new JSONArray(szZHData);
            if (jsZjzh == null) {
                return "";
            }

            return jsZjzh.optString(0, "");
        } catch (Exception e) {
        }

        return "";
    }

    private JSONObject LoadHqggJyBSData() //获取完全交易数据
    {
        // Returns null on any miss, so the Get methods return "" while trading is offline unless
        // mIgnoreZhFlag is 1, because GetCurJyZjzh then gives an empty key.
        JSONObject objData = tdxAppFuncs.getInstance().GetHqggJyBSData();
        if (objData == null) {
            return null;
        }

        try {
            String szKey = GetCurJyZjzh();
            if(mIgnoreZhFlag==1) //忽略资金账号
            {
                szKey = GetFirstKey(objData);
            }
            if (szKey == null || szKey.isEmpty()) {
                return null;
            }

            // The account's value must be an object or JSON text that parses as one. Anything else
            // throws and ends in null.
            String szValue = objData.optString(szKey, "");
            if (szValue == null || szValue.isEmpty()) {
                return null;
            }

            return new JSONObject(szValue);
        } catch (Exception e) {

        }

        return null;
    }

    private String GetFirstKey(JSONObject objData)
    {
        if(objData==null)
        {
            return "";
        }

        Iterator<String> theKeys = objData.keys();
        if(theKeys==null)
        {
            return "";
        }

        // The loop returns on its first pass, so this yields only the first key the iterator
        // gives, or "" for an empty object.
        while(theKeys.hasNext())
        {
            return theKeys.next().toString();
        }

        return "";
    }

    private JSONObject GetStkBSObj(JSONObject objData, String code, int setcode)
    {
        if(objData==null || code==null || code.isEmpty())
        {
            return null;
        }

        // For example, setcode 1 and code "X" give the key "1-X". The value may be a nested object
        // or JSON text, and GetJSONObject handles both.
        String szKey = setcode + "-" + code;
        return GetJSONObject(objData, szKey);
    }

    public String GetCccbxInfo(String code, int setcode) //成本线
    {
        // The other two Get methods skip this check, but they still get "" offline because
        // LoadHqggJyBSData returns null.
        if(!IsJyOnline())
        {
            return "";
        }

        if(code==null || code.isEmpty())
        {
            return "";
        }

        JSONObject objData = LoadHqggJyBSData();
        if(objData==null)
        {
            return "";
        }

        JSONObject objBack = new JSONObject();

        try
        {
            JSONObject objBS = GetStkBSObj(objData, code, setcode);
            if(objBS==null)
            {
                return "";
            }

            // A missing "cccbj" becomes 0, so the result then reports a line at 0 rather than "".
            double cccbj = objBS.optDouble("cccbj",0);

            objBack.put("code",code);
            objBack.put("setcode", setcode);
            objBack.put("cccbx", cccbj);
        }catch(Exception e)
        {
            return "";
        }

        return objBack.toString();
    }

    private int GetNewestDate(JSONObject objBS)
    {
        if(objBS==null)
        {
            return 0;
        }

        // optString gives JSON text whether "date" holds an array or a string, so it is reparsed
        // as an array below.
        String szValue = objBS.optString("date", "");
        if (szValue == null || szValue.isEmpty()) {
            return 0;
        }

        int nNewest = 0;

        try
        {
            JSONArray dateArr = new JSONArray(szValue);
            if(dateArr==null ||dateArr.length() <=0)
            {
                return 0;
            }

            // Keeps the largest value and reads non-numbers as 0. For [5, 9, 7] it returns 9, and
            // an array of only zeros or negatives returns 0.
            for(int j=0;j<dateArr.length();j++)
            {
                int date = dateArr.optInt(j, 0);
                if(nNewest < date)
                {
                    nNewest = date;
                }
            }
        }catch(Exception e)
        {
            return 0;
        }

        return nNewest;
    }

    public String GetFstJyBSTData(String code, int setcode, int nInitFstDate) //分时买卖点
    {
        if(code==null || code.isEmpty())
        {
            return "";
        }

        int nHqdate = 0;

        JSONObject objHqInfo = tdxProcessHq.getInstance().GetHqggFixInfo(code, setcode);

        // Date preference is a positive nInitFstDate, then the quote's "hqdate", then the largest
        // date in the security's own records. If all are non-positive, the result is "".
        if(nInitFstDate <=0)
        {
            if(objHqInfo!=null)
            {
                nHqdate = objHqInfo.optInt("hqdate", 0);
            }
        }else
        {
            nHqdate = nInitFstDate;
        }

        JSONObject objData = LoadHqggJyBSData();
        if(objData==null)
        {
            return "";
        }

        JSONObject objBack = new JSONObject();

        try
        {
            JSONObject objLsBS = GetStkBSObj(objData, code, setcode);

            if(objLsBS==null)
            {
                return "";
            }

            if(nHqdate <= 0)
            {
                nHqdate = GetNewestDate(objLsBS);
            }

            if(nHqdate <= 0)
            {
                return "";
            }

            // Each day's records sit under the date written as a decimal string, so date 9 is read
            // from key "9".
            JSONArray jsADayArr = GetJSONArray(objLsBS, nHqdate + "");
            if(jsADayArr==null || jsADayArr.length() <1){
                return "";
            }

            JSONArray jsItemArr = new JSONArray();
            for(int i=0;i<jsADayArr.length();i++)
            {
                JSONObject item = GetJSONObject(jsADayArr, i);
                if (item == null) continue;

                JSONObject temp = new JSONObject();

                int nTime = item.optInt("time", 0);
                int nMmfx = item.optInt("mmfx", 0);

                // A record's flag becomes 2 if another record at the same time has a different
                // flag. Records are not merged, so two such records both appear, each with flag 2.
                nMmfx = ProcessFstBSMmfx(jsADayArr, nTime, nMmfx);

                temp.put("time", nTime);
                temp.put("flag", nMmfx);

                jsItemArr.put(temp);
            }

            objBack.put("code",code);
            objBack.put("setcode", setcode);
            objBack.put("hqdate", nHqdate);
            // The items go in as a JSON string, not an array, so a reader must parse "para" a
            // second time.
            objBack.put("para", jsItemArr.toString());
        }catch(Exception e)
        {
            return "";
        }

        return objBack.toString();
    }

    private JSONObject GetJSONObject(JSONObject objIn, String key)
    {
        if(objIn==null || TextUtils.isEmpty(key))
        {
            return null;
        }

        try
        {
            // Accepts a nested object or a string holding JSON. Any other type, or text that fails
            // to parse, gives null.
            Object pObj = objIn.opt(key);
            if (pObj == null) {
                return null;
            }else if(pObj instanceof JSONObject)
            {
                return (JSONObject)pObj;
            }else if(pObj instanceof String)
            {
                return new JSONObject((String)pObj);
            }
        }catch (Exception e)
        {
        }

        return null;
    }

    private JSONArray GetJSONArray(JSONObject objIn, String key)
    {
        if(objIn==null || TextUtils.isEmpty(key))
        {
            return null;
        }

        try
        {
            // Same rules as the object lookup: an array or JSON array text is returned, anything
            // else gives null.
            Object pObj = objIn.opt(key);
            if (pObj == null) {
                return null;
            }else if(pObj instanceof JSONArray)
            {
                return (JSONArray)pObj;
            }else if(pObj instanceof String)
            {
                return new JSONArray((String)pObj);
            }
        }catch (Exception e)
        {
        }

        return null;
    }

    private JSONObject GetJSONObject(JSONArray jsArrIn, int index)
    {
        // Out-of-range indexes return null without throwing, so callers can skip bad entries with
        // continue.
        if(jsArrIn==null || index < 0 || jsArrIn.length() <=index)
        {
            return null;
        }

        try
        {
            Object pObj = jsArrIn.opt(index);
            if (pObj == null) {
                return null;
            }else if(pObj instanceof JSONObject)
            {
                return (JSONObject)pObj;
            }else if(pObj instanceof String)
            {
                return new JSONObject((String)pObj);
            }
        }catch (Exception e)
        {
        }

        return null;
    }

    //同一时间既有买又有卖时返回2
    private int ProcessFstBSMmfx(JSONArray jsADayArr, int nDesTime, int nDefMmfx)
    {
        // Scans the whole day, including the record itself, which matches on time but not on flag.
        // For example, flags 0 and 1 both at time 5 return 2, while two 0s at time 5 return 0. The
        // scan is quadratic over the day's records.
        if(jsADayArr!=null)
        {
            try {
                for (int i = 0; i<jsADayArr.length();i++)
                {
                    JSONObject item = GetJSONObject(jsADayArr, i);
                    if (item == null) {
                        continue;
                    }

                    int time = item.optInt("time", 0);
                    int flag = item.optInt("mmfx", 0);

                    if(nDesTime == time && nDefMmfx != flag)
                    {
                        return 2;
                    }
                }
            }catch (Exception e)
            {
            }
        }

        return nDefMmfx;
    }

    public String GetFxtJyBSTData(String code, int setcode)
    {
        if(code==null || code.isEmpty())
        {
            return "";
        }

        JSONObject objData = LoadHqggJyBSData();
        if(objData==null)
        {
            return "";
        }

        JSONObject objBack = new JSONObject();

        try
        {
            JSONObject objLsBS = GetStkBSObj(objData, code, setcode);

            if(objLsBS==null)
            {
                return "";
            }

            // The "date" list sets the output order. Dates that are not positive, or that have no
            // day array of their own, are skipped.
            JSONArray jsDateArr = GetJSONArray(objLsBS, "date");
            if(jsDateArr==null || jsDateArr.length()<1 )
            {
                return "";
            }

            int nTimeKey = 0;
            JSONArray jsADayArr = null;
            FxtItem fxtItem = null;
            JSONObject temp = null;

            JSONArray jsItemArr = new JSONArray();
            for(int i=0;i<jsDateArr.length();i++)
            {
                nTimeKey = jsDateArr.optInt(i, 0);

                if(nTimeKey <=0)
                {
                    continue;
                }

                jsADayArr = GetJSONArray(objLsBS, "" + nTimeKey);
                if(jsADayArr==null)
                {
                    continue;
                }

                // One summary item per date, with the date itself written as "time".
                fxtItem = ProcessFxtItems(nTimeKey, jsADayArr);
                if(fxtItem == null)
                {
                    continue;
                }

                temp = new JSONObject();

                temp.put("time", fxtItem.nTime);
                temp.put("flag", fxtItem.nFlag);
                temp.put("bjj", fxtItem.dBjj);
                temp.put("sjj", fxtItem.dSjj);

                jsItemArr.put(temp);
            }

            objBack.put("code",code);
            objBack.put("setcode", setcode);
            objBack.put("para", jsItemArr.toString());
        }catch(Exception e)
        {
            return "";
        }

        return objBack.toString();
    }

    private FxtItem ProcessFxtItems(int nTime, JSONArray jsADayArr)
    {
        try
        {
            if(jsADayArr==null || jsADayArr.length() <1)
            {
                return null;
            }

            int nFlag = 0; //0买入 1卖出 2买入卖出
            int nBTolCjsl = 0;
            int nSTolCjsl = 0;
            double dBTotallJe = 0;
            double dSTotallJe = 0;

            for(int i=0;i<jsADayArr.length();i++)
            {
                JSONObject dayItem = GetJSONObject(jsADayArr, i);
                if (dayItem == null) {
                    continue;
                }

                int mmfx = dayItem.optInt("mmfx", 0);
                int cjsl = dayItem.optInt("cjsl", 0);
                double cjjg = dayItem.optDouble("cjjg", 0);

                // Records whose mmfx is neither 0 nor 1 count toward neither total.
                if(mmfx==0)
                {
                    nBTolCjsl += cjsl;
                    dBTotallJe += cjsl * cjjg;
                }else if(mmfx==1)
                {
                    nSTolCjsl += cjsl;
                    dSTotallJe += cjsl * cjjg;
                }
            }

            // With no mmfx 1 quantity, the flag stays 0 even when there were no mmfx 0 records
            // either. Only mmfx 1 records give 1, and both sides give 2.
            if(nBTolCjsl <=0 && nSTolCjsl >0)
            {
                nFlag = 1;
            }else if(nBTolCjsl > 0 && nSTolCjsl > 0)
            {
                nFlag = 2;
            }

            // Averages are weighted by quantity. For example, 100 at 10 and 300 at 12 give 4600 /
            // 400 = 11.5. A side with no quantity averages 0.
            double bjj = 0;
            if(nBTolCjsl > 0)
            {
                bjj = dBTotallJe/nBTolCjsl;
            }

            double sjj = 0;
            if(nSTolCjsl > 0)
            {
                sjj = dSTotallJe/nSTolCjsl;
            }

            return new FxtItem(nTime, nFlag, bjj, sjj);
        }catch(Exception e)
        {
        }

        return null;
    }

    /**
     * Holds one day's summary. GetFxtJyBSTData copies its fields to "time", "flag", "bjj" and
     * "sjj".
     */
    public static class FxtItem
    {
        public int nTime = 0;
        public int nFlag = 0;
        public double dBjj = 0.00;
        public double dSjj = 0.00;

        public FxtItem(int time, int flag, double bjj, double sjj)
        {
            nTime = time;
            nFlag = flag;
            dBjj = bjj;
            dSjj = sjj;
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before any
     * subscribed event can call LoadBsDataByWeb. Bound to the main looper, it runs LoadBsData on
     * the main thread.
     */
    private Handler mQueryHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case RELOAD_BSDATA_BYWEB://重新查询

                    LoadBsData();

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
