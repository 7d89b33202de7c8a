/*
 * Shows a non-focusable popup banner with a configured message while the reported region is known
 * and is not CN, and hides it once the region becomes empty, UnKnown or CN. One process-wide
 * instance holds the popup, whose view is built once by InitShowView, along with a flag that stops
 * it being shown twice. Whether the banner appears at all, and its text, come from frame
 * configuration read on the first ShowMessage call. Tapping the banner hides it and opens the
 * tdxQHJSSM item, unless that item is already the current view.
 */
package com.syvitix.DialogView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.FrameCfg.tdxFrameCfgV3;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControl.tdxTextView;

public class TdxHQJSToastDialog {
	private static TdxHQJSToastDialog singleInstance = null;
	private PopupWindow mPopupWin = null;
	private final static String ITEMID_SM = "tdxQHJSSM";
	/**
	 * Design height from the size set, scaled by the vertical rate when the popup is sized.
	 */
	private int mHeight = 0;
	private Handler mQuerySessionConnected = null;
	/**
	 * True from showAtLocation until Hide; ShowMessage returns early while it is set.
	 */
	private boolean mbShowFlag = false;
	/**
	 * -1 means the configuration has not been read yet; 0 disables the banner for the rest of the
	 * process.
	 */
	private int showTSFlag = -1;
	/**
	 * Read together with showTSFlag and copied into the text view when the popup is first built.
	 */
	private String showCont = "";
	
	public static TdxHQJSToastDialog getInstance() {
		if (singleInstance == null) {
			singleInstance = new TdxHQJSToastDialog();
		}
		return singleInstance;
	}

	public TdxHQJSToastDialog() {
	}
	
	public void ShowMessage(Context context, final String szCurRegion) {
		// Configuration is read only once; later calls reuse the cached flag and text.
		if (showTSFlag == -1)
		{
			showTSFlag = tdxAppFuncs.getInstance().GetQsCfgIntFrame("OverseasTS", 0);
			showCont = tdxAppFuncs.getInstance().GetQsCfgStringFrame("OverseasTSCont", "境外不能不可用浏览沪深实时行情");
		}
		
		if (showTSFlag == 0)
			return;

		// 地区未知或为境内时不显示
		if (TextUtils.isEmpty(szCurRegion) || TextUtils.equals(szCurRegion, "UnKnown") || TextUtils.equals(szCurRegion, "CN")) {
			if(mbShowFlag) {
				Hide();
			}
			return;
		}

		if(mbShowFlag) {
			return;
		}
		// The banner is not shown while the item it links to is already the current view.
		if(tdxAppFuncs.getInstance().GetViewManage().GetCurView() != null) {
			tdxItemInfo theItemInfo = tdxAppFuncs.getInstance().GetViewManage().GetCurView().GetBaseItemInfo();
			if(theItemInfo != null) {
				if(TextUtils.equals(theItemInfo.mstrID, ITEMID_SM)) {
					return;
				}
			}
		}

		// The popup is built on first display and reused afterwards, so its size and text stay as
		// they were at that moment.
		if(mPopupWin == null) {
			mPopupWin = new PopupWindow(context);
			mPopupWin.setFocusable(false);
			mPopupWin.setOutsideTouchable(false);
			// 动态设置高度
			mHeight = (int) tdxSizeSetV2.getInstance().GetTdxEdge("WLTS", "Height");
			float fEdge = tdxSizeSetV2.getInstance().GetTdxEdge("WLTS", "Edge");
			mPopupWin.setHeight((int) (mHeight * tdxAppFuncs.getInstance().GetVRate()));
			// Width is the screen width minus the scaled value of both edges: if GetValueByVRate(2
			// * fEdge) yields 60 on a screen 1080 wide, the width is 1020.
			mPopupWin.setWidth(tdxAppFuncs.getInstance().GetWidth() - tdxAppFuncs.getInstance().GetValueByVRate(2 * fEdge));
			mPopupWin.setContentView(InitShowView(context));
			// A transparent popup background leaves the bkg_tdxtoast drawable on the content view
			// to provide the visible background.
			mPopupWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		// The offset is negated so that, with CENTER gravity, the popup sits above center by the
		// scaled Edge1 amount.
		int nOffsetY = (int) tdxSizeSetV2.getInstance().GetTdxEdge("WLTS", "Edge1");
		mbShowFlag = true;
		mPopupWin.showAtLocation(tdxAppFuncs.getInstance().GetUILayoutManage().GetMainLayout(), Gravity.CENTER, 0, tdxAppFuncs.getInstance().GetValueByVRate(-nOffsetY));
	}

	public void Hide() {
		mbShowFlag = false;
		if (mPopupWin != null) {
			mPopupWin.dismiss();
		}
	}

	/**
	 * Builds a row with the message filling the left and an icon pinned to the right and centered
	 * vertically; the text is laid out to the left of the icon so the two never overlap.
	 */
	protected View InitShowView(final Context context) {
		tdxSizeSetV2.tdxFontInfo theFont = tdxSizeSetV2.getInstance().GetTdxFontInfo("WLTS", "Font");
		float fIconX = tdxSizeSetV2.getInstance().GetTdxEdge("WLTS", "IconX");
		float fIconY = tdxSizeSetV2.getInstance().GetTdxEdge("WLTS", "IconY");
		RelativeLayout theLayout = new RelativeLayout(context);
		theLayout.setBackgroundDrawable(tdxAppFuncs.getInstance().GetResDrawable("bkg_tdxtoast"));
		
		tdxTextView theSMTxt = new tdxTextView(context, tdxTextView.STYLE_LABEL);
		theSMTxt.setId(View.generateViewId());
		theSMTxt.setText(showCont);
		theSMTxt.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080(theFont));
		theSMTxt.setTextColor(tdxColorSetV2.getInstance().GetTdxColorSet("WLTS", "TxtColor"));
		ImageView theImage = new ImageView(context);
		theImage.setImageBitmap(tdxAppFuncs.getInstance().GetCachePic("img_tdxtoastleft"));
		// The generated ID lets the text's LEFT_OF rule refer to the image.
		theImage.setId(View.generateViewId());
		
		RelativeLayout.LayoutParams LP_Text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams LP_Image = new RelativeLayout.LayoutParams(tdxAppFuncs.getInstance().GetValueByVRate(fIconX), tdxAppFuncs.getInstance().GetValueByVRate(fIconY));
		
		LP_Text.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		LP_Text.addRule(RelativeLayout.LEFT_OF, theImage.getId());
		LP_Image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		LP_Image.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		theLayout.addView(theSMTxt, LP_Text);
		theLayout.addView(theImage, LP_Image);

		theLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The banner hides first, so it disappears even when the item is already open and
				// no navigation happens.
				Hide();
				if(tdxAppFuncs.getInstance().GetViewManage().GetCurView() != null) {
					tdxItemInfo theItemInfo = tdxAppFuncs.getInstance().GetViewManage().GetCurView().GetBaseItemInfo();
					if(theItemInfo != null) {
						if(TextUtils.equals(theItemInfo.mstrID, ITEMID_SM)) {
							return;
						}
					}
				}
				// The item is looked up by key in the frame configuration; if it is absent, the
				// tap only hides the banner.
				tdxItemInfo theWLTSItemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey(ITEMID_SM);
				if(theWLTSItemInfo != null) {
					tdxAppFuncs.getInstance().GetItemInfoClickProcess().onClickZdyListItem(theWLTSItemInfo, null);
				}
			}});
		return theLayout;
	}
}
