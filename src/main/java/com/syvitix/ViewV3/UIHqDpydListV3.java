/*
 * A list control backed by the native class "UMobileDpydListV3" that shows a title row with a date
 * picker and a list of entries. Requests go out through OnCtrlNotify as JAMSG_SETTYPE and
 * JAMSG_REFRESH, each carrying one string parameter. Answers come back through onNotify as
 * JAMSG_SETDATA: slot 0 holds a JSON date object and slot 1 a JSON array that rebuilds the rows.
 * GetAddView returns null until InitControl has built the layout and sent the first type and
 * date-0 requests. Date and type choices update local state and go to the OnSetDateListener, while
 * a row click sends a "GGVIEW" message to the owner's OEM listener.
 */
package com.syvitix.ViewV3;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxHqContrlView;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.DialogView.WebDatePickerDialog;
import com.syvitix.ViewV4.UISetDpydViewV4;
import com.syvitix.javaControlV3.V3DpydListElement;
import com.syvitix.tdxFuncsV4.tdxHqggStaticFunc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIHqDpydListV3 extends tdxHqContrlView
{
	private LinearLayout mLayout;
	
	/**
	 * Ids 1 and 3 are only sent, and id 2 is only received in onNotify.
	 */
	private static final int JAMSG_REFRESH = 1;
	private static final int JAMSG_SETDATA = 2;
	private static final int JAMSG_SETTYPE = 3;
	
	/**
	 * Last requested date, kept so ResetType can ask for the same date again; the first request
	 * sends 0.
	 */
	private int mCurDate = 0;
	private int mPzxhType = 1;
	/**
	 * mszCurDate changes only when an answer has DF 0. mszInitDate changes on every SetTextDate
	 * call. Both seed the date picker.
	 */
	private String mszCurDate = "";
	private String mszInitDate = "";
	
	/**
	 * 1 makes the title open the settings dialog, 2 makes it open help; any other value shows
	 * plain text with no click action.
	 */
	private int mShowMode = 0;

	private int mBackColor;
	private int mDateColor;
	private int mTxtColor;
	private int mHeadTxtColor;
	private int mNoteTxtColor;
	
	private tdxSizeSetV2.tdxFontInfo mTxtFont;
	
	public UIHqDpydListV3(Context context)
	{
		super(context);

		// Colors and font are loaded here so they are ready before InitControl builds the views
		// that use them.
		InitColor();
		LoadXtFontAndEdgeSet();
		
		mszNativeCtrlClass = "UMobileDpydListV3";
		
		mShowMode = tdxProcessHq.getInstance().GetDpydTitleMode();
	}

	private void InitColor()
	{
		mBackColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("BackColor");
		mDateColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("DateColor");
		mTxtColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("TxtColor");
		mHeadTxtColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("HeadTxtColor");
		mNoteTxtColor = tdxColorSetV2.getInstance().GetHqDpydJlColor("NoteTxtColor");
	}
	
	protected void LoadXtFontAndEdgeSet()
	{
		mTxtFont = tdxSizeSetV2.getInstance().GetHqZdjsBarFontInfo("Font");
	}

	@Override
	public int InitControl(int nCtrlID, long aNativeParentViewPtr,
			Handler ahandler, Context context, UIViewBase aViewBase)
	{
		super.InitControl(nCtrlID, aNativeParentViewPtr, ahandler, context,
				aViewBase);
		
		// The layout exists only after this call, so GetAddView must not be used before
		// InitControl.
		InitView(ahandler, context);
		return 0;
	}

	public View InitView(Handler ahandler, Context context)
	{
		mHandler = ahandler;
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams LP_title = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					tdxAppFuncs.getInstance().GetValueByVRate(50));
		
		LinearLayout.LayoutParams LP_view = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		LP_view.setMargins(0, 0, 0, tdxAppFuncs.getInstance().GetValueByVRate(8));
		
		mLayout.addView(CreateTitleView(), LP_title);
		mLayout.addView(CreateYdList(), LP_view);
		
		mLayout.setBackgroundColor(mBackColor);
		// The empty listener makes the layout clickable, so taps on blank space stop here and do
		// not reach the parent views.
		mLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
			}
		});
		
		// The type is sent before the first data request, so the native side knows the type when
		// date 0 is asked for.
		InitType();
		ReqData(0);
		
		return mLayout;
	}
	
	private void ReqData(int nDate)
	{
		// The date is recorded before sending so ResetType can repeat it; it travels as a decimal
		// string in slot 0.
		mCurDate = nDate;
		
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, ""+nDate);
		
		OnCtrlNotify(JAMSG_REFRESH,param);
	}
	
	public void SetPzxhType(int nType)
	{
		this.mPzxhType = nType;
	}
	
	private void InitType()
	{
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, ""+mPzxhType);
		
		OnCtrlNotify(JAMSG_SETTYPE,param);
	}
	
	public void ResetType(int type)
	{
		// The order is: store the type, send it, then re-request data for the unchanged mCurDate.
		SetPzxhType(type);
		InitType();
		ReqData(mCurDate);
	}
	
	private String GetPzxhTypeStr()
	{
		// Type 1 gets the first label and every other value the second.
		if(mPzxhType == 1)
			return "主题异动  ";
		return "板块异动  ";
	}

	private TextView mTextTitle;
	private View CreateTitleView()
	{
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(mBackColor);
		
		LinearLayout space = new LinearLayout(mContext);
		space.setBackgroundColor(mBackColor);
		
		mTextTitle = new TextView(mContext);
		mTextTitle.setPadding(tdxAppFuncs.getInstance().GetValueByVRate(15), 0, 0, 0);
		mTextTitle.setTextColor(mHeadTxtColor);
		
		// Modes 1 and 2 add an icon to the title text; any other mode uses plain text.
		if(mShowMode == 1)
		{
			mTextTitle.setText(
					tdxHqggStaticFunc.GetSpannableString(
							tdxAppFuncs.getInstance().GetValueByVRate(15),
							GetPzxhTypeStr(),
							"btn_dpyd_set")
					);
		}
		else if(mShowMode == 2)
		{
			mTextTitle.setText(
					tdxHqggStaticFunc.GetSpannableString(
							tdxAppFuncs.getInstance().GetValueByVRate(15),
							"异动记录  ",
							"btn_dpyd_help")
					);
		}
		else
			mTextTitle.setText("异动记录");
		mTextTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTextTitle.setTextSize(tdxAppFuncs.getInstance().GetTextSize(
				tdxAppFuncs.getInstance().GetFontSize1080_ASCII(33)));
		mTextTitle.setOnClickListener(new View.OnClickListener() 
		 {
				@Override
				public void onClick(View v) 
				{
					if(mShowMode == 1)
					{
						ClickDpydSet();
					}
					else if(mShowMode == 2) {
						ClickDpydHelp();
					}
				}
		 });
		
		// An empty TextView used only to show the calendar icon inside a square box.
		TextView textBtn = new TextView(mContext);
		textBtn.setBackground(tdxAppFuncs.getInstance().GetResDrawable("btn_set_date"));
		textBtn.setGravity(Gravity.RIGHT | Gravity.CENTER);

		mTextDate = new TextView(mContext);
		mTextDate.setTextColor(mDateColor);
		mTextDate.setPadding(tdxAppFuncs.getInstance().GetValueByVRate(10), 0, 0, 0);
		mTextDate.setText("");
		mTextDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTextDate.setTextSize(tdxAppFuncs.getInstance().GetTextSize(
				tdxAppFuncs.getInstance().GetFontSize1080_ASCII(29)));
		mTextDate.setOnClickListener(new View.OnClickListener() 
		 {
				@Override
				public void onClick(View v) 
				{
					OpenDatePicker();
				}
		 });
		
		// The square side is scaled from 16, with no margin.
		int nBtnWidth = tdxAppFuncs.getInstance().GetValueByVRate(16);
		LinearLayout.LayoutParams lP_btn = 
				new LinearLayout.LayoutParams(nBtnWidth,nBtnWidth);
		lP_btn.setMargins(0,0,0,0);
		
		LinearLayout lyBtn = new LinearLayout(mContext);
		lyBtn.setOrientation(LinearLayout.HORIZONTAL);
		lyBtn.setBackgroundColor(mBackColor);
		lyBtn.setGravity(Gravity.RIGHT | Gravity.CENTER);
		lyBtn.addView(textBtn, lP_btn);
		lyBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				OpenDatePicker();
			}
		});
		
		LinearLayout.LayoutParams lP_1 = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams lP_1_1 = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams lP_2 = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout.LayoutParams lP_3 = 
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// The weights add up to 1.0: 0.3 title, 0.3 spacer, 0.15 icon and 0.25 date text. The icon
		// box and the date text both open the picker.
		lP_1.weight = 0.3f;
		lP_1_1.weight = 0.3f;
		lP_2.weight = 0.15f;
		lP_3.weight = 0.25f;
		
		layout.addView(mTextTitle, lP_1);
		layout.addView(space,lP_1_1);
		layout.addView(lyBtn,lP_2); 
		layout.addView(mTextDate, lP_3);
		
		return layout;
	}

	private void ClickDpydHelp()
	{
		// Help is sent only when both the owner view and its OEM listener exist.
		if(mOwnerView != null && mOwnerView.GetOemListner() != null)
		{
			tdxCallBackMsg theCallBackMsg = new tdxCallBackMsg("HQDPYDHELP");
			mOwnerView.GetOemListner().onOemNotify(theCallBackMsg.GetMsgObj());
		}
	}
	
	private void ClickDpydSet()
	{
		UISetDpydViewV4 setDpydView = new UISetDpydViewV4(mContext);
		setDpydView.ShowDialog();
		// On close, OnSetType runs first. Through the owning screen it ends in ResetType, which
		// updates mPzxhType, so the title rebuilt afterwards shows the new label.
		setDpydView.SetOnDialogCloseListener(new UISetDpydViewV4.OnDialogCloseListener()
		{
			@Override
			public void OnDialogClose(int type)
			{
				if(mOnSetDateListener != null)
				{
					mOnSetDateListener.OnSetType(type);
				}
				
				if(mTextTitle != null)
				{
					mTextTitle.setText(tdxHqggStaticFunc.GetSpannableString(
							tdxAppFuncs.getInstance().GetValueByVRate(15),
							GetPzxhTypeStr(),
							"btn_dpyd_set")
					);
				}
					
			}
		});
	}
	
	private void OpenDatePicker()
	{
		WebDatePickerDialog webDialog = new WebDatePickerDialog(mContext);
		// The picker starts from the last date shown and the last date the answer marked as
		// current.
		webDialog.SetInitDate(mszInitDate);
		webDialog.SetCurDate(mszCurDate);
		webDialog.SetOnDialogDismissClickListener
		(new WebDatePickerDialog.OnDialogDismissListener() 
		{
			@Override
			public void OnDismiss(String szChooseDate) 
			{
				// A result of 0 or less means the text was rejected, was not parsed, or there was
				// no date view. In that case no request is made and the listener is not told.
				int nChooseDate = SetTextDate(szChooseDate);
				if(nChooseDate>0) 
				{
					ReqData(nChooseDate);
					if(mOnSetDateListener != null)
					{
						mOnSetDateListener.OnSetDate(nChooseDate);
					}
				}
			}
		});
		
		webDialog.ShowDialog();
	}

	private LinearLayout mLayoutList ;
	private View CreateYdList()
	{
		mLayoutList = new LinearLayout(mContext);
		mLayoutList.setOrientation(LinearLayout.VERTICAL);
		
		return mLayoutList;
	}
	
	/**
	 * Rebuilds all rows from a JSON array string; a null string or a missing list layout leaves
	 * the current rows unchanged.
	 */
	private void SetElementData(String szInfo)
	{
		if(mLayoutList == null || szInfo == null)
			return ;
		
		int nMargins = tdxAppFuncs.getInstance().GetValueByVRate(20);
		
		LinearLayout.LayoutParams LP_E = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						tdxAppFuncs.getInstance().GetValueByVRate(165));
		// Half margin on the left and full on the right; a scaled value of 20 gives 10 left and 20
		// right.
		LP_E.setMargins(nMargins/2, 0, nMargins, 0);
		
		// Rows are cleared before parsing. A parse error part-way keeps the rows added so far and
		// shows no empty-data view.
		mLayoutList.removeAllViews();

		try
		{
			JSONArray jsYdArr = new JSONArray(szInfo);
			if(jsYdArr != null)
			{
				// entries are added in reverse order of the array
				for(int i=jsYdArr.length()-1;i>=0;i--)
				{
					V3DpydListElement ydElement = new V3DpydListElement(mContext);
					ydElement.SetElementClickListener(
							new V3DpydListElement.tdxListElementClickListener()
					{
						
						@Override
						public void onElementClick(int nSetcode, String strCode, String strName)
						{
							ProcessElementClick(nSetcode, strCode, strName);
						}
					});
					// Each item is read as a string and parsed again, so an item may be a JSON
					// object or a string holding object text.
					JSONObject obj = new JSONObject(jsYdArr.getString(i));
					if(obj != null)
					{
						ydElement.SetElementData(obj);
						
						ydElement.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// A tap on the row is handed to the row's own ClickView.
								ydElement.ClickView(v);
							}
						});
						mLayoutList.addView(ydElement,LP_E);
					}
				}
				
				// Only a truly empty array shows the placeholder.
				if(jsYdArr.length()==0) 
				{
					mLayoutList.removeAllViews();
					mLayoutList.addView(GetNullDataView());
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	private void ProcessElementClick(int nSetcode, String strCode,String strName)
	{
		// Clicks without a code are ignored, and a null name is sent as "".
		if(TextUtils.isEmpty(strCode))
			return ;
		
		String szName = (strName == null)?"":strName;
		String szFrom = "";
		
		tdxCallBackMsg theMsgCallBack = new tdxCallBackMsg("GGVIEW");
		
		JSONArray theJsonCodeInfo = new JSONArray();
		JSONObject theJson = new JSONObject();
		
		try
		{
			theJson.put("zqdm", strCode);
			theJson.put("ZQNAME", szName);
			theJson.put("setcode", nSetcode);
			theJson.put("target", 0);
			theJson.put("BEFROM", szFrom);
			
			// The security goes out as a one-element array with target 0 and an empty BEFROM,
			// followed by a second parameter of 0.
			theJsonCodeInfo.put(theJson);
			theMsgCallBack.SetParam(theJsonCodeInfo);
			theMsgCallBack.SetParam(0);
			
			if(mOwnerView.GetOemListner() != null)
				mOwnerView.GetOemListner().onOemNotify(theMsgCallBack.GetMsgObj());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the placeholder: an icon row of scaled height 200 above a message row of scaled
	 * height 250.
	 */
	private View GetNullDataView()
	{
		LinearLayout layout = new LinearLayout(mContext);
		layout.setBackgroundColor(mBackColor);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView BtnNull = new TextView(mContext);
		BtnNull.setBackgroundDrawable(tdxAppFuncs.getInstance().GetResDrawable("btn_no_data"));
		
		TextView nullDes = new TextView(mContext);
		nullDes.setTextColor(mNoteTxtColor);
		nullDes.setPadding(0, tdxAppFuncs.getInstance().GetValueByVRate(15), 0, 0);
		nullDes.setText("暂无异动记录");
		nullDes.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		nullDes.setTextSize(tdxAppFuncs.getInstance().GetTextSize(
				tdxAppFuncs.getInstance().GetFontSize1080_ASCII(35)));
		 
		int nBtnWidth = tdxAppFuncs.getInstance().GetValueByVRate(100);
		LinearLayout.LayoutParams lP_btn = 
				new LinearLayout.LayoutParams((int)(nBtnWidth*1.625),nBtnWidth);
		lP_btn.setMargins(0,0,0,0);
		
		LinearLayout lyBtn = new LinearLayout(mContext);
		lyBtn.setOrientation(LinearLayout.HORIZONTAL);
		lyBtn.setBackgroundColor(mBackColor);
		lyBtn.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		lyBtn.addView(BtnNull, lP_btn);

		LinearLayout.LayoutParams LP_T = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						tdxAppFuncs.getInstance().GetValueByVRate(200));
		
		LinearLayout.LayoutParams LP_B = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						tdxAppFuncs.getInstance().GetValueByVRate(250));
		
		layout.addView(lyBtn, LP_T);
		layout.addView(nullDes, LP_B);
		
		return layout;
	}
	
	private OnSetDateListener mOnSetDateListener;
	private TextView mTextDate;
	/**
	 * OnSetDate fires after a picker date is accepted, and OnSetType fires after the settings
	 * dialog closes.
	 */
	public static interface OnSetDateListener
	{
		public abstract void OnSetDate(int nChooseDate);
		public abstract void OnSetType(int type);
	}
	public void SetOnSetDateListener(OnSetDateListener l)
	{
		mOnSetDateListener = l;
	}

	private void SetAnsData(tdxParam param)
	{
		if(param != null)
		{
			
			// Slot 0 is the date JSON and slot 1 the row array; the date is applied before the
			// rows.
			String szAns = param.getParamByNo(0);
			String szInfo = param.getParamByNo(1);
			
			SetAnsDate(szAns);
			SetElementData(szInfo);
		}
	}
	
	private void SetAnsDate(String szAns)
	{
		if(szAns == null || szAns.isEmpty())
			return ;
		
		try
		{
			JSONObject obj = new JSONObject(szAns);
			// PD defaults to 0 and DF to -1, so only an explicit DF of 0 updates mszCurDate. A
			// missing PD gives "0", which SetTextDate rejects as too short.
			int nDate = obj.optInt("PD", 0);
			int nDateFlag = obj.optInt("DF", -1);
			if(nDateFlag == 0)
				mszCurDate = "" + nDate;
			
			SetTextDate(""+nDate);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	// shows a yyyymmdd value as yyyy-mm-dd; returns the parsed date or 0
	private int SetTextDate(String szChoose)
	{
		int nRet = 0;
		// Text shorter than 3 characters, such as "0", is rejected and the display is left as it
		// is.
		if(szChoose == null || szChoose.length() < 3)
			return nRet;
		
		try
		{
			// Stored before parsing, so even non-numeric text becomes the picker's initial date.
			mszInitDate = szChoose;
			int nDate = Integer.parseInt(szChoose);
			// Splits the number by division; "1234567" gives 123, 45 and 67, which are shown as
			// "0123-45-67".
			String szDate = String.format("%04d",nDate/10000) + "-" + 
			String.format("%02d",(nDate%10000)/100) + "-" + String.format("%02d",nDate%100);
			if(mTextDate != null)
			{
				mTextDate.setText(szDate);
				// The parsed value is returned only when the date view exists; otherwise the
				// result is 0.
				return nDate;
			}
		}
		catch(Exception ex)
		{
			
		}
		
		return nRet;
	}
	
	@Override
	public View GetAddView()
	{
		return mLayout;
	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
	{
		switch(nMsgID)
		{
		// Only answers are handled here; every message, this one included, is still passed to the
		// base class.
		case JAMSG_SETDATA:
		{
			SetAnsData(param);
		}
		break;
		default:
			break;
		}
		
		return super.onNotify(nMsgID, param, nCtrlPtr);
	} 
}
