/*
 * Builds a screen with a mobileFst control of fixed scaled height above a UIHqDpydListV3 list,
 * both inside a scroll view, and links the two. Both controls get the same pzxh type and the same
 * native view pointer. The list's OnSetDateListener is the only link between them. A date picked
 * in the list is pushed into the chart, which then refreshes. A type change updates the chart and
 * then calls ResetType on the list. After layout the chart is given fixed security info and
 * refreshed, and the remaining lifecycle overrides only delegate to UIViewBase.
 */
package com.syvitix.ViewV3;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.View.mobileFst;

import org.json.JSONObject;

public class UIHqBkydViewV3 extends UIViewBase
{
	private mobileFst mHqfst;
	
	private int mBackColor;
	/**
	 * Holds 1 or 2 once InitPzxhType has run, and is handed to both child controls.
	 */
	private int mPzxhType;
	
	public UIHqBkydViewV3(Context context)
	{
		super(context);

		mNativeClass = "";
		mPhoneTobBarTxt = "板块异动";
		mPhoneTopbarType = 23;
		mbUseZdyTitle = false;
		mPzxhType = 2;
		
		mBackColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("BackColor");
		
		InitPzxhType();
	}
	
	private void InitPzxhType()
	{
		// Any value other than 1 is folded into 2, so 0 or 3 both become 2.
		mPzxhType = tdxProcessHq.getInstance().GetHqggPzxhType();
		if(mPzxhType != 1)
			mPzxhType = 2;
	}

	private LinearLayout mLayout;
	@Override
	public View InitView(Handler ahandler, Context context)
	{
		super.InitView(ahandler, context);
		mHandler = ahandler;
		mLayout = new LinearLayout(context);
		// Registers mLayout as the shown view before it has children; they are added further down.
		SetShowView(mLayout);
		
		LinearLayout.LayoutParams LP_view = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout areaLayout = new LinearLayout(context);
		areaLayout.setOrientation(LinearLayout.VERTICAL);
		// The chart row gets a fixed height scaled from 285, while the list below it takes the
		// full parent height.
		LinearLayout.LayoutParams LP_fst = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					tdxAppFuncs.getInstance().GetValueByVRate(285));
		
		LinearLayout.LayoutParams LP_list = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		
		mHqfst = new mobileFst(context);
		// Both children share the native parent pointer and are told apart by control ids 1 and 2.
		mHqfst.InitControl(1, nNativeViewPtr, ahandler, context, this);
		mHqfst.SetPopMode();
		mHqfst.SetSupPzxh(mPzxhType);
		
		UIHqDpydListV3 dpydList = new UIHqDpydListV3(context);
		// Must come before InitControl, because the list's InitControl builds its view and sends
		// the type right away.
		dpydList.SetPzxhType(mPzxhType);
		dpydList.InitControl(2, nNativeViewPtr, ahandler, context, this);
		dpydList.SetOnSetDateListener(new UIHqDpydListV3.OnSetDateListener()
		{
			@Override
			public void OnSetDate(int nChooseDate)
			{
				// The guard keeps a late callback from reaching a chart that was never created.
				if(mHqfst != null)
				{
					mHqfst.SetPzxhDate(nChooseDate);
					mHqfst.CtrlRefresh();
				}
			}

			@Override
			public void OnSetType(int type)
			{
				if(mHqfst != null)
				{
					mHqfst.SetSupPzxh(type);
					mHqfst.CtrlRefresh();
					// Runs after the chart refresh; ResetType stores the type, sends it again and
					// re-requests the list's last requested date.
					dpydList.ResetType(type);
				}
			}
		});

		areaLayout.addView(mHqfst, LP_fst); 
		areaLayout.addView(dpydList.GetAddView(), LP_list);
		
		// The scroll view lets the fixed-height chart plus the list grow past the screen height.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(mBackColor);
		scrollView.addView(areaLayout);
		
		mLayout.setBackgroundColor(mBackColor);
		mLayout.setLayoutParams(LP_view);
		mLayout.addView(scrollView, LP_view);
		
		// Must follow the creation of mHqfst; because of the null guard in SetZqInfo, an earlier
		// call would do nothing.
		SetZqInfo();
		
		return mLayout;
	}
	
	private void SetZqInfo()
	{
		if(mHqfst != null)
		{
			mHqfst.SetHqCtrlStkInfoEx("999999", "上证指数", 1);
			mHqfst.CtrlRefresh();
		}
	}

	@Override
	public void onHqRefresh()
	{
	}

	@Override
	public void tdxReActivity()
	{
		super.tdxReActivity();
	}

	@Override
	public int onNotify(int nMsgID,tdxParam param,long nCtrlPtr)
	{
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}
	
	@Override
	protected int onCallBackMsgNotify(JSONObject jsonMsg)
	{
		return super.onCallBackMsgNotify(jsonMsg);
	}
	
	@Override
	public void tdxActivity()
	{
		super.tdxActivity();
	}
	
	@Override
	public void tdxUnActivity()
	{
		super.tdxUnActivity();
	}
	
	@Override
	public void ExitView()
	{
		super.ExitView();
	}
}
