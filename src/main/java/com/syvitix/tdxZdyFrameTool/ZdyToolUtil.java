/*
 * Shared click routing for the custom frame tools: processItemClick hands a stock described by a
 * JSON object to the action its configuration item names. IDs recognised by processSpecialID
 * (group dialog, chart view, share popup, forwarding to the tool) are handled first. Other items
 * open through tdxZdyListViewClickProcess with a Bundle of stock fields.
 * GetToolJySubMarketBySpecType separately maps a market code and special type to an order
 * sub-market flag.
 */
package com.syvitix.tdxZdyFrameTool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.DialogView.AddToGroupDialog;
import com.syvitix.DialogView.AddToGroupDialogZs;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControlV2.tdxSfShare;
import com.syvitix.javaControlV2.tdxZdyListViewClickProcess;
import com.syvitix.tdxUtil.tdxTransfersDataTypeUtil;

import org.json.JSONObject;

class ZdyToolUtil
{
    /**
     * 处理自定义按钮点击：先处理特殊ID，否则按配置项打开对应功能
     */
    static void processItemClick(Context theContext, tdxItemInfo theItemInfo, tdxZdyFrameToolBase theTool, JSONObject jsobj)
    {
        // Without stock data nothing is done, not even special IDs.
        if (jsobj == null)
        {
            return;
        }

        if (processSpecialID(theContext, theItemInfo, theTool, jsobj))
        {
            return;
        }

        // Checked after processSpecialID, which also returns false for a null item, so a null item
        // ends here.
        if (theItemInfo == null)
            return;

        tdxZdyListViewClickProcess theZdyListViewClickProcess = new tdxZdyListViewClickProcess(theContext);
        Bundle data = new Bundle();
        data.putString("zqdm", jsobj.optString("zqdm"));
        data.putString("zqname", jsobj.optString("zqname"));
        data.putString("domain", jsobj.optString("setcode"));
        data.putInt("domain", jsobj.optInt("setcode"));
        data.putInt("setcode", jsobj.optInt("setcode"));
        data.putInt("HqInfoMaskFlag", jsobj.optInt("HqInfoMaskFlag", 0));
        try
        {
            // The same stock is also packed as a JSON string under "zqinfo", with both lower-case
            // and upper-case key sets for the receiving view.
            JSONObject theJsonStkInfo = new JSONObject();
            theJsonStkInfo.put("zqdm", jsobj.optString("zqdm"));
            theJsonStkInfo.put("domain", jsobj.optInt("setcode"));
            theJsonStkInfo.put("setcode", jsobj.optInt("setcode"));
            theJsonStkInfo.put("zqname", jsobj.optString("zqname"));
            theJsonStkInfo.put("HqInfoMaskFlag", jsobj.optInt("HqInfoMaskFlag", 0));
            theJsonStkInfo.put("ZQCODE", jsobj.optString("zqdm"));
            theJsonStkInfo.put("ZQSETCODE", jsobj.optInt("setcode"));
            theJsonStkInfo.put("ZQNAME", jsobj.optString("zqname"));
            data.putString("zqinfo", theJsonStkInfo.toString());
        }
        catch (Exception e)
        {
        }

        String BjsID = theItemInfo.getRunParamValue("BjsID");
        // An item with a BjsID run parameter routes by the stock's "BJS" field: e.g. BJS "3" opens
        // the item keyed by BjsID, while "1" or a missing field opens the original item.
        if (!TextUtils.isEmpty(BjsID))
        {
            String bjsFlag = jsobj.optString("BJS");
            if (!TextUtils.isEmpty(bjsFlag) && tdxTransfersDataTypeUtil.GetParseInt(bjsFlag) == 3)
            {
                tdxItemInfo bjsTheItemInfo = tdxAppFuncs.getInstance().FindTdxItemInfoByKey(BjsID);
                if (bjsTheItemInfo != null)
                {
                    theZdyListViewClickProcess.onClickZdyListItem(bjsTheItemInfo, data);
                }
                else
                {
                    // A BjsID that names no configured item shows a toast instead of falling back
                    // to the original item.
                    tdxAppFuncs.getInstance().ToastTs("北交所配置错误");
                }

            }
            else
            {
                theZdyListViewClickProcess.onClickZdyListItem(theItemInfo, data);
            }
        }
        else
        {
            theZdyListViewClickProcess.onClickZdyListItem(theItemInfo, data);
        }
    }

    /**
     * 根据ID处理特殊操作
     * - 比如底部自定义 GGMORE_XSFXT 就做 显示分析图 操作
     * - 比如底部自定义 GGMore 就弹出sf
     * @return 已处理返回true
     */
    private static boolean processSpecialID(Context context, tdxItemInfo theItemInfo, tdxZdyFrameToolBase theTool, JSONObject jsobj)
    {
        if (theItemInfo == null || theItemInfo.mstrID == null)
        {
            return false;
        }
        // Every matched case returns true even if its action fails inside, so processItemClick
        // never also opens the item's default view for these IDs.
        switch (theItemInfo.mstrID)
        {
            case "GGMORE_ZXGFZ":
                openAndAddToGroup(context, jsobj);
                break;
            case "GGMORE_XSFXT":
                openXsFxt(jsobj);
                break;
            case "FXTQJTJ":
            case "FXTCMFB":
                // These two IDs are only passed to the owning tool's listener, with an empty
                // parameter.
                theTool.SendToolBarListener(theItemInfo.mstrID, "");
                break;
            case "GGMore":
                try
                {
                    tdxSfShare share = new tdxSfShare(context);
                    share.setCurStkInfo(jsobj.optString("zqdm"), jsobj.optInt("setcode"), jsobj.optString("zqname"));
                    String val = theItemInfo.getRunParamValue("ColNum");
                    // ColNum is applied only when it is non-empty and all digits, e.g. "4" sets
                    // four columns and "4a" keeps the default; a digit string too long for an int
                    // makes parseInt throw, and the catch skips the popup.
                    if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val))
                    {
                        share.setGridColumNum(Integer.parseInt(val));
                    }
                    share.ShowPopViewFromBottom(theItemInfo.mstrID, true, null);
                }
                catch (Exception ignored)
                {
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 添加自选
     */
    private static void openAndAddToGroup(Context context, JSONObject jsobj)
    {
        // The frame setting ZXGGROUPWEB, default 0, selects the dialog: 0 uses AddToGroupDialog
        // and any other value uses AddToGroupDialogZs.
        int nZxgGroupWeb = tdxAppFuncs.getInstance().GetQsCfgIntFrame("ZXGGROUPWEB", 0);
        if (nZxgGroupWeb == 0)
        {
            AddToGroupDialog theDlg = new AddToGroupDialog(context);
            theDlg.SetZxgInfo(jsobj.optString("zqdm"), jsobj.optInt("setcode"));
            theDlg.showDialog();
        }
        else
        {
            AddToGroupDialogZs theDlg = new AddToGroupDialogZs(context);
            theDlg.SetZxgInfo(jsobj.optString("zqdm"), jsobj.optInt("setcode"));
            theDlg.showDialog();
        }
    }

    /**
     * 打开分析图视图
     */
    private static void openXsFxt(JSONObject jsobj)
    {
        JSONObject jsZqInfo = new JSONObject();
        try
        {
            jsZqInfo.put("zqdm", jsobj.optString("zqdm"));
            jsZqInfo.put("zqname", jsobj.optString("zqname"));
            // The view receives the market code under "domain", taken from the stock's "setcode".
            jsZqInfo.put("domain", jsobj.optInt("setcode"));
        }
        catch (Exception ignored)
        {
        }
        Bundle data = new Bundle();
        data.putString("ZQINFO", jsZqInfo.toString());
        tdxAppFuncs.getInstance().OpenMainView(792920064, 2, data);
    }

    /**
     * 获取下单区分市场的市场标志，仅 setcode 为 44 时区分
     *
     * @return 市场标志，未区分时为0
     */
    public static int GetToolJySubMarketBySpecType(int nSetCode, int SpecType)
    {
        // Only market code 44 gives a nonzero result: e.g. (44, 5) gives 2, (44, 12) gives 3, (44,
        // 7) gives 0, and any other market code gives 0 whatever the type.
        int nTradeType = 0;
        if (nSetCode == 44)
        {
            if (SpecType == 3 || SpecType == 4 || SpecType == 6)
            {
                nTradeType = 1;
            }
            else if (SpecType == 1 || SpecType == 2 || SpecType == 5)
            {
                nTradeType = 2;
            }
            else if (SpecType == 12)
            {
                nTradeType = 3;
            }
        }

        return nTradeType;
    }
}
