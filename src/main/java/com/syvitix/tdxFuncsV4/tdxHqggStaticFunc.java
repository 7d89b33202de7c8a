/*
 * Static helpers for quote screens. They turn empty or near-zero prices and values into display
 * placeholders, shorten large volumes into the 万 unit, and put an icon over the last character of
 * a label. They also package a price click as a JSON callback to an OEM listener and delegate the
 * main-board support check to tdxStaticFuns. Each number formatter prints the stack trace and
 * returns its input unchanged when the text cannot be parsed.
 */
package com.syvitix.tdxFuncsV4;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.tdxUtil.tdxStaticFuns;

import org.json.JSONException;
import org.json.JSONObject;

public class tdxHqggStaticFunc {
    /**
     * 处理OEM价格点击事件，通过OEM监听器回调
     * @param oemViewListener oem点击监听器
     * @param ZQDM 证券代码
     * @param ZQSC 证券市场
     * @param ZQMC 证券名称
     * @param ZQJG 证券价格
     * @param ZQFX 证券方向
     */
    public static void ProcessOemPriceClick(UIViewBase.tdxViewOemListener oemViewListener, String ZQDM, int ZQSC, String ZQMC, String ZQJG, String ZQFX)
    {
        // Nothing is sent without a listener or a security code; a null name, price or direction
        // is sent as an empty string.
        if(oemViewListener != null && !TextUtils.isEmpty(ZQDM))
        {
            /* 回调处理 */
            JSONObject theJsonInfo = new JSONObject();
            try
            {
                theJsonInfo.put("ZQCODE", ZQDM);
                theJsonInfo.put("ZQNAME", ZQMC == null ? "" : ZQMC);
                theJsonInfo.put("ZQSETCODE", ZQSC);
                theJsonInfo.put("ZQPRICE", ZQJG == null ? "" : ZQJG);
                theJsonInfo.put("ZQDIR", ZQFX == null ? "" : ZQFX);

                // The callback is tagged "GGWTJY" and carries the JSON text as its single
                // parameter.
                tdxCallBackMsg theCallBackMsg = new tdxCallBackMsg("GGWTJY");
                theCallBackMsg.SetParam(theJsonInfo.toString());

                oemViewListener.onOemNotify(theCallBackMsg.GetMsgObj());
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 价格为0转换为特殊符号
     * @param szPrice 价格
     * @return 特殊符号
     */
    public static String PriceZeroToSpecialFlag(String szPrice)
    {
        if(szPrice == null || szPrice.isEmpty())
            szPrice = "--";
        else
        {
            try
            {
                double dPrice = Double.parseDouble(szPrice);
                // There is no absolute value here, so any negative price also becomes "--", e.g.
                // "0.000" and "-1" both give "--" while "1.5" stays "1.5".
                if (dPrice < 0.00001f)
                    szPrice = "--";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return szPrice;
    }

    /**
     * 数据接近0时不显示
     */
    public static String ZeroToSpace(String szValue)
    {
        if(szValue == null || szValue.isEmpty())
            szValue = "";
        else
        {
            try
            {
               double dValue = Double.parseDouble(szValue);
                // The absolute value is used, so only values within 0.00001 of zero are blanked,
                // e.g. "-0.000001" gives "" while "-1" is kept.
                if(Math.abs(dValue) < 0.00001f)
                    szValue = "";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return szValue;
    }

    //处理详细盘口量显示
    public static String MakeXxpkVol(String volume)
    {
        // A missing volume is shown as "0".
        if(volume == null || volume.isEmpty())
            volume = "0";
        else
        {
            try
            {
                double dVol = Double.parseDouble(volume);
                // 1234567 gives "123万" (truncated); 234567 gives "23.5万"; 12345 gives "1.23万";
                // anything under 10000 is returned unchanged.
                if(dVol  >= 1000000)
                    volume = ((long)(dVol / 10000)) + "万";
                else if(dVol >= 100000)
                    volume =  String.format("%.1f万",dVol/10000);
                else if(dVol >= 10000)
                    volume =  String.format("%.2f万",dVol/10000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return volume;
    }

    /**
     * 创建“特殊标志”SpannableString内容，图标放在最后一个字符处
     * @param spanSize 所需单个图标大小
     * @param szDes 文字内容
     * @param resId 图标的资源名
     * */
    public static SpannableString GetSpannableString(int spanSize, String szDes, String resId)
    {
        SpannableString ssString = null;
        // Returns null when the text is null or empty, when resId is null, or when no drawable is
        // found for resId.
        if(szDes != null && szDes.length() >= 1 && resId != null)
        {
            ssString = new SpannableString(szDes);

            Drawable aDrawable = tdxAppFuncs.getInstance().GetResDrawable(resId);
            if (aDrawable == null) {
                ssString = null;
            }else{
                // The icon is square, spanSize on each side.
                aDrawable.setBounds(0, 0, spanSize, spanSize); //需要重新设置bounds
                ImageSpan tdxImageSpan = new ImageSpan(aDrawable, ImageSpan.ALIGN_BASELINE);
                if (tdxImageSpan == null) {
                    ssString = null;
                }else{
                    // The span covers only the final character, so that character is drawn as the
                    // icon.
                    ssString.setSpan(tdxImageSpan, szDes.length() - 1, szDes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ssString;
    }

    //判断是否支持主笔
    public static boolean IsSupZhuBi(int ZQSC) {
        return tdxStaticFuns.IsHSDomain(ZQSC);
    }
}
