// Stand-in for the native intraday-chart control "UMobileFst" (peer of mobileFst): keeps the security,
// date and movement type, asks the quote server for that day's minute line and marks and answers them.
package com.syvitix.tdxNative;

import com.syvitix.AndroidCore.tdxHqContrlView;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.View.mobileFst;

import org.json.JSONException;
import org.json.JSONObject;

class UMobileFst extends tdxNativeEngine.NativeCtrl
{
	private String mCode = "";
	private int mSetcode;
	private int mDate;
	private int mType;

	@Override
	public int OnCtrlNotify(int nMsgId, tdxParam param)
	{
		try
		{
			switch(nMsgId)
			{
			case tdxHqContrlView.HQMSG_SETSTK:
				mCode = param.getParamByNo(0);
				mSetcode = Integer.parseInt(param.getParamByNo(2));
				return 0;
			case mobileFst.FSTMSG_SETPZXH:
				mType = Integer.parseInt(param.getParamByNo(0));
				return 0;
			case mobileFst.FSTMSG_SETDATE:
				mDate = Integer.parseInt(param.getParamByNo(0));
				return 0;
			case tdxHqContrlView.HQMSG_REFRESH:
				if(mCode == null || mCode.isEmpty())
					return -1;
				tdxParam data = new tdxParam();
				data.setTdxParam(0, 0, tdxHqServer.Request("FST", new JSONObject().put("Code", mCode)
						.put("Setcode", mSetcode).put("Date", mDate).put("Type", mType).toString()));
				Answer(mobileFst.FSTMSG_SETDATA, data);
				return 0;
			default:
				return -1;
			}
		}
		catch(NumberFormatException | JSONException | NullPointerException e)
		{
			return -1;
		}
	}
}
