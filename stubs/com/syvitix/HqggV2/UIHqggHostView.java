// Stand-in for the host's stock-detail screen (个股详情), which this project does not have: the view
// tdxProcessHq.OpenHqGgViewEx opens; it takes the stock from its bundle and shows which it is.
package com.syvitix.HqggV2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxProcessHq;

public class UIHqggHostView extends UIViewBase
{
	private String mszCode = "";
	private String mszName = "";
	private int mSetcode;

	public UIHqggHostView(Context context)
	{
		super(context);
	}

	@Override
	public View InitView(Handler ahandler, Context context)
	{
		super.InitView(ahandler, context);
		if(mBundle != null)
		{
			mszCode = mBundle.getString(tdxProcessHq.KEY_ZQCODE, "");
			mszName = mBundle.getString(tdxProcessHq.KEY_ZQNAME, "");
			mSetcode = mBundle.getInt(tdxProcessHq.KEY_SETCODE);
		}
		SetPhoneTobBarTxt(mszName);
		TextView theTxt = new TextView(context);
		theTxt.setText(mszName + " " + mSetcode + ":" + mszCode);
		SetShowView(theTxt);
		return theTxt;
	}
}
