/*
 * Builds and drives a tappable notice bar for one security: a layout with an icon and a
 * TextSwitcherView that stays hidden until reply text arrives. SetStkInfo sends a single
 * HQREQ_GGTIPINFO request through the session manager with this object as receiver, and OnHqRec
 * parses the reply, fills the switcher and shows the bar. Whether the bar is shown depends on both
 * the stored reply text and a user setting from tdxProcessHq, which CheckUserSet reads again. The
 * reply path writes into the switcher that InitView creates, so InitView should run before
 * SetStkInfo.
 */
package com.syvitix.hqControl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.AndroidCore.tdxSessionMgrProtocol;
import com.syvitix.tdxSwitcherView.TextSwitcherView;
import com.syvitix.tdxTx.tdxTx;
import com.syvitix.tdxTx.tdxTxInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mobileGgTipBar extends tdxTxInterface {
    protected Context mContext = null;
    //交易核心
    protected tdxSessionMgrProtocol mTdxSessionMgrProtocol = null;
    /**
     * Security of the sent request, reused to build the page URL on tap; stays -1 and "" until
     * SetStkInfo actually sends.
     */
    protected int mSetcode = -1;
    protected String mCode = "";
    /**
     * Raw "txt" string from the latest successful reply; CheckUserSet shows the bar only when this
     * is non-empty.
     */
    protected String mstrCont = "";
    private RelativeLayout mLayout = null;
    private TextSwitcherView mTxtSwitcherView = null;

    //是否已发送请求
    protected boolean mbSetStkInfo = false;
    private boolean mbSupShowDstxBar = true;
    /**
     * Counts SetStkInfo calls so that an unforced request goes out only from the second call on.
     */
    private int mTimerCount = 0;

    public mobileGgTipBar(Context context)
    {
        //交易核心
        mContext = context;
        mTdxSessionMgrProtocol = tdxTx.mtdxTxEngine.GetSessionMgrProtocol();
        // Any nonzero setting counts as enabled; only 0 disables the bar.
        mbSupShowDstxBar = (tdxProcessHq.getInstance().GetHqggDstxBarShowState() == 0 ? false : true);
    }

    public void InitView()
    {
        mLayout = new RelativeLayout(mContext);
        mLayout.setBackgroundColor(tdxColorSetV2.getInstance().GetDstxColor("BackColor"));

        //提示图标
        ImageView theIconImg = new ImageView(mContext);
        theIconImg.setId(View.generateViewId());
        // Icon is 55 units wide, scaled through GetValueByVRate, and fills the bar's height at its
        // left edge.
        RelativeLayout.LayoutParams LP_IconImg = new RelativeLayout.LayoutParams(tdxAppFuncs.getInstance().GetValueByVRate(55.0f), RelativeLayout.LayoutParams.MATCH_PARENT);
        theIconImg.setImageDrawable(tdxAppFuncs.getInstance().GetResDrawable("img_ggtip"));

        mTxtSwitcherView = new TextSwitcherView(mContext);
        RelativeLayout.LayoutParams LP_ContTxt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mTxtSwitcherView.setId(View.generateViewId());
        mTxtSwitcherView.SetTextColor(tdxColorSetV2.getInstance().GetDstxColor("TxtColor"));
        mTxtSwitcherView.SetTextSize(tdxAppFuncs.getInstance().GetFontSize1080(35.0f));
        mTxtSwitcherView.Init();
        LP_IconImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The text area fills the space right of the icon, which relies on the icon's id being
        // generated first.
        LP_ContTxt.addRule(RelativeLayout.RIGHT_OF, theIconImg.getId());

        mLayout.addView(theIconImg, LP_IconImg);
        mLayout.addView(mTxtSwitcherView, LP_ContTxt);
        //默认隐藏
        mLayout.setVisibility(View.GONE);
        //增加点击事件
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a request has been sent, since mCode and mSetcode hold
                // defaults before that.
                if (mbSetStkInfo == true) {
                    try {
                        JSONObject theParam = new JSONObject();
                        theParam.put("OpenName","大事提醒");
                        theParam.put("OpenType","native");

                        // For code "000001" and setcode 1 this ends in
                        // "MobInfo/html/ggzx_dstx.html?code=000001&setcode=1" under the user
                        // path's webApp/app folder.
                        String szXwUrl = "file:///" + tdxAndroidCore.GetUserPath() + "webApp/app/" + String.format("MobInfo/html/ggzx_dstx.html?code=%s&setcode=%d",mCode,mSetcode);
                        theParam.put("OpenUrl", szXwUrl);
                        tdxAppFuncs.getInstance().tdxFuncCall("openDstx", "tdxOpenUrl", theParam.toString(),null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //根据用户设置
    public void CheckUserSet()
    {
        // Re-reads the setting so a change by the user takes effect without rebuilding the bar.
        this.mbSupShowDstxBar = (tdxProcessHq.getInstance().GetHqggDstxBarShowState() == 0 ? false : true);
        if(!mbSupShowDstxBar)
        {
            if(mLayout != null) {
                mLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            if(mLayout != null)
            {
                if(!TextUtils.isEmpty(this.mstrCont))
                {
                    ShowBar();
                }
                else
                {
                    mLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void SetId(int nId)
    {
        if(mLayout != null)
        {
            mLayout.setId(nId);
        }
    }

    private void ShowBar()
    {
        // Also checks the setting, so a reply that arrives while the bar is disabled leaves it
        // hidden.
        if(mLayout != null && this.mbSupShowDstxBar)
        {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    public void ExitBar()
    {
        if(mTxtSwitcherView != null)
        {
            // Only stops the switching; the bar's visibility is left unchanged.
            mTxtSwitcherView.Stop();
        }
    }

    public View GetShowView()
    {
        return mLayout;
    }

    public void SetStkInfo(int nSetcode, String szCode, boolean bForce)
    {
        mTimerCount++;
        // Trace: the first unforced call makes the count 1 and sends nothing, the second makes it
        // 2 and sends. After that, mbSetStkInfo blocks every later call, even one with another
        // code.
        if((this.mTimerCount >= 2 || bForce) && !mbSetStkInfo)
        {
            mbSetStkInfo = true;

            this.mSetcode = nSetcode;
            this.mCode = szCode;

            try {
                JSONObject theJson = new JSONObject();
                theJson.put("code", szCode);
                theJson.put("setcode", nSetcode);
                theJson.put("nType", 0);
                // Passing this as receiver routes the reply to OnHqRec below.
                mTdxSessionMgrProtocol.SendHqReq("HQREQ_GGTIPINFO", theJson.toString(), this);
            } catch (JSONException e) {
                e.printStackTrace();
           }
        }
    }

    @Override
    public void OnHqRec(int nErrFlag,String szFuncName,String szJsonResult,String szSendMark,Object objRec)
    {
        // Replies for other functions, or with a nonzero nErrFlag, leave the bar as it is.
        if(szFuncName.equals("HQREQ_GGTIPINFO"))
        {
            if(nErrFlag == 0)
            {
                try {
                    // optString gives "" when "txt" is missing, so the early return leaves the bar
                    // hidden.
                    mstrCont = new JSONObject(szJsonResult).optString("txt");
                    if(mstrCont == null || mstrCont.isEmpty()) return;
                    // The "txt" value is itself a JSON array in string form: "[\"a\",\"b\"]" adds
                    // two entries. If parsing fails, the catch leaves the bar hidden.
                    JSONArray theTxtArray = new JSONArray(mstrCont);
                    for(int i=0;i<theTxtArray.length();i++)
                    {
                        String thetxt = theTxtArray.getString(i);
                        mTxtSwitcherView.AddTxt(thetxt);
                    }
                    // AddComplete runs once after every entry has been added, and only then is the
                    // bar shown.
                    mTxtSwitcherView.AddComplete();
                    ShowBar();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
