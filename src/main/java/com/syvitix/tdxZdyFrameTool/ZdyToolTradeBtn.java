/*
 * Turns one configured bottom-bar item (buy, sell or cancel) into a trade button that forwards its
 * clicks and the quote screen's toolbar messages to a single V3tdxGgJyToolbar. mTradeToolFlag
 * picks the item variant: when it is 1, items whose ID starts with BOTTOM_BUY, BOTTOM_SELL or
 * BOTTOM_CANCEL are swapped for the matching "_XY" configuration entries. InitFrameTool binds the
 * item and click listener first, OnToolBarMsgCallBack then feeds stock code, price, login and
 * switch messages into the toolbar, and ResetToolBtn re-picks the item and redraws the button
 * after the flag changes.
 */
package com.syvitix.tdxZdyFrameTool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.FrameCfg.tdxFrameCfgV3;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV3.V3tdxGgJyToolbar;
import com.syvitix.tdxUtil.tdxTransfersDataTypeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZdyToolTradeBtn extends tdxZdyFrameToolBase
{
    public static final String BOTTOM_BUY = "BOTTOM_BUY";
    public static final String BOTTOM_SELL = "BOTTOM_SELL";
    public static final String BOTTOM_CANCEL = "BOTTOM_CANCEL";
    public static final String GGMORE_SWITCH_TRADE = "GGMORE_SWITCH_TRADE";
    public static final String BOTTOM_SWITCH_TRADE_MSG = "BOTTOM_SWITCH_TRADE_MSG";

    /**
     * Starts from the app-wide switch flag, so every new button opens in the same trade mode; only
     * the value 1 selects the "_XY" items.
     */
    private int mTradeToolFlag = 0;   // 底部交易切换标志
    /**
     * Built once per button with the app's shared handler; all message handling and clicks go
     * through this one toolbar instance.
     */
    private V3tdxGgJyToolbar mGgJyToolBar = null;

    public ZdyToolTradeBtn(Context theContext)
    {
        super(theContext);
        mGgJyToolBar = new V3tdxGgJyToolbar(theContext, null, tdxAppFuncs.getInstance().GetHandler());
        mTradeToolFlag = tdxAppFuncs.getInstance().getBottomSwitchTradeFlag();
    }

    @Override
    public String OnToolBarMsgCallBack(String szMsg, String szParam)
    {
        // Null or empty messages fall through and still return an empty string, as do all handled
        // messages.
        if (szMsg != null && !szMsg.isEmpty())
        {
            if (szMsg.equals("LoginSuc"))
            {
                if (mGgJyToolBar != null && !TextUtils.isEmpty(szParam))
                {
                    // Order actions are applied only when the login parameter contains this
                    // button's run parameter, so buttons configured for other logins ignore it.
                    if (mItemInfo != null && szParam.contains(mItemInfo.mstrRunParam))
                    {
                        mGgJyToolBar.SetWtActions(szParam);
                    }
                }
            }
            else if (szMsg.equals("SetStkInfo"))
            {
                if (szParam != null)
                {
                    try
                    {
                        JSONObject theJson = new JSONObject(szParam);
                        // getString throws if "zqdm" is absent, which skips SetCurCode; a missing
                        // "setcode" instead defaults to 0 through optInt.
                        String szCode = theJson.getString("zqdm");
                        int nSetcode = theJson.optInt("setcode");
                        mGgJyToolBar.SetCurCode(szCode, nSetcode);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (szMsg.equals("ClickPrice"))
            {
                if (szParam != null)
                {
                    try
                    {
                        JSONObject theJson = new JSONObject(szParam);
                        String szPrice = theJson.getString("Price");
                        mGgJyToolBar.SetJyWtPrice(szPrice);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (szMsg.equals("HqggInfo"))
            {
                if (szParam != null)
                {
                    JSONObject theJson;
                    try
                    {
                        theJson = new JSONObject(szParam);
                        theJson.getString("SpecType");
                        theJson.getString("Setcode");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (szMsg.equals("HqggExitGgTrade")) // 关闭下单弹出窗口
            {
                if (mGgJyToolBar != null)
                {
                    mGgJyToolBar.ClosePopWindow();
                }
            }
            else if (szMsg.equals(BOTTOM_SWITCH_TRADE_MSG))
            {
                // The toolbar is told to switch only when the parsed value differs from the
                // current flag, so repeating the same switch message does nothing.
                if (mTradeToolFlag != tdxTransfersDataTypeUtil.GetParseInt(szParam))
                {
                    mTradeToolFlag = tdxTransfersDataTypeUtil.GetParseInt(szParam);
                    if (mGgJyToolBar != null)
                    {
                        mGgJyToolBar.ProcessZdyToolSwitch(mTradeToolFlag);
                    }
                }
            }
        }

        return "";
    }

    @Override
    public void ResetToolBtn()
    {
        if (mItemInfo != null && mToolBtn != null)
        {
            // Matching uses startsWith, so "BOTTOM_BUY_XY" also matches BOTTOM_BUY; this lets the
            // button move both ways, e.g. with the flag back at 0 an item "BOTTOM_BUY_XY" is
            // mapped to "BOTTOM_BUY".
            if (mTradeToolFlag == 1)
            {
                if (mItemInfo.mstrID.startsWith(BOTTOM_BUY))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_BUY_XY");
                }
                else if (mItemInfo.mstrID.startsWith(BOTTOM_SELL))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_SELL_XY");
                }
                else if (mItemInfo.mstrID.startsWith(BOTTOM_CANCEL))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_CANCEL_XY");
                }
            }
            else
            {
                if (mItemInfo.mstrID.startsWith(BOTTOM_BUY))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_BUY");
                }
                else if (mItemInfo.mstrID.startsWith(BOTTOM_SELL))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_SELL");
                }
                else if (mItemInfo.mstrID.startsWith(BOTTOM_CANCEL))
                {
                    mItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_CANCEL");
                }
            }

            // Redraws from the newly chosen item; the pressed image name is the normal one plus
            // "_p", e.g. "buy" and "buy_p".
            mToolBtn.SetTextParam(appfuncs.ConvertJT2FT(mItemInfo.mstrTitle), mFontSize);
            mToolBtn.SetImageParam(mItemInfo.mstrImage, mItemInfo.mstrImage + "_p");
        }
    }

    @Override
    protected void OnBtnClicked()
    {
        super.OnBtnClicked();
    }

    @Override
    public void InitFrameTool(tdxItemInfo theItem)
    {
        if (theItem != null)
        {
            // Unlike ResetToolBtn, a flag other than 1 keeps the passed item exactly as configured
            // without mapping it back.
            if (mTradeToolFlag == 1)
            {
                if (theItem.mstrID.startsWith(BOTTOM_BUY))
                {
                    theItem = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_BUY_XY");
                }
                else if (theItem.mstrID.startsWith(BOTTOM_SELL))
                {
                    theItem = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_SELL_XY");
                }
                else if (theItem.mstrID.startsWith(BOTTOM_CANCEL))
                {
                    theItem = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey("BOTTOM_CANCEL_XY");
                }
                mItemInfo = theItem;
            }
            else
            {
                mItemInfo = theItem;
            }
            if(mGgJyToolBar != null)
                mGgJyToolBar.ProcessZdyToolSwitch(mTradeToolFlag);
            mToolBtn.SetTextParam(appfuncs.ConvertJT2FT(mItemInfo.mstrTitle), mFontSize);
            mToolBtn.SetImageParam(mItemInfo.mstrImage, mItemInfo.mstrImage + "_p");
            mToolBtn.GetImageTxtView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads mItemInfo when the click happens, so after ResetToolBtn replaces the
                    // item the new item's OpID and run tag are used.
                    String szOpId = mItemInfo.getRunParamValue("OpID");
                    try
                    {
                        // If OpID is not a valid integer, parseInt throws and the click is dropped
                        // by the catch below.
                        int nId = Integer.parseInt(szOpId);
                        mGgJyToolBar.ProcessClick(mToolBtn.getLayout(), nId, mItemInfo.mstrRunTag);
                    }
                    catch (Exception ignored){}
                }
            });
        }
    }
}
