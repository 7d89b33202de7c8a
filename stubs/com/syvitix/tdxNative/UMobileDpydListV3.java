// Stand-in for the native control "UMobileDpydListV3" (peer of UIHqDpydListV3): keeps the movement type,
// asks the quote server for the records of the requested date and answers them.
package com.syvitix.tdxNative;

import com.syvitix.AndroidCore.tdxParam;

import org.json.JSONException;
import org.json.JSONObject;

class UMobileDpydListV3 extends tdxNativeEngine.NativeCtrl
{
	/** Requests and answer of the Java side (UIHqDpydListV3). */
	static final int JAMSG_REFRESH = 1;
	static final int JAMSG_SETDATA = 2;
	static final int JAMSG_SETTYPE = 3;

	private int mType = 2;

	@Override
	public int OnCtrlNotify(int nMsgId, tdxParam param)
	{
		try
		{
			switch(nMsgId)
			{
			case JAMSG_SETTYPE:
				mType = Integer.parseInt(param.getParamByNo(0));
				return 0;
			case JAMSG_REFRESH:
				int nDate = Integer.parseInt(param.getParamByNo(0));
				JSONObject ans = new JSONObject(tdxHqServer.Request("DPYD",
						new JSONObject().put("Date", nDate).put("Type", mType).toString()));
				tdxParam data = new tdxParam();
				data.setTdxParam(0, 0, new JSONObject().put("PD", ans.getInt("PD")).put("DF", ans.getInt("DF")).toString());
				data.setTdxParam(1, 0, ans.getJSONArray("List").toString());
				Answer(JAMSG_SETDATA, data);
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
